/*
 * Sends the invoice requests of the receipt scanning screen through MainThreadUtils and reports
 * back to the view v. Calls on v use safe calls, so a missing view only skips the screen updates.
 * Each call shows loading first and stops it in both callbacks, then hands the built request to
 * the screen with addNetCall. uploadImage posts the photo as multipart form data, with a reqData
 * JSON holding outside_no and a millisecond timestamp. verifyInvoice posts the fields read from
 * the invoice as plain parameters.
 */
package app.invoice

import app.config.ServerUrls
import app.util.MainThreadUtils
import com.garvorix.max_library.base.BaseActivityP
import com.garvorix.max_library.base.GarvoRixMax
import com.garvorix.max_library.receipt.ReceiptSacnActivity
import com.google.gson.JsonObject
import org.json.JSONObject
import java.io.File

/**
 * Reads an invoice from its picture (invoice_ocr), then has the invoice checked (invoice_verify)
 * with the fields read from it.
 */
class ReceiptPresenter : BaseActivityP<ReceiptSacnActivity>() {

    /**
     * On a reply with a non-empty "result" list the screen parses it; else it shows the message.
     */
    fun uploadImage(path: String) {
        v?.showLoading()
        val reqData = JsonObject()
        reqData.addProperty("outside_no", GarvoRixMax.outside_no)
        reqData.addProperty("timestamp", System.currentTimeMillis())
        // The gauss URL ends in "/", so the path is appended directly.
        val request = MainThreadUtils().createPostRequest(ServerUrls.getGaussUrl() + "gauss/api/invoice_ocr.json")
            .addHeader("Content-Type", "multipart/form-data")
            .addHeader("token", GarvoRixMax.gaussToken)
            .addFile("image", File(path))
            .addParam("serviceName", "invoice_ocr")
            .addParam("platformNo", GarvoRixMax.platformNo)
            .addParam("reqData", reqData.toString())
            .setCallback(object : MainThreadUtils.ResultListener {
                override fun onSuccess(json: String) {
                    v?.stopLoading()
                    // A reply that is not JSON becomes null here instead of throwing, and goes to
                    // the error branch.
                    val reply = runCatching { JSONObject(json) }.getOrNull()
                    // The elvis operator binds tighter than ">", so a missing reply or a missing
                    // list counts as length 0. Only a list with at least one item is parsed.
                    if (reply?.optJSONArray("result")?.length() ?: 0 > 0) {
                        v?.parseResult(json)
                    } else {
                        // A null or empty message falls back to the default text.
                        v?.showError(reply?.optString("message").takeUnless { it.isNullOrEmpty() } ?: "识别失败")
                    }
                }

                override fun onError(errorMsg: String?) {
                    v?.stopLoading()
                    v?.showError(errorMsg ?: "服务器异常")
                }
            })
            .build()
        v?.addNetCall(request)
    }

    /**
     * The server's verdict on the invoice goes back with the read fields; a failed call ends with
     * the error state.
     */
    fun verifyInvoice(docType: String, number: String, code: String, checkCode: String, amt: String, createDate: String) {
        v?.showLoading()
        // Unlike uploadImage, there is no multipart header, serviceName or reqData. The six fields
        // are sent as top-level parameters.
        val request = MainThreadUtils().createPostRequest(ServerUrls.getGaussUrl() + "gauss/api/invoice_verify.json")
            .addHeader("token", GarvoRixMax.gaussToken)
            .addParam("platformNo", GarvoRixMax.platformNo)
            .addParam("docType", docType)
            .addParam("number", number)
            .addParam("code", code)
            .addParam("checkCode", checkCode)
            .addParam("amt", amt)
            .addParam("createDate", createDate)
            .setCallback(object : MainThreadUtils.ResultListener {
                override fun onSuccess(json: String) {
                    v?.stopLoading()
                    // The raw reply is passed on unparsed, whatever its content.
                    v?.finishWithResult(json)
                }

                override fun onError(errorMsg: String?) {
                    v?.stopLoading()
                    // A null error message becomes an empty string.
                    v?.finishWithError(errorMsg ?: "")
                }
            })
            .build()
        v?.addNetCall(request)
    }
}
