/*
 * A view base class for home-screen panels. It hands requests to open a fragment to a listener
 * that is set from outside. It also gives empty bodies for every network handler callback, so
 * subclasses can pass themselves as the handler and override only what they need.
 */
package com.valdadex.doctor.fragment.home;

import android.content.Context;
import android.os.Bundle;

import com.valdadex.doctor.base.BaseFragment;
import com.lib.net.callback.INetHandler;
import com.lib.net.error.Error;
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout;

import java.util.Map;

/**
 * <p>Description : FragmentController 基类</p>
 */
public class BaseController extends QMUIWindowInsetLayout implements INetHandler {

    /**
     * Null until setHomeControlListener is called. Each startFragment overload checks it first, so
     * a navigation request made before then is dropped without any error.
     */
    private HomeControlListener mHomeControlListener;

    public BaseController(Context context) {
        super(context);
    }

    protected void startFragment(BaseFragment fragment) {
        if (mHomeControlListener != null) {
            mHomeControlListener.startFragment(fragment);
        }
    }

    protected void startFragment(Class<? extends BaseFragment> cls) {
        if (mHomeControlListener != null) {
            mHomeControlListener.startFragment(cls);
        }
    }

    protected void startFragment(Class<? extends BaseFragment> cls, Bundle args) {
        if (mHomeControlListener != null) {
            mHomeControlListener.startFragment(cls, args);
        }
    }

    public void setHomeControlListener(HomeControlListener homeControlListener) {
        mHomeControlListener = homeControlListener;
    }

    /**
     * These callbacks are empty here, so using a controller as a net handler has no visible effect
     * unless a subclass overrides them.
     */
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


    public interface HomeControlListener {
        void startFragment(BaseFragment fragment);

        void startFragment(Class<? extends BaseFragment> cls);

        void startFragment(Class<? extends BaseFragment> cls, Bundle args);
    }
}
