/*
 * Sends a UTF-8 GET through the shared Volley queue after cancelling any queued requests with the
 * same tag, so only the newest request per tag stays pending. AppExtend.onCreate must already have
 * created the queue.
 */
package com.dalberel.molin.api.volley;

import android.content.Context;

import com.android.volley.toolbox.StringRequest;

import com.dalberel.molin.core.AppExtend;

public class RequestSender {


    public static void send(Context context, String url, String tag, ResponseListeners listener) {

        AppExtend.getRequestQueue().cancelAll(tag);
        lastRequest = new Utf8StringRequest(StringRequest.Method.GET, url,
                listener.createStringListener(),
                listener.createErrorListener());

        lastRequest.setTag(tag);
        AppExtend.getRequestQueue().add(lastRequest);
    }

    public static Utf8StringRequest lastRequest;
}
