package com.garvorix.max_library.selrevio

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import app.selrevio.SelreVioPresenter
import com.garvorix.max_library.R
import com.garvorix.max_library.base.BaseActivity
import common.util.ToastUtil

/**
 * The business enquiry form: name, phone, company, e-mail, job and what is wanted, sent with the
 * submit button; a successful reply thanks the user and closes the form.
 */
class SelreVioActivity : BaseActivity<SelreVioPresenter>() {
    override fun getLayoutId(): Int {
        return R.layout.activity_selre_vio
    }

    override fun createPresenter(): SelreVioPresenter {
        return SelreVioPresenter()
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { finish() }
        findViewById<Button>(R.id.btn_submit).setOnClickListener {
            p.sendMessage(text(R.id.edit_name), text(R.id.edit_phone), text(R.id.edit_company),
                text(R.id.edit_email), text(R.id.edit_job), text(R.id.edit_description))
        }
    }

    private fun text(id: Int): String = findViewById<EditText>(id).text.toString().trim()

    fun onMessageSent() {
        ToastUtil.showToast(this, "提交成功")
        finish()
    }
}
