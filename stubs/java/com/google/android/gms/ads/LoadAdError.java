package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK (see AdError): an ad that failed to load.
 */
public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
