package com.lib.utils;

/**
 * File-name helpers.
 */
public class FileUtils {

    /** The file's suffix with its dot (".jpg"), or "" when the name has none. */
    public static String getFileNameWithSuffix(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
    }
}
