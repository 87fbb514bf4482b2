package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK (see AdError): told when a full-screen ad has loaded.
 */
public abstract class AdLoadCallback<T> {
    public void onAdLoaded(T ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
