/*
 * Uploads a business-card image as a multipart POST to the card OCR endpoint and reports the
 * outcome through v. uploadCard shows loading, then builds the request from the token, the image
 * file and a JSON reqData. The callback stops loading and then takes one of two paths. On success
 * it passes the parsed data, tagged with the local image path, as JSON to notifySuccess; otherwise
 * it passes the error text to showLoadError.
 */
package app.card

import app.config.ServerUrls
import app.util.MainThreadUtils
import com.google.gson.Gson
import com.garvorix.max_library.base.BaseActivityP
import com.garvorix.max_library.base.GarvoRixMax
import com.garvorix.max_library.card.CardActivity
import com.garvorix.max_library.card.CardBean
import com.garvorix.max_library.idcard.IdcardReqDataBean
import java.io.File

class CardPresenter : BaseActivityP<CardActivity>() {

    /**
     * 上传图片
     */
    fun uploadCard(imgPath: String) {
        v.showLoading()
        val url = ServerUrls.gaussUrl+"gauss/api/business_card_ocr_v2.json"
        // reqData holds outside_no, the current time in milliseconds as a string, and an empty
        // third field, and Gson serializes it into the reqData form field.
        val reqData = IdcardReqDataBean(GarvoRixMax.outside_no, System.currentTimeMillis().toString(),"")
        val builder =
            MainThreadUtils().createPostRequest(url)
                .addHeader("Content-Type", "multipart/form-data")
                .addHeader("token", GarvoRixMax.gaussToken)
                .addFile("image", File(imgPath))
                .addParam("reqData", Gson().toJson(reqData))
                .addParam("serviceName", "business_card_ocr_v2")
                .addParam("platformNo", GarvoRixMax.platformNo)
                .setCallback(object : MainThreadUtils.ResultListener{
                    override fun onError(errorMsg: String) {
                        v?.stopLoading()
                        v?.showLoadError(errorMsg)
                    }

                    override fun onSuccess(json: String) {
                        v?.stopLoading()
                        v?.stopLoading()
                        val bean = Gson().fromJson(json, CardBean::class.java)
                        if (bean.success){
                            // The local path is set on the parsed data before it is serialized
                            // again, so the JSON handed to notifySuccess includes it.
                            bean.data.imgPath = imgPath
                            v?.notifySuccess(Gson().toJson(bean.data))
                        } else{
                            v?.showLoadError(bean.message)
                        }
                    }
                })
        builder.build()
    }

}
