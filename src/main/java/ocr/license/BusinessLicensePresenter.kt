/*
 * Uploads a business-license photo to the gauss bizlicense_ocr endpoint and reports back to
 * BusinessLicenseActivity. The request follows the same order as the bank-card flow: loading is
 * shown, a reqData bean is built from outside_no and the current time in milliseconds as a string,
 * and the file, token and platform number are sent as multipart fields. On a reply the listener
 * stops loading and either hands the data to deliverResult or shows the server message.
 */
package ocr.license

import app.config.ServerUrls
import app.util.MainThreadUtils
import com.google.gson.Gson
import com.garvorix.max_library.base.BaseActivityP
import com.garvorix.max_library.base.GarvoRixMax
import com.garvorix.max_library.business_license.BusinessLicenseActivity
import com.garvorix.max_library.business_license.BusinessLicenseBean
import com.garvorix.max_library.idcard.IdcardReqDataBean
import java.io.File

class BusinessLicensePresenter : BaseActivityP<BusinessLicenseActivity>() {

    fun uploadBusinessLicense(imgPath:String) {
        // v!! throws if no view is attached; the later callbacks use v?. and are skipped for a
        // null view.
        v!!.showLoading()
        val url = ServerUrls.gaussUrl + "gauss/api/bizlicense_ocr.json"
        val reqData = IdcardReqDataBean(GarvoRixMax.outside_no, System.currentTimeMillis().toString(), "")
        MainThreadUtils().createPostRequest(url)
            .addHeader("Content-Type", "multipart/form-data")
            .addHeader("token", GarvoRixMax.gaussToken)
            .addParam("serviceName","bizlicense_ocr")
            .addParam("platformNo", GarvoRixMax.platformNo)
            .addParam("reqData", Gson().toJson(reqData))
            .addFile("image",File(imgPath))
            .setListener(object : MainThreadUtils.ResultListener {
                override fun onError(errorMsg: String) {
                    v?.stopLoading()
                    v?.showErrorDialog(errorMsg)
                }
                override fun onSuccess(json: String) {
                    v?.stopLoading()
                    v?.stopLoading()
                    val resultBean = Gson().fromJson(json, BusinessLicenseBean::class.java)
                    if (resultBean.success) {
                        // The image path is stored on the parsed data so the JSON given to
                        // deliverResult carries it alongside the recognized fields.
                        resultBean.data.imgPath =imgPath
                        v?.deliverResult(Gson().toJson(resultBean.data))
                    } else {
                        v?.showErrorDialog(resultBean.message)
                    }
                }
            }).build()
    }
}
