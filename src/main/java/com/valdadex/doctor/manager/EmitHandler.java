package com.valdadex.doctor.manager;

import com.effective.android.webview.X5JsWebView;
import com.effective.android.webview.interfaces.CallBackFunction;
import com.lib.event.RefreshDataEvent;
import com.valdadex.doctor.fragment.WebExplorerFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * The page's "emit": it hands back what the page was opened for. The data (JSON) goes to the
 * screen that opened the page as RefreshDataEvent(flag, data), and the page closes.
 */
public class EmitHandler {
    private final X5JsWebView bridgeWebView;
    private final WebExplorerFragment mWebFragment;

    public EmitHandler(X5JsWebView bridgeWebView, WebExplorerFragment fragment) {
        this.bridgeWebView = bridgeWebView;
        this.mWebFragment = fragment;
    }

    public void go(String data, String flag, CallBackFunction function) {
        EventBus.getDefault().post(new RefreshDataEvent(flag, data));
        if (function != null) {
            function.onCallBack("");
        }
        if (mWebFragment.getActivity() != null) {
            mWebFragment.getActivity().finish();
        }
    }
}
