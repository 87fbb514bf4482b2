package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK (see AdError): told when a full-screen ad shows and is
 * dismissed.
 */
public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
