package com.lib.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time stamps as text.
 */
public class TimeUtil {
    private static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm";

    /** Milliseconds as text in the given pattern, or "yyyy-MM-dd HH:mm" when it is null or empty. */
    public static String timeStamp2Date(long millis, String format) {
        String pattern = TextUtils.isEmpty(format) ? DEFAULT_FORMAT : format;
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}
