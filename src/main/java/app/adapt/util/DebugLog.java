/*
 * Holds a process-wide debug switch, set through setDebugEnabled, next to the debug and warning
 * log entry points.
 */
package app.adapt.util;

public class DebugLog {
    public static boolean debugEnabled;

    public static void setDebugEnabled(boolean debugEnabled) {
        DebugLog.debugEnabled = debugEnabled;
    }

    public static void logDebug(String message) {
    }

    public static void logWarning(String message) {
    }
}
