/*
 * Plays songs through one shared MediaPlayer and keeps lyrics, a sleep timer and a rotating
 * background in step through a 200 ms loop on the main-thread handler. playSong resets the player
 * and the per-song flags, starts asynchronous preparation and starts a title-based lyric fetch.
 * The prepared callback records the duration, starts playback and, if the first fetch came back
 * empty, asks the duration-based lookup. Lyric results and the tick loop share one handler, so
 * onDestroy clears both before releasing the player. Completion moves on through AppConfig's
 * current list and wraps at the end.
 */
package com.dalberel.molin

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import app.ads.BannerUtils
import app.ads.InterstitialUtils
import com.dalberel.molin.core.AppConfig
import com.dalberel.molin.core.SongRepository
import com.dalberel.molin.core.SongStore
import com.dalberel.molin.entity.LyricData
import com.dalberel.molin.entity.Song
import com.dalberel.molin.fetch.LyricLoader
import com.dalberel.molin.lyric.RELyricView
import com.dalberel.molin.ui.view.PagePlayerListView
import com.dalberel.molin.ui.view.SettingsView
import com.nicesongs.music2021.R

/**
 * Plays the song the intent names (its file, or its index in the current list) from the playlist's
 * server, shows its lyrics in step with playback, and opens the list and settings pages.
 */
class PlayerActivity : Activity() {
    private val appState = AppConfig.appConfig
    private val backgrounds = intArrayOf(R.drawable.bg_1, R.drawable.bg_2, R.drawable.bg_3)
    private lateinit var rootView: View
    private lateinit var titleView: TextView
    private lateinit var lyricView: RELyricView
    private lateinit var listPage: PagePlayerListView
    private lateinit var settingsPage: SettingsView
    private var currentSong: Song? = null
    private var lyricLoader: LyricLoader? = null
    /**
     * Length in ms from the prepared player. While it is 0, lyric time updates and the
     * duration-based lookup are held back.
     */
    private var duration = 0
    /**
     * Set when the title-based lookup returned no rows, and cleared once the duration-based lookup
     * is sent.
     */
    private var lyricMissing = false
    /**
     * Allows one duration-based lookup per song, so an empty answer from it does not start
     * another.
     */
    private var lyricServiceTried = false
    /**
     * Last seen copy of the shared sleep setting. A difference from AppConfig means the setting
     * changed, and the deadline is worked out again.
     */
    private var sleepSeconds = 0
    /**
     * Uptime deadline in ms for the sleep pause; 0 means no timer is set.
     */
    private var sleepAt = 0L
    /**
     * Index into backgrounds of the one shown; backgroundSince holds the uptime of the last
     * change.
     */
    private var background = 0
    private var backgroundSince = 0L

    /** Lyric results from LyricLoader: what 1 carries LyricData, what 0 none. */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // A message whose obj is not LyricData gives null rows, which go to the view and count
            // as missing.
            val rows = (msg.obj as? LyricData)?.lyrics
            lyricView.setLyric(rows)
            if (rows.isNullOrEmpty() && !lyricServiceTried) {
                lyricMissing = true
                // Before preparation duration is 0, so this call does nothing. The prepared
                // listener makes the same call later, and the flag set above then takes effect.
                loadServiceLyric()
            }
        }
    }

    /** Every 200 ms: the lyric highlight, the lyric switch, the sleep timer, the background switch. */
    private val tick = object : Runnable {
        override fun run() {
            // Once onDestroy nulls the player, this returns without reposting, which ends the
            // loop.
            val player = mediaPlayer ?: return
            val now = SystemClock.uptimeMillis()
            if (duration > 0) {
                lyricView.updateTime(player.currentPosition)
            }
            lyricView.visibility = if (AppConfig.PlaybackFlags.showLyricCanvas) View.VISIBLE else View.GONE
            if (sleepSeconds != AppConfig.PlaybackFlags.sleepSeconds) {
                sleepSeconds = AppConfig.PlaybackFlags.sleepSeconds
                // Example: 600 s chosen at uptime 1,000,000 gives a deadline of 1,600,000; a
                // setting of 0 turns the timer off.
                sleepAt = if (sleepSeconds > 0) now + sleepSeconds * 1000L else 0
            }
            // True only for a deadline that is set and has passed. The shared flags are zeroed
            // too, or the next tick would see 0 differ from the old setting and start the timer
            // again.
            if (sleepAt in 1..now) {
                sleepAt = 0
                sleepSeconds = 0
                AppConfig.PlaybackFlags.sleepSeconds = 0
                AppConfig.PlaybackFlags.sleepIndex = 0
                if (player.isPlaying) {
                    player.pause()
                }
            }
            // If bgSwitchSeconds is 0, this test is true on every tick and the background changes
            // every 200 ms.
            if (!AppConfig.PlaybackFlags.lockBackground && now - backgroundSince >= AppConfig.PlaybackFlags.bgSwitchSeconds * 1000L) {
                // Cycles 0, 1, 2, 0: from 2, (2+1) % 3 gives 0.
                background = (background + 1) % backgrounds.size
                rootView.setBackgroundResource(backgrounds[background])
                backgroundSince = now
            }
            // Reposting only at the end keeps a single chain running.
            handler.postDelayed(this, 200)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player)
        PlayerActivity_ViewBinding(this, window.decorView)
        rootView = findViewById(R.id.player_root)
        titleView = findViewById(R.id.songTitle)
        lyricView = findViewById(R.id.lyricView)
        lyricView.setOnLyricClickListener(LyricClickListener())
        lyricView.setOnLyricSeekListener(LyricProgressListener())
        listPage = findViewById(R.id.pageMusicList)
        settingsPage = findViewById(R.id.pageSettings)
        findViewById<View>(R.id.btnPlay).setOnClickListener { if (isPlaying()) mediaPlayer?.pause() else play() }
        findViewById<View>(R.id.btnList).setOnClickListener {
            startActivityForResult(Intent(this, MusicListActivity::class.java), 1)
        }
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager.requestAudioFocus(AudioFocusListener(), AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        BannerUtils(this, findViewById(R.id.adContainer)).loadBanner()
        SongRepository.scheduleNotification(this)
        SongRepository.scheduleWeeklyNotification(this)
        // The player lives in the companion, so one left by an earlier instance is released before
        // it is replaced.
        mediaPlayer?.release()
        mediaPlayer = MediaPlayer()
        mediaPlayer!!.setOnPreparedListener { player ->
            duration = player.duration
            player.start()
            // Acts only if the title lookup has already come back empty; otherwise the handler
            // makes this call when it does.
            loadServiceLyric()
        }
        // Uses selectedIndex, which playing by file name leaves unchanged, so the next song
        // follows the last one played by index. Past the end, playSongAt wraps to 0.
        mediaPlayer!!.setOnCompletionListener { playSongAt(appState.selectedIndex + 1) }
        // Set before the first tick, so the first switch waits a full interval.
        backgroundSince = SystemClock.uptimeMillis()
        // Must come after the player is created, because playSong uses it with !!.
        playIntent(intent)
        handler.post(tick)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        playIntent(intent)
    }

    private fun playIntent(intent: Intent) {
        val fileName = intent.getStringExtra("FileName")
        if (fileName != null) {
            // A missing App or Title becomes an empty string; LRC may stay null.
            playSong(Song(intent.getStringExtra("App") ?: "", fileName, intent.getStringExtra("Title") ?: "", intent.getStringExtra("LRC")))
        } else {
            // Without songIndex, the first song of the current list plays.
            playSongAt(intent.getIntExtra("songIndex", 0))
        }
    }

    /** Plays the song at i of the current list; an index past the end wraps round. */
    fun playSongAt(i: Int) {
        val songs = appState.currentSongs
        if (songs.isEmpty()) {
            return
        }
        // floorMod keeps any int in range: with 10 songs, 10 gives 0 and -1 gives 9.
        appState.selectedIndex = Math.floorMod(i, songs.size)
        playSong(songs[appState.selectedIndex])
    }

    private fun playSong(song: Song) {
        currentSong = song
        titleView.text = song.Title
        // Cleared so that the tick and the duration-based lookup wait for the new song's prepared
        // callback.
        duration = 0
        lyricMissing = false
        lyricServiceTried = false
        // reset returns the player to the idle state, which setDataSource needs, whatever state
        // the player was in.
        mediaPlayer!!.reset()
        mediaPlayer!!.setDataSource(appState.apiUrl + "Product/app/" + song.App + "/" + song.FileName)
        // Returns at once; the prepared listener starts playback.
        mediaPlayer!!.prepareAsync()
        SongStore.addToHistory(song)
        loadLyric(LyricLoader(this, handler, song.Title, song.App))
    }

    /** The match service needs the song's length, so it is asked once the song is prepared. */
    private fun loadServiceLyric() {
        val song = currentSong ?: return
        if (lyricMissing && duration > 0) {
            lyricMissing = false
            lyricServiceTried = true
            // The length goes in whole seconds: 215,340 ms gives "215".
            loadLyric(LyricLoader(this, handler, (duration / 1000).toString(), song.Title, song.App))
        }
    }

    private fun loadLyric(loader: LyricLoader) {
        // Only the newest loader is kept, and the one it replaces is cancelled.
        lyricLoader?.cancel()
        lyricLoader = loader
        // Each loader runs on its own thread and reports its result through handler.
        Thread(loader).start()
    }

    fun isPlaying(): Boolean = mediaPlayer?.isPlaying == true

    fun play() {
        mediaPlayer?.start()
    }

    fun onListPageClosed() {
        titleView.text = currentSong?.Title
    }

    fun clickShare() {
        val song = currentSong ?: return
        val link = AppConfig.buildShareUrl(appState.appName, song.FileName, song.Title)
        // The shared text is the title, a space, then the link.
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, song.Title + " " + link)
        startActivity(Intent.createChooser(send, getString(R.string.share)))
    }

    fun clickFavorite() {
        // Favorites are loaded before the page opens in mode 0.
        SongStore.loadFavorites()
        AppConfig.PlaybackFlags.songCatalogMode = 0
        listPage.show()
    }

    fun clickHistory() {
        AppConfig.PlaybackFlags.songCatalogMode = 2
        listPage.show()
    }

    fun clickSetting() {
        settingsPage.show()
    }

    /** MusicListActivity answers 100 with the index of the chosen song in the whole list. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // requestCode is not checked, so any result with code 100 and data switches the catalog
        // mode and playing list to 1 before playing.
        if (resultCode == 100 && data != null) {
            AppConfig.PlaybackFlags.songCatalogMode = 1
            AppConfig.PlaybackFlags.playingListIndex = 1
            playSongAt(data.getIntExtra("songIndex", 0))
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back closes the list page first, then the settings page. Only when both are hidden does
        // it leave the activity.
        when {
            listPage.visibility == View.VISIBLE -> {
                listPage.hide()
                onListPageClosed()
            }
            settingsPage.visibility == View.VISIBLE -> settingsPage.hide()
            else -> super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // Removes the tick loop and any lyric result not yet delivered, before the views they
        // touch go away.
        handler.removeCallbacksAndMessages(null)
        lyricLoader?.cancel()
        // Setting the shared reference to null after release makes the tick and the seek listener
        // stop using the player.
        mediaPlayer?.release()
        mediaPlayer = null
        super.onDestroy()
    }

    companion object {
        /** The one player, shared with the lyric seek listener. */
        var mediaPlayer: MediaPlayer? = null
    }

    class LyricClickListener : RELyricView.OnLyricClickListener {
        override fun onClick() {
            // Do nothing
        }
    }

    class LyricProgressListener : RELyricView.OnLyricSeekListener {
        override fun onSeek(msec: Int) {
            if (mediaPlayer != null) {
                mediaPlayer!!.seekTo(msec)
            }
        }
    }

    class AdCloseListener : InterstitialUtils.CloseListener {
        override fun onAdClosed() {
            // Do nothing
        }
    }

    object PopupDismissListener : PopupWindow.OnDismissListener {
        override fun onDismiss() {
            // Do nothing
        }
    }

    object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    class AudioFocusListener : AudioManager.OnAudioFocusChangeListener {
        override fun onAudioFocusChange(focusChange: Int) {
            // Do nothing
        }
    }

}
