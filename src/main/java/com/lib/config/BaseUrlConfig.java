package com.lib.config;

/**
 * Base addresses of the doctor backend (API), of its H5 pages and of the upload host. All are settings: the
 * system properties {@link #KEY_BASE_URL}, {@link #KEY_WEB_URL} and {@link #KEY_UPLOAD_HOST}, read when this class loads; a process
 * that starts its own server may also assign the fields directly before the app makes a call.
 */
public class BaseUrlConfig {
    public static final String KEY_BASE_URL = "doctor.base.url";
    public static final String KEY_WEB_URL = "doctor.web.url";
    public static final String KEY_UPLOAD_HOST = "doctor.upload.host";

    /** Prepended to every relative {@link UrlConfig} path (no trailing slash). */
    public static String BASE_URL = System.getProperty(KEY_BASE_URL, "http://127.0.0.1:8080");
    /** Prepended to every relative {@link WebUrlConfig} page (ends with a slash). */
    public static String WEB_URL = System.getProperty(KEY_WEB_URL, "http://127.0.0.1:8080/h5/");
    /** host:port that FileManager's uploads (Qiniu's form upload) go to. */
    public static String UPLOAD_HOST = System.getProperty(KEY_UPLOAD_HOST, "127.0.0.1:8080");
}
