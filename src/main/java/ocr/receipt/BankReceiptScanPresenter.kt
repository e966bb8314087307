/*
 * Uploads a bank-slip image read from a file path to the gauss bank_slips_ocr endpoint and reports
 * to BankReciptScanActivity. uploadReceipt builds reqData as a JsonObject of outside_no and the
 * current time as a number, sends it with the file, token and platform number, and registers the
 * built call with the view. The listener applies two checks, first the response success flag, then
 * data.flag, before passing data.res to onReceiptRecognized.
 */
package ocr.receipt

import app.config.ServerUrls
import app.util.MainThreadUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.garvorix.max_library.bank_receipt.BankReciptBean
import com.garvorix.max_library.bank_receipt.BankReciptScanActivity
import com.garvorix.max_library.base.BaseActivityP
import com.garvorix.max_library.base.GarvoRixMax
import java.io.File

class BankReceiptScanPresenter : BaseActivityP<BankReciptScanActivity>() {
    fun uploadReceipt(image:String) {
        v?.showLoading()
        val url = ServerUrls.gaussUrl + "gauss/api/bank_slips_ocr.json"
        // The timestamp is added as a number, unlike the card and license flows, which send it as
        // a string.
        val jsonObject= JsonObject().run {
            addProperty("outside_no", GarvoRixMax.outside_no)
            addProperty("timestamp",System.currentTimeMillis())
            this
        }
        val callback = object: MainThreadUtils.ResultListener {
            // The transport error text is not shown; the view receives the fixed code "500" with a
            // fixed message.
            override fun onError(errorMsg: String?) {
                v?.stopLoading()
                v?.showError("500","服务器出错...")
            }

            override fun onSuccess(json: String?) {
                v?.stopLoading()
                val resultBean = Gson().fromJson(json, BankReciptBean::class.java)
                // A failed response reports error_code and message; a successful response whose
                // data.flag is false reports data.code and data.msg instead.
                if (!resultBean.success) {
                    v?.showError(resultBean.error_code,resultBean.message)
                } else {
                    if (!resultBean.data.flag) {
                        v?.showError(resultBean.data.code,resultBean.data.msg)
                    }else{
                        v?.onReceiptRecognized(resultBean.data.res)
                    }
                }
            }
        }

        val call = MainThreadUtils().createPostRequest(url)
            .addHeader("Content-Type", "multipart/form-data")
            .addHeader("token", GarvoRixMax.gaussToken)
            .addFile("image", File(image))
            .addParam("serviceName","bank_slips_ocr")
            .addParam("platformNo", GarvoRixMax.platformNo)
            .addParam("reqData", Gson().toJson(jsonObject))
            .setListener(callback)
            .build()

        // v!! throws NullPointerException if the view is null when the call is registered.
        v!!.addNetCall(call)
    }
}
