/*
 * Picks the app's language code from the device locale, mapping traditional Chinese forms to zh_TR
 * and accepting only en or zh_TR. It also records the playlist name and the time zone id in
 * AppConfig.
 */
package com.dalberel.molin.core

import android.content.Context
import android.util.Log
import com.dalberel.molin.entity.SongCatalog
import java.util.Locale
import java.util.TimeZone

class LocaleConfig(context: Context?)
{
    fun initLocale(langCode: String?)
    {
        var langCode = Locale.getDefault().toString()
        val app = AppConfig.appConfig

        app.appName = SongCatalog.getPlaylistName()
        langCode = langCode.replace("zh_TW", "zh_TR").replace("zh_HK", "zh_TR")

        // Normalize Chinese language codes
        if (langCode == "zh")
        {
            langCode = ""
        } else if (langCode.contains("Hant")
                || AppUtils.getSdkVersion() < 24 && (langCode.contains("zh_TW") || langCode.contains("zh_HK") || langCode.contains("zh_MO")))
        {
            langCode = "zh_TR"
        }
        val languages = "en,zh_TR"


        // Substring test against "en,zh_TR". Plain "zh" has become "" by now, and "" is always
        // contained, so it sets an empty code. A code such as fr_FR leaves languageCode as it was.
        if (langCode.contains("en") && languages.contains("en"))
        {
            app.languageCode = "en"
        }
        else if (languages.contains(langCode))
        {
            app.languageCode = langCode
        }

        val id = TimeZone.getDefault().id
        app.timeZone = id
        Log.d("LoginActivity", langCode)
    }

    companion object
    {
        var SUFFIX_ID = "-123"
        var SUFFIX_APP = "-App"
    }
}
