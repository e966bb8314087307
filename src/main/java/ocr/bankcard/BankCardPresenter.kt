/*
 * Sends a bank-card photo to the gauss bankcard_ocr endpoint as a multipart POST and routes the
 * outcome back to the attached BankCardActivity. uploadBankCard shows loading, builds reqData from
 * GarvoRixMax.outside_no and the current time, and attaches the image file with service and
 * platform parameters. The listener stops loading, then returns the parsed card data tagged with
 * the local image path, or shows an error dialog.
 */
package ocr.bankcard

import app.config.ServerUrls
import app.util.MainThreadUtils
import com.google.gson.Gson
import com.garvorix.max_library.bank_card.BankCardActivity
import com.garvorix.max_library.bank_card.BankCardBean
import com.garvorix.max_library.base.BaseActivityP
import com.garvorix.max_library.base.GarvoRixMax
import com.garvorix.max_library.idcard.IdcardReqDataBean
import java.io.File

class BankCardPresenter : BaseActivityP<BankCardActivity>()  {
    fun uploadBankCard(imgPath:String) {
        // v!! throws NullPointerException when no view is attached, before any request is built;
        // the callbacks use v?. so they do nothing if the view has gone.
        v!!.showLoading()
        val url = ServerUrls.gaussUrl + "gauss/api/bankcard_ocr.json"
        val dataBean = IdcardReqDataBean(GarvoRixMax.outside_no , System.currentTimeMillis().toString(), "")
        MainThreadUtils().createPostRequest(url)
            .addHeader("Content-Type", "multipart/form-data")
            .addHeader("token", GarvoRixMax.gaussToken)
            .addFile("image", File(imgPath))
            .addParam("reqData", Gson().toJson(dataBean))
            .addParam("serviceName","bankcard_ocr")
            .addParam("platformNo", GarvoRixMax.platformNo)
            .setListener(object : MainThreadUtils.ResultListener {
                override fun onError(errorMsg: String) {
                    v?.stopLoading()
                    v?.showErrorDialog(errorMsg)
                }
                override fun onSuccess(json: String) {
                    v?.stopLoading()
                    v?.stopLoading()
                    val resultBean = Gson().fromJson(json, BankCardBean::class.java)
                    if (resultBean.success) {
                        // The local path is written into the server's data before it is
                        // serialized, so the caller receives the recognized fields together with
                        // the photo's path.
                        resultBean.data.imgPath = imgPath
                        v?.finishWithResult(Gson().toJson(resultBean.data))
                    } else {
                        // With success false nothing is returned to the caller; only the server
                        // message is shown.
                        v?.showErrorDialog(resultBean.message)
                    }
                }
            })
            .build()
    }
}
