/*
 * Handles plate recognition and model fetching. recognizePlate posts the image with a reqData
 * object and, on success, hands the re-serialized plate data to finishWithResult; failures show an
 * error dialog with a code and a message. queryModel asks the server for the models of a product
 * code, and a ModelDownloadHelper then fetches them and calls loadModel for each model that is
 * ready. Both requests are built first and then passed to addNetCall.
 */
package app.carplate

import android.text.TextUtils
import app.config.ServerUrls
import app.util.MainThreadUtils
import app.util.ModelDownloadHelper
import common.util.ToastUtil
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.garvorix.max_library.base.BaseActivityP
import com.garvorix.max_library.base.GarvoRixMax
import com.garvorix.max_library.bean.ModelBean
import com.garvorix.max_library.bean.ModelDataBean
import com.garvorix.max_library.car_plate.CarPlateActivity
import com.garvorix.max_library.car_plate.PlateBean
import java.io.File

class CarPlatePresenter : BaseActivityP<CarPlateActivity>() {

    /**
     * 车牌识别
     * @param image 图片路径
     */
    fun recognizePlate(
        image: String,
        ){
        v?.let {
            it.showLoading()
        }
        // reqData is built as a JsonObject rather than IdcardReqDataBean, and addProperty with a
        // Long makes the timestamp serialize as a JSON number, not a string.
        val reqData = JsonObject()
        reqData.addProperty("outside_no", GarvoRixMax.outside_no)
        reqData.addProperty("timestamp", System.currentTimeMillis())
        // This call signs with GarvoRixMax.token, not gaussToken.
        val httpRequest = MainThreadUtils().createPostRequest(ServerUrls.getGaussUrl() + "gauss/api/license_plate_ocr_sdk.json")
            .addHeader("Content-Type", "multipart/form-data")
            .addHeader("token", GarvoRixMax.token)
            .addFile("image", File(image))
            .addParam("serviceName", "license_plate_ocr_sdk")
            .addParam("platformNo", GarvoRixMax.platformNo)
            .addParam("reqData", Gson().toJson(reqData))
            .setResultListener(object : MainThreadUtils.ResultListener {
                // Every transport error shows the same fixed code and text; errorMsg itself is not
                // displayed.
                override fun onError(errorMsg: String?) {
                    v?.stopLoading()
                    v?.showErrorDialog("500", "服务器异常...")
                }

                override fun onSuccess(json: String?) {
                    v?.stopLoading()
                    val plateBean = Gson().fromJson(json, PlateBean::class.java)
                    // A failed reply shows the server's own error_code together with its message.
                    if (!plateBean.success) {
                        v?.showErrorDialog(
                            plateBean.error_code,
                            plateBean.message
                        )
                    } else {
                        // Only the data part of the reply reaches finishWithResult, serialized
                        // back to JSON.
                        v?.finishWithResult(Gson().toJson(plateBean.data))
                    }
                }
            })
            .build()

        // The request returned by build() is registered through addNetCall.
        v.addNetCall(httpRequest)
    }

    /**
     * 获取模型
     */
    fun queryModel(modelId: String) {
        // TextUtils.isEmpty is true for both null and empty tokens; in either case no request is
        // built and a toast is shown instead.
        if (!TextUtils.isEmpty(GarvoRixMax.token)) {
            val httpRequest = MainThreadUtils().createPostRequest(ServerUrls.getGaussUrl() + "gauss/sdk/getModel.json")
                .addHeader("token", GarvoRixMax.token)
                .addParam("productCode", modelId)
                .setResultListener(object : MainThreadUtils.ResultListener {
                    override fun onError(errorMsg: String?) {
                        ToastUtil.show(v, errorMsg)
                    }

                    override fun onSuccess(json: String?) {
                        // Gson returns null for an empty body, and such a reply is skipped without
                        // any message.
                        val modelBean = Gson().fromJson(json, ModelBean::class.java)
                        if (modelBean != null) {
                            if (modelBean.success) {
                                // The whole list from data is passed to the helper in one call
                                // rather than model by model.
                                val models: List<ModelDataBean> = modelBean.data
                                // loadModel runs each time the helper reports a model ready, with
                                // that model's local path and product code.
                                val downloadHelper = ModelDownloadHelper(
                                    object : ModelDownloadHelper.ModelReadyListener {
                                        override fun onModelReady(
                                            localModelPath: String?,
                                            productCode: String
                                        ) {
                                            v?.loadModel(
                                                localModelPath,
                                                productCode
                                            )
                                        }
                                    }, v
                                )
                                downloadHelper.downloadModels(models)
                            } else {
                                // A reply with success false only shows its message as a toast,
                                // and no download starts.
                                ToastUtil.show(v, modelBean.message)
                            }
                        }
                    }
                })
                .build()

            // The model request is registered through addNetCall, the same way as the recognition
            // request.
            v?.addNetCall(httpRequest)
        } else {
            ToastUtil.show(v, "token不能为空")
        }
    }
}
