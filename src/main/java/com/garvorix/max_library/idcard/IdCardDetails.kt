/*
 * Shows ID card fields that arrive as JSON in the launching intent's "data" extra. initView reads
 * the extra and sets both buttons to close the screen. fillViews then parses the JSON into a
 * DataBean and copies each field into its text view.
 */
package com.garvorix.max_library.idcard

import android.os.Bundle
import app.idcard.IdCardDetailsPresenter
import com.google.gson.Gson
import com.garvorix.max_library.R
import com.garvorix.max_library.base.BaseActivity
import kotlinx.android.synthetic.main.activity_idcard_detials.*

class IdCardDetails : BaseActivity<IdCardDetailsPresenter>() {

    var dataJson = ""
    var bean = DataBean()
    override fun getLayoutId(): Int {
        return R.layout.activity_idcard_detials
    }

    override fun initView(savedInstanceState: Bundle?) {


        // A missing extra becomes an empty string, which fillViews treats as nothing to show.
        dataJson = intent.getStringExtra("data") ?: ""
        iv_close.setOnClickListener { _ ->
            finish()
        }

        btn_next.setOnClickListener { _ ->
            finish()
        }
        fillViews()
    }

    override fun createPresenter(): IdCardDetailsPresenter = IdCardDetailsPresenter()

    fun fillViews() {
        if (dataJson.isEmpty()) {
            return
        }

        // Gson maps JSON keys onto the DataBean property names, so a key such as id_no must match
        // exactly. Every constructor parameter has a default, so absent keys keep their empty
        // strings.
        bean = Gson().fromJson<DataBean>(dataJson, DataBean::class.java)
        bean.let {
            text_name.setText(it.name)
            text_idno.setText(it.id_no)
            text_gender.setText(it.gender)
            text_race.setText(it.race)
            text_birth.setText(it.birth)
            text_address.setText(it.address)
            text_issued_by.setText(it.issued_by)
            text_date.setText(it.valid_date)
        }

    }
}
