/*
 * Tracks the live activities in a static list that lifecycle callbacks keep up to date, so
 * removeAll can finish each one still open. AppInfo.init registers the callbacks on the
 * Application. onActivityCreated adds to the list and onActivityDestroyed removes from it; the
 * other callbacks do nothing. Activities created before the callbacks are registered are never
 * added.
 */
package com.lib.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activities that are alive (tracked from {@link AppInfo#init}) so that all of them can
 * be closed at once.
 */
public class ActivityTool {
    private static final List<Activity> ACTIVITIES = new ArrayList<>();

    static final Application.ActivityLifecycleCallbacks CALLBACKS = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            ACTIVITIES.add(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            ACTIVITIES.remove(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    };

    /** Finishes every open activity. */
    public static void removeAll() {
        // Looping over a copy keeps the loop apart from any removal that onActivityDestroyed makes
        // to ACTIVITIES while it runs.
        for (Activity activity : new ArrayList<>(ACTIVITIES)) {
            // Activities that are already finishing are skipped, so finish is not requested twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
