/*
 * Binds the fragment's three view fields to views looked up by id in the constructor, and nulls
 * them again in unbind.
 */
package com.valdadex.doctor.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.effective.android.webview.X5JsWebView;
import com.valdadex.doctor.R;
import com.lib.view.NumberProgressBar;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class WebExplorerFragment_ViewBinding implements Unbinder {
    private WebExplorerFragment target;

    @UiThread
    public WebExplorerFragment_ViewBinding(WebExplorerFragment target, View source) {
        this.target = target;

        // Each lookup throws an error that names the field if the id is missing or the view has
        // another type.
        target.mTopBarLayout = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBarLayout'", QMUITopBarLayout.class);
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview_container, "field 'mWebView'", X5JsWebView.class);
        target.mNumberProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mNumberProgressBar'", NumberProgressBar.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        WebExplorerFragment target = this.target;
        // A second unbind throws, because the target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopBarLayout = null;
        target.mWebView = null;
        target.mNumberProgressBar = null;
    }
}
