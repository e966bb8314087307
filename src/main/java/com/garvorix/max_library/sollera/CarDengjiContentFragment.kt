/*
 * initData parses the "data" argument into a JSON object and fills sections, an ordered map from
 * title to text. That map feeds both the adapter's titles and the text select shows. Because it is
 * a LinkedHashMap, list position n matches index n of sections.values.
 */
package com.garvorix.max_library.sollera

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.sollera.CarDengjiContentPresenter
import com.garvorix.max_library.R
import com.garvorix.max_library.adapter.CarDengjiAdapter
import com.garvorix.max_library.base.BaseFragment
import com.garvorix.max_library.bean.CarDengjiAdapterBean
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * The registration entries of a registration certificate's result (argument "data" as for
 * CarInfoFragment): a title for each registration filled in (owner, office, date, number) and one
 * for the free registration columns; the selected title's lines show under the list.
 */
class CarDengjiContentFragment : BaseFragment<CarDengjiContentPresenter>() {
    private val sections = LinkedHashMap<String, String>()
    private val adapter = CarDengjiAdapter()

    override fun getLayoutId(): Int {
        return R.layout.fragment_car_dengji_content
    }

    override fun createPresenter(): CarDengjiContentPresenter {
        return CarDengjiContentPresenter()
    }

    override fun initData(bundle: Bundle?) {
        val data = arguments?.getString("data")
        // With no argument the list stays empty and select is never called.
        if (data.isNullOrEmpty()) return
        val record = JsonParser.parseString(data).asJsonObject
        // Registration keys are numbered 0 to 6: for i = 2 the keys end in 2, such as "登记机构2", and
        // the title reads 第3次登记. A registration whose four fields are all missing or blank gets no
        // title.
        for (i in 0..6) {
            val lines = ENTRY_KEYS.mapNotNull { key -> value(record, "$key$i")?.let { "$key: $it" } }
            if (lines.isNotEmpty()) sections["第${i + 1}次登记"] = lines.joinToString("\n")
        }
        // Free columns 登记栏0 to 登记栏29 share one title, with blank ones skipped.
        val columns = (0..29).mapNotNull { value(record, "登记栏$it") }
        if (columns.isNotEmpty()) sections["登记栏"] = columns.joinToString("\n")
        adapter.items = sections.keys.map { CarDengjiAdapterBean(it, false) }
        adapter.setOnClickItemListener { position, _ -> select(position) }
        val list = requireView().findViewById<RecyclerView>(R.id.rv_list)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        // If nothing was found, select(0) just sets empty content, since elementAtOrNull returns
        // null.
        select(0)
    }

    /**
     * Only non-blank primitives count; a JSON object, array or null under the key yields null.
     */
    private fun value(record: JsonObject, key: String): String? =
        record.get(key)?.takeIf { it.isJsonPrimitive && it.asString.isNotBlank() }?.asString

    private fun select(position: Int) {
        // Marks exactly one item as selected, or none when position is out of range.
        adapter.items.forEachIndexed { i, item -> item.isSelect = i == position }
        adapter.notifyDataSetChanged()
        requireView().findViewById<TextView>(R.id.tv_content).text = sections.values.elementAtOrNull(position) ?: ""
    }

    companion object {
        val ENTRY_KEYS = listOf("机动车所有人/身份证明名称/号码", "登记机构", "登记日期", "机动车登记编号")
    }
}
