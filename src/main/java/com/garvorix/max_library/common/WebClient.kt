package com.garvorix.max_library.common

import android.webkit.WebViewClient

/**
 * The web page's client: the default WebViewClient, which opens the links the page follows in the
 * same view.
 */
class WebClient : WebViewClient()
