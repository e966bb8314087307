// Stand-in for what the Kotlin Android Extensions plugin (which does not load in this build) makes of
// layout activity_id_info_detials: the views the SDK's screen uses from it, looked up by id.
package kotlinx.android.synthetic.main.activity_id_info_detials

import android.app.Activity
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.garvorix.max_library.R

val Activity.btn_next: Button get() = findViewById(R.id.btn_next)
val Activity.iv_close: ImageView get() = findViewById(R.id.iv_close)
val Activity.tv_name_mubner: TextView get() = findViewById(R.id.tv_name_mubner)
