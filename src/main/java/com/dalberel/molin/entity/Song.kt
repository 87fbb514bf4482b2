/*
 * Describes a song that can be built from plain values or from a JSON object, and can be
 * serialized. The JSON paths read ID, FileName, LRC and Title. Each turns underscores in the title
 * into slashes before passing it to `AESEncodeAndDecode.transform`. The two JSON constructors also
 * read App and decrypt it only when it is longer than 20 characters, while `parse` leaves App
 * unset. Reading `FileName` depends on shared app state: once the app config is ready it yields
 * `fileLocation` instead.
 */
package com.dalberel.molin.entity

import androidx.annotation.Keep
import com.dalberel.molin.core.AppConfig
import crypto.aes.util.AESEncodeAndDecode
import org.json.JSONObject
import java.io.Serializable

@Keep
class Song : Serializable {
    var id: Int = 0
    var Title: String? = null
    var App: String? = null
    var FileName: String? = null
        get() = if (AppConfig.appConfig.isReady) fileLocation else field
    var LRC: String = ""
    var player: String? = null
    var sequence: Int = 0
    var fileLocation: String? = null
    var duration: Int = 0
    var fileSize: Long = 0
    var titleCN: String? = null
    var titleEN: String? = null
    /**
     * Set to true by `parse` and the one-argument JSON constructor, and set from the argument by
     * the others that take it.
     */
    private var isServer: Boolean = false

    constructor(isServer: Boolean) : super() {
        this.isServer = isServer
    }

    constructor() {}

    constructor(app: String, fileName: String, title: String, LRC: String?) {
        // An 11-character app value is kept, any other is decrypted.
        this.App = CryptUtil.decryptIfEncoded(app)
        this.FileName = fileName
        this.Title = title
        // Keeps the non-null `LRC` property at an empty string when none is given.
        if (LRC != null)
            this.LRC = LRC
        else this.LRC = ""
    }

    constructor(jObj: JSONObject, isServer: Boolean) {
        this.isServer = isServer
        // Any exception is printed, and the fields not yet read keep their defaults.
        try {
            id = jObj.optInt("ID")
            FileName = jObj.optString("FileName")
            LRC = jObj.optString("LRC")
            App = jObj.optString("App")
            // Only values over 20 characters are decoded, with underscores turned back into
            // slashes first, so a short value like "music" stays as read.
            if (App!!.length > 20) {
                App = App!!.replace("_", "/")
                App = CryptUtil.decryptIfEncoded(App)
            }
            val title = jObj.optString("Title")
            Title = AESEncodeAndDecode.transform(title.replace("_", "/"))
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Does the same work as the two-argument constructor, with the server flag fixed to true.
     */
    constructor(jObj: JSONObject) {
        try {
            this.isServer = true
            id = jObj.optInt("ID")
            FileName = jObj.optString("FileName")
            LRC = jObj.optString("LRC")
            App = jObj.optString("App")
            if (App!!.length > 20) {
                App = App!!.replace("_", "/")
                App = CryptUtil.decryptIfEncoded(App)
            }
            val title = jObj.optString("Title")
            Title = AESEncodeAndDecode.transform(title.replace("_", "/"))
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    companion object {
        @JvmStatic
        @Throws(Exception::class)
        fun fromJson(jObj: JSONObject): Song {
            return parse(jObj)
        }

        @Throws(Exception::class)
        fun parse(jObj: JSONObject): Song {
            val song = Song(true)
            song.id = jObj.optInt("ID")
            song.FileName = jObj.optString("FileName")
            song.LRC = jObj.optString("LRC")
            val title = jObj.optString("Title").replace("_", "/")
            song.Title = AESEncodeAndDecode.transform(title)
            return song
        }
    }
}
