/*
 * Shows each JavaScript alert from a WebView as a native, non-cancelable dialog with a single
 * button, and reports the alert as handled.
 */
package com.garvorix.max_library.common

import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog

class AlertChromeClient : WebChromeClient() {
    
    override fun onJsAlert(
        webView: WebView,
        url: String?,
        message: String?,
        result: JsResult
    ): Boolean {
        val builder: AlertDialog.Builder = AlertDialog.Builder(webView.context)
        builder.setMessage(message).setPositiveButton("确定", null)
        // 不需要绑定按键事件
        builder.setCancelable(false)
        // 禁止响应按back键的事件
        builder.create().show()
        // The result is confirmed at once, so the page's script resumes while the dialog is still
        // open.
        result.confirm() // 没有绑定按钮事件，直接confirm
        return true
    }
    
    
}
