package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK (see AdError): told when a banner has loaded.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
