/*
 * Holds three helpers: the SDK level, a string lookup in a locale chosen by the "curLocal"
 * preference, and a duration formatter.
 */
package com.dalberel.molin.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.Locale;

public class AppUtils {

    public static final int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * With no stored "curLocal", the string comes from the current resources. Otherwise "zh_CN",
     * "zh_TW" or "en" picks the locale, matched without regard to case, and any other value gets
     * Simplified Chinese.
     */
    public static String getLocalizedString(int resId, Context context) {
        Locale locale = null;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String localeSetting = sp.getString("curLocal", null);
        if (localeSetting == null) {
            String value = context.getResources().getString(resId);
            return value;
        }
        // Any unrecognized stored value falls back to Simplified Chinese.
        locale = Locale.SIMPLIFIED_CHINESE;
        if (localeSetting.equalsIgnoreCase("zh_CN")) {
            locale = Locale.SIMPLIFIED_CHINESE;
        } else if (localeSetting.equalsIgnoreCase("zh_TW")) {
            locale = Locale.TRADITIONAL_CHINESE;
        } else if (localeSetting.equalsIgnoreCase("en")) {
            locale = Locale.ENGLISH;
        }

        // From API 17 on, a copied configuration builds a separate context, so the app's own
        // resources keep their locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) { // API 17
            Configuration conf = new Configuration(context.getResources().getConfiguration());
            conf.setLocale(locale);
            return context.createConfigurationContext(conf).getText(resId).toString();
        } else {
            // Before API 17, the shared configuration is switched, read from and switched back, so
            // any other lookup during that window sees the temporary locale.
            Resources resources = context.getResources();
            Configuration conf = resources.getConfiguration();
            Locale savedLocale = conf.locale;
            conf.locale = locale;
            resources.updateConfiguration(conf, null);

            // retrieve resources from desired locale
            String str = resources.getString(resId);

            // restore original locale
            conf.locale = savedLocale;
            resources.updateConfiguration(conf, null);
            return str;
        }
    }

    /**
     * Formats milliseconds as [h:]m:ss, padding the seconds but not the minutes. Example: 3725000
     * gives hour 1, min 125000/60000 = 2 and sec 5000/1000 = 5, so "1:2:05"; 65000 gives "1:05".
     */
    public String formatDuration(final long duration) {
        final int hour = (int) (duration / 3600000);
        final int min = (int) (duration % 3600000) / 60000;
        final int sec = (int) (duration % 60000) / 1000;

        String time;

        if (hour > 0) {
            time = hour + ":";
        } else {
            time = "";
        }

        time += min + ":";

        if (sec < 10) {
            time += "0" + sec;
        } else {
            time += "" + sec;
        }

        return time;
    }
}
