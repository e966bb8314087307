/*
 * Hosts an identity-verification web page in a WebView. initView picks a base URL, asks for camera
 * and storage permissions and sets up the WebView. It then signs the name, number, timestamp and
 * callback names and asks the presenter to submit them. loadUrlWithParams loads the base URL with
 * a parameter string appended. The page closes the screen through the bridge registered as
 * "android".
 */
package com.garvorix.max_library.idverifyFromh5

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.format.DateFormat
import android.webkit.JavascriptInterface
import android.webkit.WebViewClient
import app.idverify.FileChooserChromeClient
import app.idverify.IdVerifyWebPresenter
import app.util.PermissionUtils
import app.util.RsaSigner
import com.garvorix.max_library.R
import com.garvorix.max_library.base.BaseActivity
import kotlinx.android.synthetic.main.activity_id_verify_web.*
import java.util.Date

class IdVerifyWebActivity: BaseActivity<IdVerifyWebPresenter>() {
    /**
     * Built with this activity, so it can take the results that onActivityResult forwards, such as
     * files the user picked.
     */
    val webChromeClient = FileChooserChromeClient(this)
    var baseUrl = ""
    override fun getLayoutId(): Int {
        return R.layout.activity_id_verify_web
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any returning child activity marks this screen's result as OK. IdInputInfoActivity takes
        // that as completion once this screen finishes.
        setResult(Activity.RESULT_OK)
        webChromeClient.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Back moves through the WebView history first and closes the screen only from the first page.
     */
    override fun onBackPressed() {
        if (webview.canGoBack()) {
            webview.goBack()
        } else {
            finish()
        }
    }
    override fun initView(savedInstanceState: Bundle?) {
        var name = intent.getStringExtra("name") ?: ""
        var idno = intent.getStringExtra("idno") ?: ""
        // An empty name picks one of two base URLs, any other name picks the other.
        baseUrl = if (name == "") "https://h5.idservice.example/publish_video/#/?params_url=" else "https://h5.idservice.example/publish_identity/#/?params_url="
        // Refusing the permissions closes the screen; granting them needs no further action.
        requestPermissionsBase(object : PermissionUtils.PermissionCallback {
            override fun forbitPermissons() {
                finish()
            }

            override fun passPermissons() {}
            //            拍照 文件读写
        }, android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE)

        webview.settings.javaScriptEnabled = true
        webview.settings.useWideViewPort = true;
        webview.settings.loadWithOverviewMode = true;
        webview.settings.domStorageEnabled = true
        webview.settings.defaultTextEncodingName = "UTF-8"
        webview.settings.allowContentAccess = true
        webview.settings.setAllowFileAccess(true)
        webview.settings.setAllowFileAccessFromFileURLs(false)
        webview.settings.setAllowUniversalAccessFromFileURLs(false)
        webview.settings.javaScriptEnabled = true
        webview.settings.setSupportZoom(true);
        webview.webViewClient = object : WebViewClient() {}
        webview.webChromeClient = webChromeClient
        // The yyyyMMddHHmmss pattern gives a 14-digit local time. The same string is signed and
        // sent to submitVerify, so the two must match.
        var timeStamp = DateFormat.format("yyyyMMddHHmmss", Date().time).toString()
        // The signed text joins name, number, timestamp, "android" and "finishCurrentPage" with no
        // separators, in the order submitVerify receives them.
        var sign = RsaSigner.signWithDefaultKey("${name}${idno}${timeStamp}androidfinishCurrentPage")
        p?.submitVerify(name, idno, "", timeStamp, sign, "android", "finishCurrentPage")
        // Registered as "android" with a finishCurrentPage method, matching the names passed to
        // submitVerify.
        webview.addJavascriptInterface(JsInterface(), "android")
    }

    /**
     * Relies on baseUrl set in initView; before that, only the parameter string is loaded.
     */
    fun loadUrlWithParams(paramUrl: String) {
        webview.loadUrl("${baseUrl}${paramUrl}")
    }

    override fun createPresenter(): IdVerifyWebPresenter = IdVerifyWebPresenter()

    /**
     * Both finishCurrentPage overloads close the screen and ignore any message; insertLog discards
     * what it gets.
     */
    inner class JsInterface {
        @JavascriptInterface
        fun finishCurrentPage() {
            finish()
        }

        @JavascriptInterface
        fun finishCurrentPage(msg: String) {
            finish()
        }

        @JavascriptInterface
        fun insertLog(log: String) {}
    }
}
