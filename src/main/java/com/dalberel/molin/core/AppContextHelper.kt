/*
 * Gathers cache-file, preference, network and URL helpers around one shared Android context and
 * the AppConfig singleton. Companion members place cache files in a directory named after appId
 * inside the context's cache dir, read and write text there, compute date differences, and
 * assemble playlist and version URLs from apiUrl plus suffixes taken from language and app id.
 * Each instance only stores its context into the shared appContext. Its methods then wrap the
 * default SharedPreferences, giving 0, "" or no action while that context is null. localeSuffix
 * builds a helper from AppExtend.appContext, so reading it also replaces the stored context.
 */
package com.dalberel.molin.core

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.util.Log
import androidx.preference.PreferenceManager.getDefaultSharedPreferences
import com.dalberel.molin.util.FileEncoding
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileWriter
import java.io.IOException
import java.io.InputStreamReader
import java.util.Date

class AppContextHelper(context: Context?) {
    companion object {
        // Shared by all instances; every constructor replaces it
        private var appContext: Context? = null

        /**
         * A one-character string holding U+FEFF; readCachedFile removes it when it leads the text.
         */
        private val UTF8_BOM = '\uFEFF'.toString()

        const val MILLIS_PER_MINUTE: Long = 60000

        const val MILLIS_PER_DAY: Long = 86400000

        val obbFileName: String
            get() {
                val singletonAppConfig = AppConfig.ShareLinkBuilder.appConfig
                // For example, versionCode 101 and appId "a.b" give "main.101.a.b.obb".
                return "main." + singletonAppConfig.versionCode + "." + singletonAppConfig.appId + ".obb"
            }

        @JvmStatic
        val cacheDirectoryPath: String
            get() {
                val sb = StringBuilder()
                sb.append(AppExtend.appContext.cacheDir)
                sb.append("/")
                sb.append(AppConfig.ShareLinkBuilder.appConfig.appId)
                val file = File(sb.toString())
                if (!file.exists() || !file.isDirectory) {
                    file.mkdirs()
                }
                return file.absoluteFile.toString() + "/"
            }

        fun cacheFileExists(fileName: String?): Boolean {
            if (fileName == null) {
                return false
            }
            return File(cacheDirectoryPath, fileName).isFile
        }

        fun diffMillis(date1: Date, date2: Date): Long {
            // Subtracts date2 from date1, the opposite order from diffDays and diffMinutes, which
            // subtract date1 from date2.
            return date1.time - date2.time
        }

        @Suppress("SameParameterValue")
        fun diffDays(date1: Date?, date2: Date?): Int {
            return if (date1 != null && date2 != null) {
                ((date2.time - date1.time) / MILLIS_PER_DAY).toInt()
            } else 0
        }

        fun diffMinutes(date1: Date?, date2: Date?): Int {
            return if (date1 != null && date2 != null) {
                ((date2.time - date1.time) / MILLIS_PER_MINUTE).toInt()
            } else 0
        }

        val localeSuffix: String
            get() {
                // A stored "lang" value overwrites the singleton's languageCode as a side effect,
                // and a missing one keeps the previous code; for example, "en" yields "_en".
                val languageCode = AppContextHelper(AppExtend.appContext).getStringPreference("lang")
                val singletonAppConfig = AppConfig.ShareLinkBuilder.appConfig
                if (languageCode != null) {
                    singletonAppConfig.languageCode = languageCode
                }
                if (singletonAppConfig.languageCode != "") {
                    return "_" + singletonAppConfig.languageCode
                }
                return ""
            }

        val maoyingSuffix: String
            get() = if (AppConfig.ShareLinkBuilder.appConfig.appId.contains("maoying")) "_maoying" else ""

        val playlistUrl: String
            get() {
                val singletonAppConfig = AppConfig.ShareLinkBuilder.appConfig
                // For example, appName "A" with language "en" gives apiUrl +
                // "Product/app/A/An_A_Playlist_en.json".
                return singletonAppConfig.apiUrl + "Product/app/" + playlistAppName + "/An_" + playlistAppName + "_Playlist" + localeSuffix + ".json"
            }

        val playlistAppName: String
            get() {
                val singletonAppConfig = AppConfig.ShareLinkBuilder.appConfig
                // Only this one app name, combined with the Asia/Shanghai time zone, is replaced
                // by another folder name.
                if (singletonAppConfig.timeZone == "Asia/Shanghai" && singletonAppConfig.appName == "HaoGeYiBaiShou") {
                    return "Hulusi"
                }
                return singletonAppConfig.appName
            }

        @JvmStatic
        val languageSuffix: String
            get() {
                val singletonAppConfig = AppConfig.ShareLinkBuilder.appConfig
                var str = ""
                // This is a substring test: "zh" lies inside "zh_TR" and yields "_zh", while "en"
                // does not and yields "" unless the app-id rule below applies.
                val str2 = if ("zh_TR".contains(singletonAppConfig.languageCode)) {
                    singletonAppConfig.languageCode
                } else {
                    str
                }
                // The English-news app always takes the "_en" lyrics.
                return if (singletonAppConfig.appId == "com.nicesongs.learnenglishnews") "_en" else if (str2 != "") "_" + singletonAppConfig.languageCode else str
            }

        @JvmStatic
        val versionsUrl: String
            get() {
                // maoyingSuffix is inserted straight after "android", so the folder name changes
                // only for app ids containing that word.
                return AppConfig.ShareLinkBuilder.appConfig.apiUrl + "android" + maoyingSuffix + "/versions2020.json"
            }

        @JvmStatic
        fun readCachedFile(fileName: String): String {
            val stringBuilder = StringBuilder()
            try {
                val file = File(cacheDirectoryPath + fileName)
                // The charset used to decode the file comes from FileEncoding.detectEncoding on
                // the same path.
                val encoding = FileEncoding.detectEncoding(cacheDirectoryPath + fileName)
                val inputStream = FileInputStream(file)
                val bufferedReader = BufferedReader(InputStreamReader(inputStream, encoding))
                while (true) {
                    // readLine drops line terminators, so the lines are joined with no separator;
                    // readAssetFile behaves the same way.
                    val readLine = bufferedReader.readLine() ?: break
                    stringBuilder.append(readLine)
                }
                bufferedReader.close()
            } catch (e: FileNotFoundException) {
                Log.d("Read a file", e.toString())
            } catch (e: IOException) {
                Log.d("Read a file", e.toString())
            }
            val sb = stringBuilder.toString()
            if (sb.isNullOrEmpty()) {
                return sb;
            }
            return if (sb.startsWith(UTF8_BOM)) sb.substring(1) else sb
        }

        fun readAssetFile(appcontext: Context, fileName: String?): String {
            val stringBuilder = StringBuilder()
            var bufferedReader: BufferedReader? = null
            try {
                // A null fileName throws NullPointerException here; it is not an IOException, so
                // it propagates to the caller.
                val inputStream = appcontext.assets.open(fileName!!)
                bufferedReader = BufferedReader(InputStreamReader(inputStream, "UTF-8"))
                while (true) {
                    val readLine = bufferedReader.readLine() ?: break
                    stringBuilder.append(readLine)
                }
            } catch (e: IOException) {
                // On a read error the partial text is returned, and the finally block still closes
                // the reader.
                return stringBuilder.toString()
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close()
                    } catch (ignored: IOException) {
                    }
                }
            }
            return stringBuilder.toString()
        }

        @JvmStatic
        fun writeFileToCache(content: String?, fileName: String) {
            try {
                // FileWriter replaces any existing file of that name, and use closes it even if
                // write throws.
                val fileWriter = FileWriter(File(cacheDirectoryPath, fileName))
                fileWriter.use { it.write(content) }
            } catch (e: IOException) {
                Log.d("write to a file", e.toString())
                // When writing playlist.json fails, its content is kept in memory in playlistJson
                // instead.
                if (fileName == "playlist.json") {
                    AppConfig.ShareLinkBuilder.appConfig.playlistJson = content!!
                }
            }
        }
    }

    init {
        // Every construction replaces the context that all instances and companion members share.
        appContext = context
    }

    fun isNetworkAvailable(): Boolean {
        // Throws when no context has been stored.
        val connectivityManager = appContext!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }

    val firstRunDate: Date
        get() = if (getLongPreference("FirstRunDate") == 0L) {
            setFirstRunDate()
            Date()
        } else {
            Date(getLongPreference("FirstRunDate"))
        }

    fun setFirstRunDate() {
        putLongPreference("FirstRunDate", Date(System.currentTimeMillis()).time)
    }

    fun getStringPreference(key: String?): String? {
        val context = appContext
        if (context == null) {
            // A null context gives "", while a missing key gives null; localeSuffix treats only
            // null as "keep the old code".
            return ""
        }
        return getDefaultSharedPreferences(context).getString(key, null)
    }

    fun getIntPreference(key: String?): Int {
        val context = appContext
        if (context == null) {
            return 0
        }
        return getDefaultSharedPreferences(context).getInt(key, 0)
    }

    fun getLongPreference(key: String?): Long {
        val context = appContext
        if (context == null) {
            return 0
        }
        return getDefaultSharedPreferences(context).getLong(key, 0)
    }

    fun putIntPreference(key: String?, value: Int) {
        val context = appContext
        if (context == null) {
            return
        }
        val edit = getDefaultSharedPreferences(context).edit()
        edit.putInt(key, value)
        // commit writes synchronously and returns a success flag, which is ignored here; the other
        // put methods do the same.
        edit.commit()
    }

    fun putLongPreference(key: String?, value: Long) {
        val context = appContext
        if (context == null) {
            return
        }
        val edit = getDefaultSharedPreferences(context).edit()
        edit.putLong(key, value)
        edit.commit()
    }

    fun putStringPreference(key: String?, value: String?) {
        val context = appContext
        if (context == null) {
            return
        }
        val edit = getDefaultSharedPreferences(context).edit()
        edit.putString(key, value)
        edit.commit()
    }

    /**
     * The activity argument is ignored; only the context is kept.
     */
    constructor(activity: Activity?, context: Context?) : this(context)
}
