/*
 * Static helpers that read or write one int or string in a named SharedPreferences file opened in
 * private mode. Reads return the caller's default when the key is absent, and writes commit at
 * once.
 */
package com.dalberel.molin.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {

    public static int getInt(Context context, String preferencesName, String key, int def) {
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        if (preferences == null) {
            return def;
        }
        return preferences.getInt(key, def);
    }

    public static String getString(Context context, String preferencesName, String key, String def) {
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        if (preferences == null) {
            return def;
        }
        return preferences.getString(key, def);
    }

    /**
     * commit() writes to storage synchronously on the calling thread and its boolean result is
     * ignored, so a following getInt sees the value.
     */
    public static void putInt(Context context, String preferencesName, String key, int value) {
        context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).edit()
                .putInt(key, value).commit();
    }

    /**
     * Uses the same synchronous commit as putInt.
     */
    public static void putString(Context context, String preferencesName, String key, String value) {
        context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).edit()
                .putString(key, value).commit();
    }
}
