/*
 * Collects a name and an ID number, checks them and passes them on as "name" and "idno" extras.
 * When the "isH5" extra is true, it starts IdVerifyWebActivity for a result and closes only when
 * that screen returns RESULT_OK. Otherwise it starts IdInputInfoDetialsActivity and closes at
 * once.
 */
package com.garvorix.max_library.idverifyFromh5

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import app.idverify.IdInputInfoPresenter
import app.starter.ActivityStarterFactory
import common.util.ToastUtil
import com.garvorix.max_library.R
import com.garvorix.max_library.base.BaseActivity
import kotlinx.android.synthetic.main.activity_id_input_info.*

class IdInputInfoActivity: BaseActivity<IdInputInfoPresenter>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_id_input_info
    }

    // Request code that onActivityResult matches to recognise the web verification step returning.
    val activityRequestCode = 1;

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result closes this screen, so a cancelled web step leaves the form open.
        // IdVerifyWebActivity sets OK only after it gets a result from an activity it started.
        if (requestCode == activityRequestCode && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        btn_next.setBackgroundColor(Color.parseColor("#419FFF"))
        text_close.setOnClickListener {
            finish()
        }
        btn_next.setOnClickListener {
            // Checks run in order and stop at the first failure, each with its own toast: blank
            // name, blank number, name under 2 characters, number under 18 characters.
            if (edit_name.text.isNullOrBlank()) {
                ToastUtil.show(context, "姓名不能为空")
                return@setOnClickListener
            }
            if (edit_idno.text.isNullOrBlank()) {
                ToastUtil.show(context, "身份证号不能为空")
                return@setOnClickListener
            }

            if (edit_name.text.count() < 2) {
                ToastUtil.show(context, "姓名格式错误")
                return@setOnClickListener
            }

            // Only a minimum length is checked, so a 19-character entry passes.
            if (edit_idno.text.count() < 18) {
                ToastUtil.show(context, "身份证号格式错误")
                return@setOnClickListener
            }

            if (intent.getBooleanExtra("isH5", false)) {
                ActivityStarterFactory.create(IdVerifyWebActivity::class.java)
                        .putExtra("name", edit_name.text.toString())
                        .putExtra("idno", edit_idno.text.toString())
                        .intent.let { startActivityForResult(it, activityRequestCode) }
            } else {
                ActivityStarterFactory.create(IdInputInfoDetialsActivity::class.java)
                        .putExtra("name", edit_name.text.toString())
                        .putExtra("idno", edit_idno.text.toString())
                        .startFrom(context);
                // Closes right away, unlike the web branch, which waits for a result before
                // closing.
                finish()
            }
        }
    }

    override fun createPresenter(): IdInputInfoPresenter = IdInputInfoPresenter()

}
