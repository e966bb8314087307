// Stand-in for the X5 JS-bridge web view library (com.effective.android.webview, not on Maven
// Central): default settings for a bridge web view that shows a local page.
package com.effective.android.webview;

import com.tencent.smtt.sdk.WebSettings;

public class Utils {

    public static void initWebview(X5JsWebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
    }
}
