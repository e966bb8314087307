// Stand-in for what the Kotlin Android Extensions plugin (which does not load in this build) makes of
// layout activity_id_verify_web: the views the SDK's screen uses from it, looked up by id.
package kotlinx.android.synthetic.main.activity_id_verify_web

import android.app.Activity
import android.webkit.WebView
import com.garvorix.max_library.R

val Activity.webview: WebView get() = findViewById(R.id.webview)
