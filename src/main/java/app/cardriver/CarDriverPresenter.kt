/*
 * Sends a driving licence image for recognition as a multipart POST, with a caller-supplied type
 * field alongside the reqData JSON, serviceName and platformNo. The reply is parsed into a
 * DriverRestBean. On success, the image path and type are copied into its data, which is
 * re-serialized and handed to returnResult; otherwise its message goes to showError. Both
 * callbacks call stopLoading first, which balances the showLoading at the start.
 */
package app.cardriver

import app.config.ServerUrls
import app.util.MainThreadUtils
import com.google.gson.Gson
import com.garvorix.max_library.base.BaseActivityP
import com.garvorix.max_library.base.GarvoRixMax
import com.garvorix.max_library.bean.DriverRestBean
import com.garvorix.max_library.car_driver.CarDriverActivity
import com.garvorix.max_library.idcard.IdcardReqDataBean
import java.io.File

class CarDriverPresenter : BaseActivityP<CarDriverActivity>() {

    /**
     * 驾驶证识别
     * @param filePath 文件路径
     */
    fun recognizeDrivingLicense(filePath: String,image: String,type: String){
        v?.let {
            it.showLoading()
        }
        // reqData pairs GarvoRixMax.outside_no with the current epoch-millisecond timestamp,
        // turned into a string before being serialized by Gson.
        val reqDataBean = IdcardReqDataBean(
            GarvoRixMax.outside_no,
            System.currentTimeMillis().toString(),
            ""
        )
        MainThreadUtils().createPostRequest(ServerUrls.getGaussUrl()+"gauss/api/drivinglicence_ocr.json")
            .addHeader("Content-Type", "multipart/form-data")
            .addHeader("token", GarvoRixMax.gaussToken)
            .addFile("image", File(filePath))
            .addParam("reqData", Gson().toJson(reqDataBean))
            .addParam("serviceName", "drivinglicence_ocr")
            .addParam("platformNo", GarvoRixMax.platformNo)
            .addParam("type", type)
            .setResultListener(object : MainThreadUtils.ResultListener {
                // Network errors reuse showError, the same method as a failed reply, passing the
                // error text unchanged.
                override fun onError(errorMsg: String) {
                    v?.stopLoading()
                    v?.showError(errorMsg)
                }

                override fun onSuccess(json: String) {
                    v?.stopLoading()
                    val driverRestBean = Gson().fromJson(
                        json,
                        DriverRestBean::class.java
                    )
                    // type is written back as well as the path, so the returned JSON records which
                    // type the request was sent with.
                    if (driverRestBean.success) {
                        driverRestBean.data.imgPath = filePath
                        driverRestBean.data.type = type
                        v?.returnResult(
                            Gson().toJson(
                                driverRestBean.data
                            )
                        )
                    } else {
                        v?.showError(driverRestBean.message)
                    }
                }

            })
            .build()
    }
}
