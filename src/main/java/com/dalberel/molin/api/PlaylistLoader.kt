/*
 * Fetches the playlist from AppContextHelper's URL and turns each song's encrypted title into a
 * display title. It also decodes each app field, then stores the list in AppConfig and in the
 * playlist.json cache. Both outcomes reach the ResponseCallback tagged RequestType.Playlist.
 * Analytics records the URL of any answer that fails to parse.
 */
package com.dalberel.molin.api

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.android.volley.VolleyError
import crypto.aes.util.AESEncodeAndDecode
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.dalberel.molin.api.volley.ResponseCallback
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

    /**
     * Leaves callback, config and analytics unset; loadPlaylist needs none of them.
     */
    constructor(context: Context) : super() {
        this.context = context
    }

    constructor(context: Context, callback: ResponseCallback) : super() {
        this.context = context
        this.callback = callback
        this.config = AppConfig.appConfig
        this.url = AppContextHelper.playlistUrl
        analytics = FirebaseAnalytics.getInstance(context)
    }

    override fun onError(result: VolleyError) {
        this.callback?.onFailure(RequestType.Playlist)
    }

    override fun onSuccess(result: Any) {

        super.onSuccess(result)

        val songListType = SongListType().type

        val gson = Gson()
        var songs: List<Song> = ArrayList()

        try {
            // Characters up to and including space are trimmed first. On a parse failure or an empty
            // answer the URL goes to analytics, failure is reported, and the cache and in-memory
            // list stay untouched.
            songs = gson.fromJson<List<Song>>(result.toString().trim { it <= ' ' }, songListType)
                ?: throw JsonSyntaxException("empty playlist")
        } catch (ex: JsonSyntaxException) {
            val extra = Bundle()
            extra.putString("JsonUrl", this.url)
            analytics!!.logEvent("JsonParseException", extra)
            this.callback!!.onFailure(RequestType.Playlist)
            return
        }

        for (s in songs) {
            var s1 = AESEncodeAndDecode.decrypt(s.Title)
            val tokens = s1.split("\\|".toRegex()).toTypedArray()
            // Keeps the text before the first '|', then the second '-' segment if there is one: a
            // decrypted "Artist-Song|x" ends as "Song".
            s1 = tokens[0]
            s.Title = s1

            val other = s.Title?.split("-")!!
            if (other.size > 1) {
                s.Title = other[1]
            } else {
                s.Title = other[0]
            }

            s.App = CryptUtil.decryptIfEncoded(s.App)
        }
        // Gson builds the list from SongListType, an ArrayList, so the cast holds. A "[]" answer
        // also gets here: the in-memory list becomes empty, the cache is left as it was, and
        // success is still reported.
        config!!.localSongs = songs as ArrayList<Song>
        val resp = gson.toJson(songs)
        if (songs.size > 0) {
            AppContextHelper.writeFileToCache(resp, "playlist.json")
        }
        this.callback?.onSuccess(RequestType.Playlist)
    }

    /**
     * Parses SongCatalog's songs through SongRepository.parseSongs: data under 20 characters gives
     * null, and malformed JSON gives an empty list.
     */
    fun loadPlaylist(context: Context?): ArrayList<Song>? {
        val songsJson = SongCatalog.getSongs()
        return SongRepository.parseSongs(songsJson)
    }

    fun fetchPlaylistUrl() {
        // The URL is read again, so a change made since construction is used.
        this.url = AppContextHelper.playlistUrl
        Log.d("Playlist URL:", url)
        this.fetch()
    }

    internal class SongListType : TypeToken<ArrayList<Song>>()
}
