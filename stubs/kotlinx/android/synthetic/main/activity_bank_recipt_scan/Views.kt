// Stand-in for what the Kotlin Android Extensions plugin (which does not load in this build) makes of
// layout activity_bank_recipt_scan: the views the SDK's screen uses from it, looked up by id.
package kotlinx.android.synthetic.main.activity_bank_recipt_scan

import android.app.Activity
import com.garvorix.max_library.R
import org.opencv.android.JavaCameraView

val Activity.cameraview: JavaCameraView get() = findViewById(R.id.cameraview)
