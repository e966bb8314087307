package com.lib.utils;

/**
 * Version names such as "1.2.10".
 */
public class VersionUtil {

    /** True when server is a later version than installed, compared part by part as numbers. */
    public static boolean isNewVersionName(String installed, String server) {
        if (server == null || server.trim().isEmpty()) {
            return false;
        }
        String[] mine = installed == null ? new String[0] : installed.trim().split("\\.");
        String[] theirs = server.trim().split("\\.");
        for (int i = 0; i < Math.max(mine.length, theirs.length); i++) {
            int a = i < mine.length ? number(mine[i]) : 0;
            int b = i < theirs.length ? number(theirs[i]) : 0;
            if (a != b) {
                return b > a;
            }
        }
        return false;
    }

    private static int number(String part) {
        String digits = part.replaceAll("\\D.*$", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
