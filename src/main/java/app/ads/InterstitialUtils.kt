/*
 * Keeps one shared interstitial ad and decides, at each navigation point, whether to show it or
 * let the caller move on. loadAd requests an ad through the stored activity and records the ad and
 * its load time on success; show stores the activity and listener, attaches full-screen callbacks,
 * and either shows a fresh ad or starts a reload and calls the listener at once. The isShowing
 * flag and the interstitialAd reference are shared by the load callbacks, the full-screen
 * callbacks and show. show must run before the first loadAd, because loadAd needs the activity
 * that show saves.
 */
package app.ads

import android.app.Activity
import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.dalberel.molin.core.SongRepository
import java.util.Date

class InterstitialUtils private constructor() {
    val tag = "InterstitialUtils"
    private var activity: Activity? = null
    private var isShowing = false
    private var closeListener: CloseListener? = null
    private var interstitialAd: InterstitialAd? = null //插屏广告
    private var lastLoadTime: Long = 0

    companion object{
        val instance = InterstitialUtils()
    }

    fun loadAd() {
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(
                activity!!,
                if ("YOUR_INTERSTITIAL_AD_UNIT_ID".isEmpty()) {
                    "YOUR_FALLBACK_INTERSTITIAL_AD_UNIT_ID"
                } else {
                    "YOUR_INTERSTITIAL_AD_UNIT_ID"
                },
                adRequest,
                object : InterstitialAdLoadCallback() {
                    // A failed load leaves no ad, so the next show reloads and calls the listener
                    // straight away.
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        Log.d(tag, adError.message)
                        interstitialAd = null
                        isShowing = false
                    }

                    override fun onAdLoaded(interstitialAd: InterstitialAd) {
                        Log.d(tag, "Ad was loaded.")
                        this@InterstitialUtils.interstitialAd = interstitialAd
                        // Load time in epoch milliseconds, later passed with 4 to
                        // SongRepository.isWithinHours before showing.
                        lastLoadTime = Date().time
                    }
                }
        )
    }

    fun show(closeListener: CloseListener, activity: Activity) {
        interstitialAd?.apply {
            fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    Log.d(tag, "Ad was dismissed.")
                    isShowing = false
                    closeListener.onAdClosed()
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    Log.d(tag, "Ad failed to show.")
                    isShowing = false
                    closeListener.onAdClosed()
                }

                override fun onAdShowedFullScreenContent() {
                    Log.d(tag, "Ad showed fullscreen content.")
                    // Dropping the reference once the ad is on screen stops it being shown twice;
                    // the next show finds null and reloads.
                    interstitialAd = null
                    isShowing = true
                }
            }
        }
        // This must come before the loadAd calls below, since loadAd dereferences the stored
        // activity.
        this.activity = activity
        this.closeListener = closeListener
        Log.d(tag, "Inter Ads going to show")
        // When the flag is still set from an earlier show, it is cleared and the method returns
        // without calling the listener.
        if (isShowing) {
            Log.d(tag, "Inter Ads already showed")
            isShowing = false
            return
        }
        if (interstitialAd != null) {
            if (SongRepository.isWithinHours(4,
                            lastLoadTime
                    )
            ) {
                isShowing = true
                Log.d(tag, "Show Inter Ads")
                interstitialAd!!.show(activity)
            } else {
                // A stale ad is not shown: a reload starts and the listener runs now, so the
                // caller is not held up.
                loadAd()
                Log.d(tag, "Reload Inter Ads")
                closeListener.onAdClosed()
            }
        } else {
            loadAd()
            Log.d(tag, "Reload Inter Ads")
            closeListener.onAdClosed()
        }
    }

    interface CloseListener{
        fun onAdClosed()
    }
}
