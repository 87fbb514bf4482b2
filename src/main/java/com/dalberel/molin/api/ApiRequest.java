package com.dalberel.molin.api;

import android.content.Context;

import com.android.volley.VolleyError;

import com.dalberel.molin.api.volley.RequestSender;
import com.dalberel.molin.api.volley.ResponseCallback;
import com.dalberel.molin.api.volley.ResponseListeners;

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

        // Each subclass has its own tag, so a new fetch cancels only a pending one of the same kind.
        RequestSender.send(context, url, getClass().getName(), listener);
    }

    protected void onError(VolleyError error) {

    }

    protected void onSuccess(Object result) {

    }
}
