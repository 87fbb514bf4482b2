/*
 * Sends a media duration and lyric data to the matching endpoint of the first configured server
 * and returns the reply with every double quote stripped. The base URL is built only once, when
 * the class loads.
 */
package com.dalberel.molin.service;

import android.util.Log;

import com.dalberel.molin.core.AppContextHelper;
import com.dalberel.molin.entity.ServerEntity;
import com.dalberel.molin.service.http.BaseHttpService;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

public class MatchLrcService extends BaseHttpService {

    public static final String baseUrl = ServerEntity.Companion.getFirstServer().getServiceURL() + "LRCProject/LRCSrv.asmx/";

    public String matchLrc(String app, String mediaDuration, String lrcs) {
        List<BasicNameValuePair> parameterList = new ArrayList<>();
        parameterList.add(new BasicNameValuePair("App", app));
        parameterList.add(new BasicNameValuePair("MediaDuraton", mediaDuration));
        parameterList.add(new BasicNameValuePair("LRCs", lrcs));
        parameterList.add(new BasicNameValuePair("v", "2016"));
        // Only the first underscore of the language suffix is dropped, so a suffix like "_en" is
        // sent as "en".
        parameterList.add(new BasicNameValuePair("Lang", AppContextHelper.getLanguageSuffix().replaceFirst("_", "")));
        String xmlResponse = request(baseUrl + "getMatchLRCWithLang", parameterList, "utf-8");
        String lrcContentString = xmlResponse
                .replaceAll("\"","");
        Log.d("MatchLRCService", lrcContentString);
        return lrcContentString;
    }

}
