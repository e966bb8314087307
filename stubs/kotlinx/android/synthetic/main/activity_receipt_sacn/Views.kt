// Stand-in for what the Kotlin Android Extensions plugin (which does not load in this build) makes of
// layout activity_receipt_sacn: the views the SDK's screen uses from it, looked up by id.
package kotlinx.android.synthetic.main.activity_receipt_sacn

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.garvorix.max_library.R
import org.opencv.android.JavaCameraView

val Activity.cameraview: JavaCameraView get() = findViewById(R.id.cameraview)
val Activity.iv_capt: ImageView get() = findViewById(R.id.iv_capt)
val Activity.iv_close: ImageView get() = findViewById(R.id.iv_close)
val Activity.iv_flash: ImageView get() = findViewById(R.id.iv_flash)
val Activity.tv_capt: TextView get() = findViewById(R.id.tv_capt)
val Activity.tv_flash: TextView get() = findViewById(R.id.tv_flash)
