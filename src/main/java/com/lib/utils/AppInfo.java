package com.lib.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The library's start: the Application calls {@link #init(Application)} once; the utilities take
 * the application context from here.
 */
public class AppInfo {
    /** The installed app's versionName ("" when unknown). */
    public static String versionName = "";
    private static Application application;

    public static void init(Application app) {
        application = app;
        try {
            String name = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
            versionName = name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "";
        }
        app.registerActivityLifecycleCallbacks(ActivityTool.CALLBACKS);
    }

    static Context getContext() {
        if (application == null) {
            throw new IllegalStateException("AppInfo.init(Application) has not been called");
        }
        return application;
    }
}
