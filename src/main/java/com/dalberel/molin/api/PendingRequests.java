package com.dalberel.molin.api;

import com.dalberel.molin.core.AppExtend;

/**
 * Leaving the welcome screen with Back: the app stops what it asked the server for, so no
 * pending answer opens another screen after the user left.
 */
public class PendingRequests {
    private static final PendingRequests INSTANCE = new PendingRequests();

    public static PendingRequests getInstance() {
        return INSTANCE;
    }

    public void cancelAll() {
        // The predicate accepts every request, so all tags are cancelled, not only those of one
        // request type.
        AppExtend.getRequestQueue().cancelAll(request -> true);
    }
}
