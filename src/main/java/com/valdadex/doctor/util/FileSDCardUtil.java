package com.valdadex.doctor.util;

import android.os.Environment;

import java.io.File;

/** Folders on the shared storage the app writes to. */
public class FileSDCardUtil {
    private static final FileSDCardUtil INSTANCE = new FileSDCardUtil();

    public static FileSDCardUtil getInstance() {
        return INSTANCE;
    }

    /** The public pictures folder (made if missing), where photos taken for pages go. */
    public String getPublickDiskImagePicDir() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
