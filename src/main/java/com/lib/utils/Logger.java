package com.lib.utils;

import android.util.Log;

/**
 * Log lines under one tag.
 */
public class Logger {
    private static final String TAG = "doctor";

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
