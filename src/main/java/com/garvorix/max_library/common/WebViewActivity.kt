/*
 * Shows either a web page or an HTML string from the launching intent, under a title bar with a
 * close button. initView reads the extras and configures the WebView through initWebView. It then
 * loads loadUrl, or, when that is null or empty, loads the content extra as HTML.
 */
package com.garvorix.max_library.common

import android.content.Intent
import android.os.Bundle
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import app.resultpage.WebViewActivityPresenter
import com.garvorix.max_library.R
import com.garvorix.max_library.base.BaseActivity

class WebViewActivity : BaseActivity<WebViewActivityPresenter>() {
    companion object {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_web_view
    }

    /**
     * Set from intent extras in initView, and null when an extra is absent.
     */
    private var title :String? = ""
    var content :String? = ""
    var loadUrl :String? = ""

    /**
     * Must run before any load, so that JavaScript, DOM storage and autoplay are already on when
     * the page starts. It also installs the alert and page clients.
     */
    fun initWebView() {
        val settings: WebSettings = findViewById<WebView>(R.id.webview).settings
        //设置是否支持 JavaScript
        settings.javaScriptEnabled = true;
        //设置是否支持 DOM
        settings.domStorageEnabled = true
        //设置是否允许JavaScript弹窗
        settings.javaScriptCanOpenWindowsAutomatically = true
        //设置是否支持 JavaScript
        settings.javaScriptEnabled = true
        //设置是否支持缩放
        settings.setSupportZoom(true)
        //设置是否使用内建缩放机制  这个关闭，WebView会隐藏‘+’ 与 ‘-’两个缩放按钮
        settings.builtInZoomControls = true
        //设置是否自适应宽度
        settings.useWideViewPort = true
        // 设置WebView整体布局。
        // setLoadWithOverviewMode设置为true时，当网页宽度超过了手机屏幕的宽度，
        // 会缩放整个网页以适应屏幕的。但是当将它设置为false的时候，WebView并不会缩放。
        // 那这意味着如果网页比较宽超出屏幕范围时，将有部分内容无法显示。
        settings.loadWithOverviewMode = true
        //setAppCacheEnabled
        //设置应用程序缓存API是否可用
        settings.setAppCacheEnabled(true)
        //设置是否启用 DOM 存储API
        settings.domStorageEnabled = true
        //设置是否在页面开启内容或图片的加载
        settings.loadsImagesAutomatically = true

        // Lets media start without a tap on the page.
        settings.mediaPlaybackRequiresUserGesture = false

        // With built-in zoom on, this hides the on-screen zoom buttons while pinch zoom still
        // works.
        settings.displayZoomControls = false

        findViewById<WebView>(R.id.webview).setWebChromeClient(AlertChromeClient())
        findViewById<WebView>(R.id.webview).setWebViewClient(WebClient())
    }

    override fun createPresenter(): WebViewActivityPresenter? {
        return WebViewActivityPresenter()
    }

    override fun initView(bundle: Bundle?) {

        val intent:Intent = getIntent()
        title = intent.getStringExtra("title")
        content = intent.getStringExtra("content")
        loadUrl = intent.getStringExtra("loadUrl")


        findViewById<ImageView>(R.id.iv_close).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_title).text = title
        initWebView()
        // With a null base URL, the HTML is loaded without an origin of its own; a non-empty
        // loadUrl always wins over content.
        if (loadUrl.isNullOrEmpty()) {
            // 没有链接时加载传入的 HTML 内容
            findViewById<WebView>(R.id.webview)
                .loadDataWithBaseURL(null, content, "text/html", "utf-8", null)
        } else {
            // 有链接时打开传入的链接
            findViewById<WebView>(R.id.webview)
                .loadUrl(loadUrl!!)
        }

    }


}
