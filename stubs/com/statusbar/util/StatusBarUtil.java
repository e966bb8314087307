package com.statusbar.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

/**
 * Stand-in for the status bar helper library (not served by any registry): a builder that colours
 * the status and navigation bars of an activity's window, switches the light (dark icons) status
 * bar and lets the content fit below the bars.
 */
public class StatusBarUtil {
    public final Activity activity;
    public int statusColorRes;
    public boolean useStatusView;
    public boolean lightStatusBar;
    public boolean fitWindow;
    public Integer navigationBarColor;

    public StatusBarUtil(Activity activity) {
        this.activity = activity;
    }

    public static StatusBarUtil go(Activity activity) {
        return new StatusBarUtil(activity);
    }

    public StatusBarUtil setStatusColor(int colorRes) {
        statusColorRes = colorRes;
        return this;
    }

    public StatusBarUtil setUseStatusView(boolean useStatusView) {
        this.useStatusView = useStatusView;
        return this;
    }

    public StatusBarUtil setLightStatusBar(boolean lightStatusBar) {
        this.lightStatusBar = lightStatusBar;
        return this;
    }

    public StatusBarUtil setFitWindow(boolean fitWindow) {
        this.fitWindow = fitWindow;
        return this;
    }

    /** The colour itself (not a resource). */
    public StatusBarUtil setNavigationBarColor(int color) {
        navigationBarColor = color;
        return this;
    }

    public void go() {
        if (useStatusView && statusColorRes != 0) {
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, statusColorRes));
        }
        if (navigationBarColor != null) {
            activity.getWindow().setNavigationBarColor(navigationBarColor);
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(lightStatusBar ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(fitWindow);
        }
    }
}
