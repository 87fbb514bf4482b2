package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the Google Mobile Ads SDK (see AdError): a banner that shows a plain "Ad" strip of
 * its size once loaded and then tells its listener.
 */
public class AdView extends TextView {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Here there is no unit-ID check, but the real AdView throws without one.
     */
    public void loadAd(AdRequest request) {
        post(() -> {
            float density = getResources().getDisplayMetrics().density;
            setWidth((int) (adSize.getWidth() * density));
            setHeight((int) (adSize.getHeight() * density));
            setText("Ad");
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }
}
