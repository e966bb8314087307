package com.valdadex.doctor.base;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lib.net.callback.INetHandler;
import com.lib.net.error.Error;
import com.qmuiteam.qmui.arch.QMUIFragment;

import java.util.Map;

/**
 * Base of the app's QMUI fragments: the context and a net handler without progress UI. It does not
 * register on EventBus; subclasses that listen register themselves.
 */
public abstract class BaseFragment extends QMUIFragment implements INetHandler {
    protected Context context;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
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

    @Override
    public void showProgress() {
    }

    @Override
    public void stopProgress() {
    }
}
