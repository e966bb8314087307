// Stand-in for what the Kotlin Android Extensions plugin (which does not load in this build) makes of
// layout activity_id_input_info: the views the SDK's screen uses from it, looked up by id.
package kotlinx.android.synthetic.main.activity_id_input_info

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.garvorix.max_library.R

val Activity.btn_next: Button get() = findViewById(R.id.btn_next)
val Activity.edit_idno: EditText get() = findViewById(R.id.edit_idno)
val Activity.edit_name: EditText get() = findViewById(R.id.edit_name)
val Activity.text_close: TextView get() = findViewById(R.id.text_close)
