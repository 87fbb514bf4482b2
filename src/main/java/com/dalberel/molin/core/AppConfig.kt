/*
 * Holds app-wide settings, host addresses and three song lists in one shared instance, reached
 * through the companion's appConfig. PlaybackFlags.songCatalogMode decides which list the song
 * helpers act on. currentSongs sends mode 1 to localSongs, mode 2 to historySongs and any other
 * mode to favoriteSongs. pickRandomIndex, removeSongByTitle and findSongByTitle only separate mode
 * 1 from every other mode. The companion also builds share links to a player page.
 */
package com.dalberel.molin.core

import com.dalberel.molin.entity.ServerEntity
import com.dalberel.molin.entity.Song
import com.dalberel.molin.entity.Version
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.Random

class AppConfig : Cloneable {
    /**
     * PlaybackFlags is a Kotlin object rather than a field, so its values are shared by the whole
     * process and are not copied by clone.
     */
    object PlaybackFlags {
        var isShuffleMode: Boolean = true
        var localeId: Int = 270
        var playbackMode: Int = 0
        var sortOverride: Int = 1
        var useMirror: Boolean = true
        var playerViewToggle: Int = 1
        var songCatalogMode: Int = 1
        var appLanguageMode = 1
        var playingListIndex: Int = 1
        @JvmField var lockBackground: Boolean = true
        @JvmField var sleepSeconds: Int = 0
        @JvmField var sleepIndex: Int = 0
        @JvmField var bgSwitchSeconds: Int = 90
        @JvmField var bgSwitchIndex: Int = 1
        @JvmField var showLyricCanvas: Boolean = true
    }

    val versionCode: Int = 101
    val mainUrl: String = "https://www.main-host.example/"
    val mirrorUrl: String = "https://www.mirror-host.example/"
    val backupUrl: String = "https://www.backup-host.example/"
    /**
     * apiUrl starts equal to mainUrl and is the base that AppContextHelper's playlistUrl and
     * versionsUrl put in front of their paths.
     */
    @JvmField var apiUrl: String = "https://www.main-host.example/"
    var downloadUrl: String = "http://www.download-host.example/"
    val privacyPolicyUrl: String = "https://www.policy-host.example/Product/jYYPrivacyPolicy.html"
    @JvmField var appName: String = "MingNanYu"
    var sessionLimit: Int = 62
    val isPlaying: Boolean = false
    var isShuffleEnabled: Boolean = false
    var localSongs: ArrayList<Song> = ArrayList<Song>()
    @JvmField var favoriteSongs: ArrayList<Song> = ArrayList<Song>()
    @JvmField var historySongs: ArrayList<Song> = ArrayList<Song>()
    var appId: String = ""
    var languageCode: String = ""
    var timeZone: String = ""
    val deviceId: String = ""
    var repeatMode: Int = 0
    val isReady: Boolean = false
    var version: Version = Version()
    val releaseDate: String = "23-08-2013"
    var playbackPosition: Int = 0
    var selectedIndex: Int = -1
    var queueIndex: Int = 0
    /**
     * Reading playlistJson before it is assigned throws UninitializedPropertyAccessException;
     * AppContextHelper.writeFileToCache assigns it when writing playlist.json fails.
     */
    lateinit var playlistJson: String
    var sortMode: String = "max"
    var servers: ArrayList<ServerEntity> = ArrayList<ServerEntity>()

    fun setVolume(volume: Int) {}
    fun setDebugEnabled(enabled: Boolean) {}
    fun setRecentSongs(list: ArrayList<Song>) {}

    enum class PlayState {
        PAUSED, STOPPED, PLAYING, PREPARING
    }

    enum class PlaylistType {
        music, song
    }

    val currentSongs: ArrayList<Song>
        get() {
            // Mode 1 reads localSongs and mode 2 historySongs; any other value, including 0,
            // falls through to favoriteSongs.
            when (PlaybackFlags.songCatalogMode) {
                1 -> return localSongs
                2 -> return historySongs
            }
            return favoriteSongs
        }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        // Object.clone makes a shallow copy, so the copy and the original share the same song and
        // server lists.
        return super.clone()
    }

    /**
     * Returns a value in [0, size) of the chosen list, for example 0..4 for five songs; an empty
     * list leaves max at 1, so the result is 0.
     */
    fun pickRandomIndex(): Int {
        var max = 1
        // Unlike currentSongs, this treats mode 2 like any non-1 mode and draws from favoriteSongs
        // rather than historySongs.
        val songs = if (PlaybackFlags.songCatalogMode == 1) {
            localSongs
        } else {
            favoriteSongs
        }

        if (songs != null && songs.size > 0) {
            max = songs.size
        }

        return Random().nextInt(max)
    }

    fun removeSongByTitle(title: String) {
        if (PlaybackFlags.songCatalogMode == 1) {
            for (song in localSongs) {
                if (song.Title == title) {
                    // Breaking straight after remove is required, because continuing the for-each
                    // over the ArrayList after changing it would throw
                    // ConcurrentModificationException; only the first song with an equal Title is
                    // removed.
                    localSongs.remove(song)
                    break
                }
            }
        } else {
            for (song in favoriteSongs) {
                if (song.Title == title) {
                    favoriteSongs.remove(song)
                    break
                }
            }
        }
    }

    /**
     * Looks in the same list pickRandomIndex and removeSongByTitle use, so mode 2 searches
     * favoriteSongs; returns the first match or null.
     */
    fun findSongByTitle(title: String): Song? {
        val list = if (PlaybackFlags.songCatalogMode == 1) localSongs else favoriteSongs
        for (s in list) {
            if (s.Title == title) {
                return s
            }
        }
        return null
    }

    companion object ShareLinkBuilder {
        @JvmField var searchQuery: String? = null

        /**
         * Created once when the companion is first used; appConfig always returns this same
         * instance.
         */
        private val instance = AppConfig()

        @Throws(UnsupportedEncodingException::class)
        fun buildShareUrl(appName: String, appId: String?, playbackPosition: String?): String {
            // appName is appended as given, while appId and playbackPosition are URL-encoded as
            // UTF-8, so for example a space in them becomes "+".
            return "http://www.player-host.example/player.html?A=" + appName + "&F=" + URLEncoder.encode(appId, "utf-8") + "&S=" + URLEncoder.encode(playbackPosition, "utf-8")
        }

        val appConfig: AppConfig
            get() = instance
    }
}
