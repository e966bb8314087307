/*
 * initView closes the screen when no image Uri arrived; otherwise it shows the picture and asks
 * the presenter to upload it. onReceiptRecognized and showError are this screen's two ways to show
 * the outcome.
 */
package com.garvorix.max_library.bank_receipt

import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.ImageView
import app.util.DialogUtils
import com.garvorix.max_library.R
import com.garvorix.max_library.base.BaseActivity
import com.google.gson.Gson
import ocr.receipt.BankReceiptDisplayPresenter

/**
 * Shows a bank slip chosen as a picture (the intent's data Uri), sends it for recognition and
 * shows the recognised fields in a BankFragment under the picture.
 */
class BankReciptDisplayActivity : BaseActivity<BankReceiptDisplayPresenter>() {
    override fun getLayoutId(): Int {
        return R.layout.activity_bank_recipt_display
    }

    override fun createPresenter(): BankReceiptDisplayPresenter {
        return BankReceiptDisplayPresenter()
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { finish() }
        val image = intent.data
        if (image == null) {
            finish()
            return
        }
        // If the Uri cannot be opened the stream is null, the view gets a null bitmap, and the
        // upload below still runs.
        findViewById<ImageView>(R.id.iv_img).setImageBitmap(contentResolver.openInputStream(image)?.use { BitmapFactory.decodeStream(it) })
        p.uploadReceipt(image)
    }

    fun onReceiptRecognized(receipt: BankResBean) {
        val fragment = BankFragment()
        fragment.arguments = Bundle().apply { putString("data", Gson().toJson(receipt)) }
        // Each result replaces whatever is in fl_content, passing the receipt to the fragment as a
        // JSON string under "data".
        supportFragmentManager.beginTransaction().replace(R.id.fl_content, fragment).commit()
    }

    fun showError(errorcode: String?, errorMsg: String?) {
        // errorcode is not shown, and a null message becomes empty.
        DialogUtils.showErrorDialog(this, 0, "失败", errorMsg ?: "", "重试", null)
    }
}
