package com.valdadex.doctor.base;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lib.net.callback.INetHandler;
import com.lib.net.error.Error;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

/**
 * Base of the app's screens: the context, an optional EventBus registration (registerEventBus) and a
 * loading dialog shown while a request that names this screen as its net handler runs.
 */
public abstract class BaseActivity extends AppCompatActivity implements INetHandler {
    protected Context context;
    private QMUITipDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        if (registerEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    /** True registers this screen on EventBus for its lifetime. */
    protected boolean registerEventBus() {
        return false;
    }

    @Override
    protected void onDestroy() {
        stopProgress();
        if (registerEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void showProgress() {
        if (progress == null) {
            progress = new QMUITipDialog.Builder(this).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord("加载中").create();
        }
        if (!isFinishing() && !progress.isShowing()) {
            progress.show();
        }
    }

    @Override
    public void stopProgress() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    @Override
    public void handleSuccess(Map<String, String> header) {
    }

    @Override
    public void handleError(Error error, Map<String, String> header) {
    }

    @Override
    public void update(long progress, long totalSize, float speed, String tag) {
    }
}
