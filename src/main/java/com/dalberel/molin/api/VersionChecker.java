/*
 * Fetches the versions list from the URL that AppContextHelper supplies and parses it as a JSON
 * array of Version. The entry whose app matches the configured app name is stored in AppConfig and
 * reported to the callback as RequestType.Version. A network error is reported as a localized
 * message followed by the error text. Unparseable JSON, a null parse result or no matching entry
 * ends the request with no callback.
 */
package com.dalberel.molin.api;

import android.content.Context;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.nicesongs.music2021.R;
import com.dalberel.molin.api.volley.ResponseCallback;
import com.dalberel.molin.core.AppConfig;
import com.dalberel.molin.core.AppContextHelper;
import com.dalberel.molin.entity.RequestType;
import com.dalberel.molin.entity.Version;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VersionChecker extends ApiRequest {

    AppConfig settings;

    public VersionChecker(Context context, ResponseCallback callback) {
        // The shared AppConfig is captured once here and updated later in onSuccess.
        settings = AppConfig.ShareLinkBuilder.getAppConfig();
        this.url = AppContextHelper.getVersionsUrl();
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected void onError(VolleyError error) {
        super.onError(error);
        callback.onFailure(this.context.getString(R.string.failedtogetversion) + "\n" + error.getMessage());
    }

    @Override
    protected void onSuccess(Object result) {
        super.onSuccess(result);
        // The anonymous TypeToken subclass keeps the generic element type, which lets Gson build
        // Version objects rather than maps.
        Type type = new TypeToken<ArrayList<Version>>() {

        }.getType();

        Gson gson = new Gson();
        List<Version> versions = null;
        try {
            versions = gson.fromJson(result.toString(), type);
        } catch (JsonSyntaxException ex) {
        }
        if (versions == null) {
            return;
        }
        Iterator<Version> it = versions.iterator();
        while (it.hasNext()) {
            Version version = it.next();
            // The first matching entry wins, and later entries for the same app are ignored.
            if (version.getApp().equals(settings.appName)) {
                settings.setVersion(version);
                this.callback.onSuccess(RequestType.Version);
                break;
            }
        }
    }

    public void checkForUpdate() {
        this.fetch();
    }
}
