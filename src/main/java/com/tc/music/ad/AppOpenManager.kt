package com.tc.music.ad

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.dalberel.molin.core.AppExtend
import java.util.Date

//开屏广告
class AppOpenManager(private var appExtend: AppExtend?) : LifecycleObserver, Application.ActivityLifecycleCallbacks{
    private var tag: String? = null
    private var appOpenAd: AppOpenAd? = null
    private var loadCallback: AppOpenAd.AppOpenAdLoadCallback? = null
    private var currentActivity: Activity? = null
    private var isShowingAd = false

    /** Keep track of the time an app open ad is loaded to ensure you don't show an expired ad.  */
    private var loadTime: Long = 0

    /**
     * Load an ad.
     *
     */
    fun loadAd() {
        // Skips the request while a fresh ad is already held, so repeated calls do not stack
        // loads.
        if (isAdAvailable()) {
            return
        }
        Log.i("AppOpenAds", "YOUR_APP_OPEN_AD_UNIT_ID")
        loadCallback = object : AppOpenAd.AppOpenAdLoadCallback() {
            /**
             * Called when an app open ad has loaded.
             *
             * @param ad the loaded app open ad.
             */
            override fun onAdLoaded(ad: AppOpenAd) {
                appOpenAd = ad
                loadTime = Date().time
            }

            /**
             * Called when an app open ad has failed to load.
             *
             * @param loadAdError the error.
             */
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                Log.i("AppOpenAds", loadAdError.message)
            }
        }
        val request = createAdRequest()
        AppOpenAd.load(
            appExtend,
            "YOUR_APP_OPEN_AD_UNIT_ID",
            request, 1, loadCallback as AppOpenAd.AppOpenAdLoadCallback
        )
    }

    private fun createAdRequest(): AdRequest {
        return AdRequest.Builder().build()
    }

    /** Check if ad exists and can be shown.  */
    fun isAdAvailable(): Boolean {
        // Both conditions are required; an ad older than four hours counts as unavailable even
        // though the reference is still set.
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4)
    }
    //广告新鲜度
    private fun wasLoadTimeLessThanNHoursAgo(numHours: Long): Boolean {
        // Example: an ad loaded three hours ago gives 10,800,000 ms, which is below 4 × 3,600,000
        // = 14,400,000, so it is still fresh.
        val dateDifference = Date().time - loadTime
        val numMilliSecondsPerHour = 3600000.toLong()
        return dateDifference < numMilliSecondsPerHour * numHours
    }

    /** Shows the ad if one isn't already showing.  */
    fun showAdIfAvailable() {

        // Only show ad if there is not already an app open ad currently showing
        // and an ad is available.
        if (!isShowingAd && isAdAvailable()) {
            Log.d(tag, "Will show ad.")
            val fullScreenContentCallback: FullScreenContentCallback =
                object : FullScreenContentCallback() {
                    /** Called when full screen content is dismissed.  */
                    override fun onAdDismissedFullScreenContent() {
                        // Set the reference to null so isAdAvailable() returns false.
                        appOpenAd = null
                        isShowingAd = false
                        // After dismissal the reference is dropped and a new load starts, so a
                        // later start can show a fresh ad.
                        loadAd()
                    }

                    /** Called when fullscreen content failed to show.  */
                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {}

                    /** Called when fullscreen content is shown.  */
                    override fun onAdShowedFullScreenContent() {
                        // Set when content appears, and from then on it blocks showAdIfAvailable
                        // until dismissal resets it.
                        isShowingAd = true
                    }
                }
            appOpenAd?.setFullScreenContentCallback(fullScreenContentCallback)
            // Relies on currentActivity set by onActivityStarted or onActivityResumed; it is null
            // after any onActivityDestroyed, and !! then throws.
            appOpenAd?.show(currentActivity!!)
        } else {
            Log.d(tag, "Can not show ad.")
            // A failed check also triggers a load, which returns early if a fresh ad is in fact
            // held.
            loadAd()
        }
    }

    /** LifecycleObserver methods  */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        // Runs on the observed lifecycle's ON_START, so each start either shows a held ad or
        // requests one.
        showAdIfAvailable()
        Log.d(tag, "onStart")
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityStopped(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {
        // Cleared when any activity is destroyed, not only the current one; the next start or
        // resume sets it again.
        currentActivity = null
    }

}
