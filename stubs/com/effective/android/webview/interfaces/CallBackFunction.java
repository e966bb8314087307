// Stand-in for the X5 JS-bridge web view library (com.effective.android.webview, not on Maven
// Central): the reply to a bridge call, in either direction (see X5JsWebView).
package com.effective.android.webview.interfaces;

public interface CallBackFunction {
    void onCallBack(String data);
}
