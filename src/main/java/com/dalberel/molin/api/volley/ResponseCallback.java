/*
 * Receives the result of an asynchronous request, once on success or once on failure.
 */
package com.dalberel.molin.api.volley;

public interface ResponseCallback {
    public void onSuccess(Object results);

    public void onFailure(Object results);
}
