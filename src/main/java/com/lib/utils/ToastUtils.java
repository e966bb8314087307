/*
 * Shows short toasts with the application context from AppInfo, which only works after
 * AppInfo.init.
 */
package com.lib.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts from any thread; empty text shows nothing.
 */
public class ToastUtils {

    public static void showToast(final String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Toasts are made on the main thread. From any other thread the call is posted to the main
        // looper and runs this method again there, where this branch is taken.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(AppInfo.getContext(), text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showToast(text);
                }
            });
        }
    }
}
