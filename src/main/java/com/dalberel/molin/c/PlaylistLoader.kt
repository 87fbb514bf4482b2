package com.dalberel.molin.c

import android.content.Context
import android.os.Bundle
import android.util.Log
import c.b.a.u
import c.d.d.n
import com.crypto.aes.AESEncodeAndDecode
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalberel.molin.c.a.ResponseCallback
import com.dalberel.molin.core.AppConfig
import com.dalberel.molin.core.AppContextHelper
import com.dalberel.molin.core.SongRepository
import com.dalberel.molin.entity.CryptUtil
import com.dalberel.molin.entity.RequestType
import com.dalberel.molin.entity.Song
import com.dalberel.molin.entity.SongCatalog

/**
 * Loads the playlist from the web service or from local data.
 */
class PlaylistLoader : ApiRequest {

    private var config: AppConfig? = null
    private var analytics: FirebaseAnalytics? = null

    constructor(context: Context) : super() {
        this.myContext = context
    }

    constructor(context: Context, webServiceInterface: ResponseCallback) : super() {
        this.myContext = context
        this.callback = webServiceInterface
        this.config = AppConfig.instance
        this.webServiceUrl = AppContextHelper.utils.firstRunDate
        analytics = FirebaseAnalytics.getInstance(context)
    }

    override fun onError(result: u) {
        this.callback?.onFailure(RequestType.Playlist)
    }

    override fun onSuccess(result: Any) {

        super.onSuccess(result)

        val mockData = SongListType().type

        val gsonBuilder = Gson()
        var songs: List<Song> = ArrayList()

        try {
            // Characters up to and including space are trimmed first. On a parse failure the URL
            // goes to analytics, failure is reported, and the cache and in-memory list stay
            // untouched.
            songs = gsonBuilder.fromJson(result.toString().trim { it <= ' ' }, mockData)
        } catch (ex: n) {
            val extra = Bundle()
            extra.putString("JsonUrl", this.webServiceUrl)
            analytics!!.logEvent("JsonParseException", extra)
            this.callback!!.onFailure(RequestType.Playlist)
            return
        }

        for (s in songs) {
            // Only the decrypted text before the first '|' is kept. If that part has a '-', the
            // second '-'-separated piece becomes the title, e.g. "A-B|x" gives "B".
            var s1 = AESEncodeAndDecode.decrypt(s.title)
            val tokens = s1.split("\\|".toRegex()).toTypedArray()
            s1 = tokens[0]
            s.title = s1

            val other = s.title?.split("-")!!
            if (other.size > 1) {
                s.title = other[1]
            } else {
                s.title = other[0]
            }

            s.app = CryptUtil.decryptIfEncoded(s.app)
        }
        config!!.localSongs = songs as ArrayList<Song>
        val resp = gsonBuilder.toJson(songs)
        // An empty result is not written, so a previous playlist.json survives. The in-memory list
        // and the callback are still updated.
        if (songs.size > 0) {
            AppContextHelper.utils
                    .saveToCache(resp, "playlist.json")
        }
        this.callback?.onSuccess(RequestType.Playlist)
    }

    fun loadPlaylist(context: Context?): ArrayList<Song>? {
        val songsJson = SongCatalog.getSongs()
        return SongRepository.parseSongs(songsJson)
    }

    fun fetchPlaylistUrl() {
        this.webServiceUrl = AppContextHelper.utils.firstRunDate
        Log.d("Playlist URL:", webServiceUrl)
        this.fetch()
    }

    /**
     * Keeps the generic ArrayList<Song> type available to Gson at run time.
     */
    internal class SongListType : TypeToken<ArrayList<Song>>()
}
