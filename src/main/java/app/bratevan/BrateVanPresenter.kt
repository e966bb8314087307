/*
 * Uploads a vehicle certificate image as a multipart POST whose reqData JSON holds
 * GarvoRixMax.outside_no and the current time in milliseconds, then parses the reply into a
 * BrateVanBean. On success the local image path is written into the returned data, and that data
 * is re-serialized and passed to returnResult. A failed reply or a transport error shows an error
 * dialog instead. showLoading runs before the request is built, and stopLoading runs at the start
 * of both callbacks.
 */
package app.bratevan

import app.config.ServerUrls
import app.util.MainThreadUtils
import com.google.gson.Gson
import com.garvorix.max_library.base.BaseActivityP
import com.garvorix.max_library.base.GarvoRixMax
import com.garvorix.max_library.car_certificate.BrateVanActivity
import com.garvorix.max_library.car_certificate.BrateVanBean
import com.garvorix.max_library.idcard.IdcardReqDataBean
import java.io.File

/**
 * Holds no state of its own; each call creates its own request builder and Gson instances.
 */
class BrateVanPresenter : BaseActivityP<BrateVanActivity>() {

    /**
     * 车辆证件识别
     */
    fun recognizeVehicleCertificate(
        imgPath: String
    ){
        v.showLoading()
        val url = ServerUrls.getGaussUrl() + "gauss/api/vehicle_certificate_ocr.json"
        //reqData
        val reqDataBean = IdcardReqDataBean(
            GarvoRixMax.outside_no,
            System.currentTimeMillis().toString(),
            ""
        )
        // The image goes as the "image" file part, with reqData, serviceName and platformNo as
        // form fields, and the token header comes from GarvoRixMax.gaussToken.
        MainThreadUtils().createPostRequest(url)
            .addHeader("Content-Type", "multipart/form-data")
            .addHeader("token", GarvoRixMax.gaussToken)
            .addFile("image", File(imgPath))
            .addParam("reqData", Gson().toJson(reqDataBean))
            .addParam("serviceName", "vehicle_certificate_ocr")
            .addParam("platformNo", GarvoRixMax.platformNo)
            .setResultListener(object : MainThreadUtils.ResultListener {
                override fun onSuccess(json: String) {
                    v?.stopLoading()
                    v?.stopLoading()
                    // The raw reply is parsed here, and its success flag then chooses between
                    // delivering data and showing message.
                    val certificateBean = Gson().fromJson(
                        json,
                        BrateVanBean::class.java
                    )
                    if (certificateBean.success) {
                        // The uploaded file's local path is added to the recognized fields, so the
                        // JSON given to returnResult carries both.
                        certificateBean.data.imgPath = imgPath
                        v?.returnResult(
                            Gson().toJson(
                                certificateBean.data
                            )
                        )
                    } else {
                        v?.showErrorDialog(certificateBean.message)
                    }
                }

                // Transport failures end the loading state and show the error text exactly as
                // received.
                override fun onError(errorMsg: String) {
                    v?.stopLoading()
                    v?.showErrorDialog(errorMsg)
                }
            })
            .build()
    }
}
