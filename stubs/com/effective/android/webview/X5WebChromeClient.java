// Stand-in for the X5 JS-bridge web view library (com.effective.android.webview, not on Maven
// Central): the TBS chrome client plus the two short openFileChooser forms that older WebViews
// call, both passed on to the three-argument form.
package com.effective.android.webview;

import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;

public class X5WebChromeClient extends WebChromeClient {

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        openFileChooser(uploadMsg, "");
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        openFileChooser(uploadMsg, acceptType, "");
    }
}
