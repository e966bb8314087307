// Stand-in for what the Kotlin Android Extensions plugin (which does not load in this build) makes of
// layout activity_idcard_detials: the views the SDK's screen uses from it, looked up by id.
package kotlinx.android.synthetic.main.activity_idcard_detials

import android.app.Activity
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.garvorix.max_library.R

val Activity.btn_next: Button get() = findViewById(R.id.btn_next)
val Activity.iv_close: ImageView get() = findViewById(R.id.iv_close)
val Activity.text_name: TextView get() = findViewById(R.id.text_name)
val Activity.text_idno: TextView get() = findViewById(R.id.text_idno)
val Activity.text_gender: TextView get() = findViewById(R.id.text_gender)
val Activity.text_race: TextView get() = findViewById(R.id.text_race)
val Activity.text_birth: TextView get() = findViewById(R.id.text_birth)
val Activity.text_address: TextView get() = findViewById(R.id.text_address)
val Activity.text_issued_by: TextView get() = findViewById(R.id.text_issued_by)
val Activity.text_date: TextView get() = findViewById(R.id.text_date)
