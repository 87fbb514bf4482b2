package com.dalberel.molin.c;

import android.content.Context;

import com.android.volley.VolleyError;

import com.dalberel.molin.c.a.RequestSender;
import com.dalberel.molin.c.a.ResponseCallback;
import com.dalberel.molin.c.a.ResponseListeners;

/**
 * Base for a single GET request. Subclasses set url, context and callback, then override onError
 * and onSuccess.
 */
public class ApiRequest {
    String url = "";

    Context context;

    ResponseCallback callback;

    protected void fetch() {
        ResponseListeners listener = new ResponseListeners(context) {
            @Override
            public void onError(VolleyError error) {
                ApiRequest.this.onError(error);
            }

            @Override
            public void onResult(Object result) {
                ApiRequest.this.onSuccess(result);
            }
        };

        // The tag "get" is shared by every request, so a new fetch cancels any pending one from
        // any subclass.
        RequestSender.send(context, url, "get", listener);
    }

    protected void onError(VolleyError error) {

    }

    protected void onSuccess(Object result) {

    }
}
