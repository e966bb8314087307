/*
 * Shows a success result screen built from intent extras. When the back text is tapped, it hands
 * the result data string to the GarvoRixMax listener chosen by the title, then closes. The
 * companion start writes the five values under the same keys that initView reads, so the two must
 * stay in step.
 */
package com.garvorix.max_library.common

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.resultpage.SuccessActivityPresenter
import app.starter.ActivityStarterFactory
import com.garvorix.max_library.R
import com.garvorix.max_library.base.BaseActivity
import com.garvorix.max_library.base.GarvoRixMax

class SuccessActivity : BaseActivity<SuccessActivityPresenter>() {

    companion object {
        /**
         * Launches through ActivityStarterFactory, so no Context is passed here. imgSuccer is a
         * drawable resource id, and succerData is the payload given to the listener.
         */
        fun start(
            imgSuccer: Int, title: String, succerTitleMsg: String, succerMsg: String,
            succerData: String
        ) {

            ActivityStarterFactory.create(SuccessActivity::class.java)
                .putExtra("imgSuccer", imgSuccer)
                .putExtra("title", title)
                .putExtra("succerTitleMsg", succerTitleMsg)
                .putExtra("succerMsg", succerMsg)
                .putExtra("succerData", succerData)
                .start()
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_succer
    }

    override fun createPresenter(): SuccessActivityPresenter? {
        return SuccessActivityPresenter()
    }

    override fun initView(bundle: Bundle?) {

        val title:String? = this.intent.getStringExtra("title")
        // 0 is the default when the extra is missing, and the image below is only set for a
        // positive id, so the layout's own image stays.
        val imgSuccer:Int = this.intent.getIntExtra("imgSuccer", 0)
        val succerTitleMsg:String? = this.intent.getStringExtra("succerTitleMsg")
        val succerMsg:String? = this.intent.getStringExtra("succerMsg")
        val succerData:String? = this.intent.getStringExtra("succerData")

        findViewById<TextView>(R.id.tv_title).text = title


        // INVISIBLE rather than GONE keeps the view's space, so the layout does not shift when a
        // line is empty.
        if (TextUtils.isEmpty(succerTitleMsg)){
            findViewById<TextView>(R.id.tv_msg_title).visibility = View.INVISIBLE
        }else{
            findViewById<TextView>(R.id.tv_msg_title).text = succerTitleMsg
        }

        if (TextUtils.isEmpty(succerMsg)){
            findViewById<TextView>(R.id.tv_succer_msg).visibility = View.INVISIBLE
        }else{
            findViewById<TextView>(R.id.tv_succer_msg).text = succerMsg
        }

        if (imgSuccer > 0) {
            findViewById<ImageView>(R.id.iv_succer).setImageResource(imgSuccer)
        }

        // This runs after the emptiness check, so the message view always gets succerMsg as its
        // text; its visibility is left as set above.
        findViewById<TextView>(R.id.tv_succer_msg).text = succerMsg


        findViewById<TextView>(R.id.text_back).setOnClickListener {

            // Only these four titles reach a listener; any other title just closes the screen.
            when(title){
                "身份认证" ->{
                    GarvoRixMax.authentication?.onSuccess(succerData!!)
                }
                "活体检测" ->{
                    GarvoRixMax.liveListener?.onSuccess(succerData!!)
                }
                "证件识别" ->{
                    GarvoRixMax.idcard?.onSuccess(succerData!!)
                }
                "机动车登记证" ->{
                    GarvoRixMax.MVRC?.onSuccess(succerData!!)
                }
            }
            finish()
        }
    }


}
