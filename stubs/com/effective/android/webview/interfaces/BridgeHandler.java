// Stand-in for the X5 JS-bridge web view library (com.effective.android.webview, not on Maven
// Central): a native handler that page JavaScript calls by name through X5JsWebView.
package com.effective.android.webview.interfaces;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
