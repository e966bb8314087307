/*
 * Reads and writes booleans, ints and strings in one private SharedPreferences file named lib_sp,
 * reached through the application context from AppInfo. Every call looks the preferences up again.
 * AppInfo.init must therefore run first, or getContext throws IllegalStateException.
 */
package com.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences (one file); a missing key reads as false, 0 or "".
 */
public class SPManager {
    private static final String NAME = "lib_sp";

    private static SharedPreferences sp() {
        return AppInfo.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean sGetBoolean(String key) {
        return sp().getBoolean(key, false);
    }

    public static int sGetInt(String key) {
        return sp().getInt(key, 0);
    }

    public static String sGetString(String key) {
        return sp().getString(key, "");
    }

    public static void sPutBoolean(String key, boolean value) {
        // apply writes to disk in the background, and reads from this file see the new value at
        // once.
        sp().edit().putBoolean(key, value).apply();
    }

    public static void sPutInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static void sPutString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }
}
