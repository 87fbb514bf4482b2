package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: its ads load
 * without a network. An ad error.
 */
public class AdError {
    private final String message;

    public AdError(int code, String message) {
        // The code is dropped, though the real class returns it from getCode.
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
