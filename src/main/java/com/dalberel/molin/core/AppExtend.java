/*
 * Sets up process-wide state when the application starts: the app context, one Volley request
 * queue shared by all requests, and a counter of started activities. It also initializes the ad
 * SDK and adds an AppOpenManager that watches both activity and process lifecycles. Callers must
 * pair each activityStarted with an activityStopped, because isInBackground treats a count of zero
 * or less as background. lowMemory is set on the first low-memory signal and is not reset here.
 */
package com.dalberel.molin.core;

import android.content.Context;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.tc.music.ad.AppOpenManager;

public class AppExtend extends MultiDexApplication {
    private static int activeCount;
    public static boolean lowMemory;
    public static Context appContext;
    public static RequestQueue requestQueue;

    public static void activityStarted() {
        activeCount++;
    }

    public static void activityStopped() {
        activeCount--;
    }

    public static boolean isInBackground() {
        return activeCount <= 0;
    }

    public static RequestQueue getRequestQueue() {
        return requestQueue;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        activeCount = 0;
        appContext = getApplicationContext();
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        AdSettings.setDataProcessingOptions(new String[] {});
        AudienceNetworkAds.initialize(this);
        AppOpenManager appOpenManager = new AppOpenManager(this);
        registerActivityLifecycleCallbacks(appOpenManager);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(appOpenManager);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        lowMemory = true;
    }
}
