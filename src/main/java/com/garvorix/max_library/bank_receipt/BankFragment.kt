/*
 * Shows a recognised bank receipt in a form. The JSON string passed under the "data" argument is
 * parsed by Gson into a BankResBean, and each of its nine text fields is copied into the EditText
 * with the matching id. When the argument is missing or empty, the method returns early, so the
 * fields keep their layout defaults and bankBean stays null. initData uses requireView(), which
 * throws if the fragment has no view yet.
 */
package com.garvorix.max_library.bank_receipt

import android.os.Bundle
import android.widget.EditText
import ocr.receipt.BankFragmentPresenter
import com.google.gson.Gson
import com.garvorix.max_library.R
import com.garvorix.max_library.base.BaseFragment

class BankFragment : BaseFragment<BankFragmentPresenter>() {


    override fun getLayoutId(): Int {
        return R.layout.fragment_bank
    }

    override fun initData(bundle : Bundle?) {
        val  data = arguments?.getString("data","")
        if (data.isNullOrEmpty())return
        bankBean=Gson().fromJson(data,BankResBean::class.java)

        requireView().findViewById<EditText>(R.id.edit_RA).setText(bankBean?.RA)
        requireView().findViewById<EditText>(R.id.edit_RB).setText(bankBean?.RB)
        requireView().findViewById<EditText>(R.id.edit_RN).setText(bankBean?.RN)
        requireView().findViewById<EditText>(R.id.edit_PA).setText(bankBean?.PA)
        requireView().findViewById<EditText>(R.id.edit_PB).setText(bankBean?.PB)
        requireView().findViewById<EditText>(R.id.edit_PN).setText(bankBean?.PN)
        requireView().findViewById<EditText>(R.id.edit_M).setText(bankBean?.M)
        requireView().findViewById<EditText>(R.id.edit_D).setText(bankBean?.D)
        requireView().findViewById<EditText>(R.id.edit_N).setText(bankBean?.N)
    }

    /**
     * Public so other code can read the parsed receipt; it stays null until initData receives a
     * non-empty argument.
     */
    var bankBean : BankResBean? = null

    override fun createPresenter(): BankFragmentPresenter {
        return BankFragmentPresenter()
    }
}
