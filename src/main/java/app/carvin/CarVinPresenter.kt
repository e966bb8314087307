/*
 * Handles VIN-code image recognition and model loading, reporting through v. uploadImage posts the
 * image as multipart form data with a JSON reqData, and the reply goes to either showErrorDialog
 * or reportSuccess. loadModel asks the server for a model by product code. On success it hands the
 * returned data to ModelDownloadHelper, whose ready callback forwards the path and code to
 * v.loadModel. Each built request is passed to v.addNetCall.
 */
package app.carvin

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
import com.garvorix.max_library.car_vin.CarVinActivity
import com.garvorix.max_library.car_vin.VinBean
import java.io.File

class CarVinPresenter : BaseActivityP<CarVinActivity>() {

    fun uploadImage(image: String) {
        v?.showLoading()
        // reqData is built as a JsonObject here, so timestamp goes out as a JSON number, not a
        // string.
        val reqData = JsonObject().apply {
            addProperty("outside_no", GarvoRixMax.outside_no)
            addProperty("timestamp", System.currentTimeMillis())
        }
        MainThreadUtils().createPostRequest("${ServerUrls.gaussUrl}gauss/api/vin_code_ocr_sdk.json")
            .addHeader("Content-Type","multipart/form-data")
            .addHeader("token", GarvoRixMax.token)
            .addFile("image", File(image))
            .addParam("serviceName", "vin_code_ocr_sdk")
            .addParam("platformNo", GarvoRixMax.platformNo)
            .addParam("reqData", Gson().toJson(reqData))
            .setCallback(object : MainThreadUtils.ResultListener{
                override fun onError(errorMsg: String?) {
                    v?.stopLoading()
                    // Any transport error is shown with the fixed code "500" and a fixed message,
                    // and errorMsg itself is not displayed.
                    v?.showErrorDialog("500", "服务器异常...")
                }
                override fun onSuccess(json: String?) {
                    v?.stopLoading()
                    val vinBean = Gson().fromJson(json, VinBean::class.java)
                    // A reply with success false shows the server's error_code and message;
                    // otherwise only its data part is serialized again and reported.
                    if (!vinBean.success) {
                        v?.showErrorDialog(vinBean.error_code, vinBean.message)
                    } else {
                        v?.reportSuccess(Gson().toJson(vinBean.data))
                    }
                }

            }).build().apply {
                v.addNetCall(this)
            }
    }

    fun loadModel(modelId: String){
        // TextUtils.isEmpty is true for both null and "", and in either case no request is sent
        // and only a toast appears.
        if (!TextUtils.isEmpty(GarvoRixMax.token)){
            MainThreadUtils().createPostRequest("${ServerUrls.gaussUrl}gauss/sdk/getModel.json")
                .addHeader("token", GarvoRixMax.token)
                .addParam("productCode", modelId)
                .setCallback(object : MainThreadUtils.ResultListener{
                    override fun onError(errorMsg: String?) {
                        ToastUtil.showToast(v, errorMsg)
                    }

                    override fun onSuccess(json: String?) {
                        val modelResponse = Gson().fromJson(json, ModelBean::class.java)
                        // Gson returns null for an empty body, and then neither a download nor a
                        // toast happens.
                        modelResponse?.apply {
                            if (success) {
                                ModelDownloadHelper(object : ModelDownloadHelper.ModelReadyListener{
                                    override fun onModelReady(modelPath: String?, code: String) {
                                        v?.loadModel(modelPath, code)
                                    }
                                }, v)
                                    .downloadModels(data)
                            } else {
                                ToastUtil.showToast(v, message)
                            }
                        }
                    }
                }).build().apply {
                v?.addNetCall(this)
            }
        } else {
            ToastUtil.showToast(v, "token不能为空")
        }
    }


}
