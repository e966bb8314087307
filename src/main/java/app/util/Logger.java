package app.util;

import android.content.Context;
import android.util.Log;

/**
 * The SDK's log: every call takes a tag and a message and goes to android.util.Log under the SDK's
 * prefix, once {@link #init(Context)} has run.
 */
public class Logger {
    public static final String PREFIX = "GarvoRixMax-";
    public static boolean enabled;

    public static void init(Context context) {
        enabled = context != null;
    }

    public static void log(String tag, String message) {
        d(tag, message);
    }

    public static void debug(String tag, String message) {
        d(tag, message);
    }

    public static void info(String tag, String message) {
        i(tag, message);
    }

    public static void warn(String tag, String message) {
        if (enabled) Log.w(PREFIX + tag, String.valueOf(message));
    }

    public static void d(String tag, String message) {
        if (enabled) Log.d(PREFIX + tag, String.valueOf(message));
    }

    public static void i(String tag, String message) {
        if (enabled) Log.i(PREFIX + tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        if (enabled) Log.e(PREFIX + tag, String.valueOf(message));
    }
}
