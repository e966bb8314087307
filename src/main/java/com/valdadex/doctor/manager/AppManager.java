package com.valdadex.doctor.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valdadex.doctor.activity.HolderActivity;
import com.valdadex.doctor.activity.LoginActivity;
import com.valdadex.doctor.fragment.WebExplorerFragment;

/** Opens the app's shared screens: an H5 page, the login. */
public class AppManager {
    private static final AppManager INSTANCE = new AppManager();

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public void goWeb(Context context, String url, String title) {
        goWeb(context, url, title, "");
    }

    /**
     * Opens the page in WebExplorerFragment. flag names the result: the page's "emit" comes back as
     * RefreshDataEvent(flag, json) (EmitHandler).
     */
    public void goWeb(Context context, String url, String title, String flag) {
        Bundle bundle = new Bundle();
        bundle.putString(WebExplorerFragment.EXTRA_URL, url);
        bundle.putString(WebExplorerFragment.EXTRA_TITLE, title);
        bundle.putString(WebExplorerFragment.WEB_FLAG, flag);
        start(context, HolderActivity.of(context, WebExplorerFragment.class, bundle));
    }

    /** The login screen as the only screen of the task. */
    public void goLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
