// Stand-in for what the Kotlin Android Extensions plugin (which does not load in this build) makes of
// layout activity_driving: the views the SDK's screen uses from it, looked up by id.
package kotlinx.android.synthetic.main.activity_driving

import android.app.Activity
import com.garvorix.max_library.R
import com.garvorix.max_library.view.TextJavaCamerView

val Activity.cameraview: TextJavaCamerView get() = findViewById(R.id.cameraview)
