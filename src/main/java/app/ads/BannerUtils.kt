/*
 * Builds an adaptive anchored banner sized to the width of a given LinearLayout and places it in
 * that layout. loadBanner shows the container, creates a fresh AdView, gets its size from
 * createAdSize, swaps it into the container and starts the request, with a listener that only logs
 * the result.
 */
package app.ads

import android.app.Activity
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

//横幅广告
class BannerUtils(mycontext: Activity, llAds: LinearLayout) {
    /**
     * Set in init and never cleared here, so the non-null assertions in createAdSize rely on that.
     */
    private var activity: Activity?
    private var tag = "BannerUtils:"
    private var adContainer: LinearLayout?
    private var adView: AdView? = null


    init {
        adContainer = llAds
        activity = mycontext
    }

    /**
     * Turns the container's pixel width into density-independent units for the adaptive size call,
     * e.g. 1080 px at density 3.0 gives 360.
     */
    private fun createAdSize(): AdSize {
        val display = activity!!.getWindowManager().getDefaultDisplay()
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        val density = outMetrics.density

        var adWidthPixels: Float = adContainer!!.width.toFloat()
        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0f) {
            adWidthPixels = outMetrics.widthPixels.toFloat()
        }

        val adWidth = (adWidthPixels / density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth)
    }

    fun loadBanner() {
        adContainer?.visibility = View.VISIBLE
        // 请求横幅广告
        adView = AdView(activity)
        //设置广告单元ID
        Log.i(
                tag, "Banner ID:" +
                "YOUR_BANNER_AD_UNIT_ID"
        )
        adView?.setAdUnitId(
                "YOUR_BANNER_AD_UNIT_ID"
        )
        //设置广告尺寸
        adView?.setAdSize(createAdSize())
        //请求广告
        val adRequest = AdRequest.Builder().build()
        // Clearing first keeps a single banner in the container when loadBanner runs more than
        // once.
        adContainer?.removeAllViews()
        adContainer?.addView(adView)
        adView?.loadAd(adRequest)
        adView?.setAdListener(object : AdListener() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                super.onAdFailedToLoad(adError)
                Log.d(tag, "banner load failed:" + adError.message)
            }
            override fun onAdLoaded() {
                Log.d(tag, "banner loaded")
            }

        })
    }
}
