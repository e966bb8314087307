/*
 * Sets up an activity's status bar and navigation bar through a builder. go(activity) creates it,
 * the setters only store options, and the instance go() applies them all to the window in one
 * pass. Nothing on the window changes until that call. The light-icon flag is always set or
 * cleared, but the navigation bar colour changes only when one was given.
 */
package com.statusbar.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

/**
 * Status bar set-up for a screen, as a chain: StatusBarUtil.go(activity).setStatusColor(res)
 * ...go(). The status colour is drawn by the window, or by a view of the status bar's height at the
 * top of the content (setUseStatusView); fitWindow keeps the content below the bar.
 */
public class StatusBarUtil {
    private final Activity activity;
    /**
     * -1 means no colour resource was given, and go() then uses a transparent colour.
     */
    private int statusColorRes = -1;
    private boolean useStatusView;
    private boolean lightStatusBar;
    private boolean fitWindow;
    /**
     * Null leaves the navigation bar's colour as it is.
     */
    private Integer navigationBarColor;

    private StatusBarUtil(Activity activity) {
        this.activity = activity;
    }

    public static StatusBarUtil go(Activity activity) {
        return new StatusBarUtil(activity);
    }

    public StatusBarUtil setStatusColor(int colorRes) {
        statusColorRes = colorRes;
        return this;
    }

    public StatusBarUtil setUseStatusView(boolean use) {
        useStatusView = use;
        return this;
    }

    public StatusBarUtil setLightStatusBar(boolean light) {
        lightStatusBar = light;
        return this;
    }

    public StatusBarUtil setFitWindow(boolean fit) {
        fitWindow = fit;
        return this;
    }

    /** The navigation bar's colour as a colour value. */
    public StatusBarUtil setNavigationBarColor(int color) {
        navigationBarColor = color;
        return this;
    }

    public static int getStatusBarHeight(Activity activity) {
        // The height is the platform's status_bar_height dimension in pixels, or 0 when that
        // resource is not found.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    public void go() {
        Window window = activity.getWindow();
        // Without this flag the window does not draw the bar backgrounds, and the colours set
        // below would not show.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int color = statusColorRes == -1 ? Color.TRANSPARENT : ContextCompat.getColor(activity, statusColorRes);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // In status-view mode the bar itself is made transparent. A view of the bar's height in
        // the chosen colour is added as the decor view's last child, so it is drawn over the top
        // of the window.
        if (useStatusView) {
            window.setStatusBarColor(Color.TRANSPARENT);
            View bar = new View(activity);
            bar.setBackgroundColor(color);
            ((ViewGroup) window.getDecorView()).addView(bar,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity)));
        } else {
            window.setStatusBarColor(color);
        }
        // Only the content's first child gets fitsSystemWindows, so that view is inset below the
        // status bar; an empty content frame is left alone.
        if (fitWindow && content != null && content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(true);
        }
        // The light flag, which asks for dark status icons, is set or cleared on the current
        // flags, and the other flags stay as they are.
        int flags = window.getDecorView().getSystemUiVisibility();
        window.getDecorView().setSystemUiVisibility(lightStatusBar
                ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        if (navigationBarColor != null) {
            window.setNavigationBarColor(navigationBarColor);
        }
    }
}
