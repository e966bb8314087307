// Stand-in for what the Kotlin Android Extensions plugin (which does not load in this build) makes of
// layout activity_live_check: the views the SDK's screen uses from it, looked up by id.
package kotlinx.android.synthetic.main.activity_live_check

import android.app.Activity
import android.widget.Button
import android.widget.TextView
import com.garvorix.max_library.R
import com.garvorix.max_library.livecheck.view.RoundJavaCameraView
import com.garvorix.max_library.livecheck.view.RoundView

val Activity.cameraview: RoundJavaCameraView get() = findViewById(R.id.cameraview)
val Activity.roundView: RoundView get() = findViewById(R.id.roundView)
val Activity.btn_capat: Button get() = findViewById(R.id.btn_capat)
val Activity.text_close: TextView get() = findViewById(R.id.text_close)
val Activity.tv_aplea: TextView get() = findViewById(R.id.tv_aplea)
val Activity.tv_countdown: TextView get() = findViewById(R.id.tv_countdown)
