/*
 * Runs the startup screen. It sets up Firebase and the locale, reads remote flags into shared app
 * state, restores saved playback settings and asks PlaylistLoader for the playlist, with this
 * activity as the ResponseCallback. A successful playlist response starts a five-second countdown.
 * A failed one tries the next server until the list is used up and then loads a local playlist.
 * Both paths end in showInterstitialAndProceed, which hands control to the shared interstitial and
 * opens the welcome screen or the player once the ad is closed or skipped.
 */
package com.dalberel.molin

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.ads.InterstitialUtils
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.nicesongs.music2021.R
import com.dalberel.molin.core.AppConfig
import com.dalberel.molin.core.LocaleConfig
import com.dalberel.molin.core.SongRepository
import com.dalberel.molin.core.SongStore
import com.dalberel.molin.entity.RequestType
import com.dalberel.molin.entity.ServerEntity
import com.dalberel.molin.entity.SongCatalog
import com.dalberel.molin.api.PlaylistLoader
import com.dalberel.molin.api.volley.ResponseCallback
import com.dalberel.molin.util.PreferenceUtil

class LoginActivity : FragmentActivity(), ResponseCallback {
    private val appState = AppConfig.appConfig
    private var serverList: List<ServerEntity>? = null
    private var playlistLoader: PlaylistLoader? = null
    private var serverIndex: Int = 0
    /**
     * Set by the first showInterstitialAndProceed call, so the countdown and failure paths cannot
     * open the next screen twice.
     */
    private var isNavigating: Boolean =false
    private var loadingView: TextView? = null

    /**
     * Runs from onResume, so playlistLoader must already have been built in onCreate. Stored ints
     * become flags by comparing with 0, so a missing lock-background or lyric-canvas value
     * defaults to on. The player list index starts equal to the catalog mode.
     */
    private fun initPreferences() {
        playlistLoader!!.fetchPlaylistUrl()
        AppConfig.PlaybackFlags.lockBackground = PreferenceUtil.getInt(this@LoginActivity,
            "com.example.player.music_preferences", "music_lockbg", 1) != 0
        AppConfig.PlaybackFlags.sleepSeconds = PreferenceUtil.getInt(
            this@LoginActivity,
            "com.example.player.music_preferences",
            "music_sleep_setting",
            0
        )
        AppConfig.PlaybackFlags.sleepIndex = PreferenceUtil.getInt(
            this@LoginActivity,
            "com.example.player.music_preferences",
            "music_sleep_setting_index",
            0
        )
        AppConfig.PlaybackFlags.bgSwitchSeconds = PreferenceUtil.getInt(
            this@LoginActivity,
            "com.example.player.music_preferences",
            "music_bg_switch",
            90
        )
        AppConfig.PlaybackFlags.bgSwitchIndex = PreferenceUtil.getInt(
            this@LoginActivity,
            "com.example.player.music_preferences",
            "music_bg_switch_index",
            1
        )
        AppConfig.PlaybackFlags.showLyricCanvas = PreferenceUtil.getInt(
            this@LoginActivity,
            "com.example.player.music_preferences",
            "music_lrc_canvas",
            1
        )!= 0
        AppConfig.PlaybackFlags.songCatalogMode = PreferenceUtil.getInt(this, "com.example.player.music_preferences", "musiclist_index", 1)
        AppConfig.PlaybackFlags.playingListIndex = AppConfig.PlaybackFlags.songCatalogMode
        SongStore.loadHistory()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FirebaseApp.initializeApp(this)
        setContentView(R.layout.activity_login)
        LocaleConfig(this).initLocale(packageName)
        serverList = ServerEntity.loadServers(this)
        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        // Fetched values are reused for up to 3600 seconds, one hour, before a new fetch.
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(3600)
            .build()
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings)
        firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(this,
            object : OnCompleteListener<Boolean> {
                override fun onComplete(task: Task<Boolean>) {
                    if (task.isSuccessful) {
                        // Keys are formed as the playlist name followed by a suffix such as
                        // _AdSource, so each playlist name has its own set of values.
                        val flavorName =  SongCatalog.instance.playlistName
                        SongCatalog.instance.disableAds =
                            firebaseRemoteConfig.getBoolean(
                                flavorName  +"_DisableAds"
                            )
                        val adSource = firebaseRemoteConfig.getString(
                            flavorName +"_AdSource"
                        )
                        // An empty string, the value returned for a missing key, keeps the
                        // existing sortMode.
                        if (!adSource.isEmpty()) {
                            appState.sortMode = adSource
                        }
                        val freeItem =
                            firebaseRemoteConfig.getLong(flavorName +"_FreeItemNumber")
                        // A missing key reads as 0, so only a positive count replaces the session
                        // limit.
                        if (freeItem > 0) {
                            appState.sessionLimit = freeItem.toInt()
                        }

                    }
                }
            })
        playlistLoader =  PlaylistLoader(this, this)
    }

    override fun onResume() {
        super.onResume()
        // The server list is reloaded when it is absent or holds fewer than 3 entries.
        if (serverList != null) {
            if (serverList!!.size < 3) {
                serverList = ServerEntity.loadServers(this)
            }
        } else {
            serverList = ServerEntity.loadServers(this)
        }
        loadingView?.visibility = View.GONE
        // Locale and appId are set again only when isShuffleEnabled is false or there are no local
        // songs.
        if (!AppConfig.appConfig.isShuffleEnabled || AppConfig.appConfig.localSongs.size == 0) {
            val localeManager = LocaleConfig(this)
            appState.appId = packageName
            localeManager.initLocale(packageName)
        }
        initPreferences()
    }

    override fun onSuccess(msg: Any) {
        appState.isShuffleEnabled = true
        appState.setRecentSongs(AppConfig.appConfig.localSongs)
        if (msg === RequestType.Playlist) {
            // Counts down 5000 ms in 1000 ms steps. Each tick passes the time left in seconds,
            // e.g. 4000 ms left gives 4.0, and the finish passes 0 before moving on.
            val cdt: CountDownTimer = object : CountDownTimer(5000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    updateCountdown(millisUntilFinished * 0.001)
                }

                override fun onFinish() {
                    updateCountdown(0.toDouble())
                    showInterstitialAndProceed()
                }
            }
            cdt.start()
        }
    }


    override fun onFailure(msg: Any) {
        if (msg === RequestType.Playlist) {
            // serverIndex counts retries against the list size. With 3 servers, failures at index
            // 0, 1 and 2 each switch apiUrl and refetch, and the failure at index 3 falls back to
            // the local playlist.
            if (serverIndex < serverList!!.size) {
                System.out.print("failed server:" + appState.apiUrl)
                appState.apiUrl = ServerEntity.nextServer().ServerURL!!
                playlistLoader!!.fetchPlaylistUrl()
                serverIndex++
            } else {
                // A null result keeps whatever localSongs already holds, and the app moves on
                // either way.
                val localSongs = PlaylistLoader(this).loadPlaylist(this)
                if (localSongs != null) {
                    appState.localSongs = localSongs
                }
                showInterstitialAndProceed()
            }
        }
    }

    fun updateCountdown(progressValue: Double) {
    }

    fun showInterstitialAndProceed() {
        if (isNavigating) return
        isNavigating = true
        InterstitialUtils.instance.show(
            object : InterstitialUtils.CloseListener {
                override fun onAdClosed() {
                    openNextScreen()
                }
            }
            ,
            this
        )
    }

    fun openNextScreen() {
        //未保存语言且当前语言为英语时进入欢迎界面
        val language = PreferenceUtil.getString(this, "com.example.player.music_preferences", "music_language", "")
       // The saved language is trimmed of spaces and control characters. A null, empty or blank
       // value, together with the English language code, sends the user to the welcome screen.
       if (language?.toString()?.trim { it <= ' ' }.isNullOrEmpty() && appState.languageCode.equals("en"))  {
           val welcome = Intent(this, WelcomeActivity::class.java)
           startActivity(welcome)
           finish()
       }else {
           val intent = Intent(this@LoginActivity, PlayerActivity::class.java)
           val extras = Bundle()
           // The player receives a randomly picked song index and the login mode marker; these
           // extras are added after copyIntentExtras runs.
           val selected = appState.pickRandomIndex()
           extras.putInt("songIndex", selected)
           extras.putString("model", "login")
           SongRepository.copyIntentExtras(intent, this@LoginActivity)
           intent.putExtras(extras)
           startActivity(intent)
           finish()
       }
    }
}
