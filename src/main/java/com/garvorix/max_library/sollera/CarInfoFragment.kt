package com.garvorix.max_library.sollera

import android.os.Bundle
import android.widget.TextView
import app.sollera.CarInfoPresenter
import com.garvorix.max_library.R
import com.garvorix.max_library.base.BaseFragment
import com.google.gson.JsonParser

/**
 * The vehicle part of a registration certificate's result (argument "data": the result's res
 * JSON, keyed as VehicleRecord reads it): one "label: value" line for each field that is not part
 * of a registration entry.
 */
class CarInfoFragment : BaseFragment<CarInfoPresenter>() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_car_info
    }

    override fun createPresenter(): CarInfoPresenter {
        return CarInfoPresenter()
    }

    override fun initData(bundle: Bundle?) {
        val data = arguments?.getString("data")
        if (data.isNullOrEmpty()) return
        val record = JsonParser.parseString(data).asJsonObject
        requireView().findViewById<TextView>(R.id.tv_content).text = record.entrySet()
            .filter { (key, value) -> value.isJsonPrimitive && REGISTRATION_KEYS.none { key.startsWith(it) } }
            .joinToString("\n") { (key, value) -> "$key: ${value.asString}" }
    }

    companion object {
        /** The fields of the registration entries, numbered from 0. */
        val REGISTRATION_KEYS = listOf("机动车所有人/身份证明名称/号码", "登记机构", "登记日期", "机动车登记编号", "登记栏")
    }
}
