/*
 * Adapts Volley's response and error listeners to two abstract methods; each create call returns a
 * new listener that forwards to this object. Every created listener is also stored in a static
 * field, which therefore holds the one most recently created by any instance. The context argument
 * is not kept.
 */
package com.dalberel.molin.api.volley;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public abstract class ResponseListeners {
    public ResponseListeners(Context context) {

    }

    public static Response.ErrorListener errorListener;

    public Response.ErrorListener createErrorListener() {
        return errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ResponseListeners.this.onError(error);
            }
        };
    }

    public static Response.Listener<String> stringListener;

    public Response.Listener<String> createStringListener() {
        return stringListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                ResponseListeners.this.onResult(result);
            }
        };
    }

    public abstract void onError(VolleyError error);

    public abstract void onResult(Object result);
}
