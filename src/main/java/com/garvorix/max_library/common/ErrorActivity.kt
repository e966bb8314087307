/*
 * Shows an error result screen built from the title and message in the launching intent. When the
 * back text is tapped, it passes the error code and message to the GarvoRixMax listener that
 * matches the title, then closes.
 */
package com.garvorix.max_library.common

import android.os.Bundle
import android.widget.TextView
import app.resultpage.ErrorActivityPresenter
import com.garvorix.max_library.R
import com.garvorix.max_library.base.BaseActivity
import com.garvorix.max_library.base.GarvoRixMax

class ErrorActivity  : BaseActivity<ErrorActivityPresenter>() {
    companion object{

    }
    override fun getLayoutId(): Int {
        return R.layout.activity_error
    }

    override fun createPresenter(): ErrorActivityPresenter? {
        return ErrorActivityPresenter()
    }

    override fun initView(bundle: Bundle?) {
        val title:String? = this.intent.getStringExtra("title")
        // An intent without errorCode yields -1, and that value is still passed on to the
        // listener.
        val code:Int = this.intent.getIntExtra("errorCode", -1)
        val msg:String? = this.intent.getStringExtra("errorMsg")

        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<TextView>(R.id.tv_succer_msg).text = msg

        findViewById<TextView>(R.id.text_back).setOnClickListener {
            // A title other than these three notifies no listener, but finish still runs.
            when (title) {
                "车辆登记证书" -> {
                    GarvoRixMax.MVRC?.onError(code, msg!!)
                }
                "身份认证" -> {
                    GarvoRixMax.authentication?.onError(code, msg!!)
                }
                "活体验证" -> {
                    GarvoRixMax.liveListener?.onError(code, msg!!)
                }
            }
            finish()
        }
    }


}
