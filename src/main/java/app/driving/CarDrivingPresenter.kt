/*
 * Runs the vehicle OCR screen's network work: it fetches model info, downloads the models and
 * tells the view to load detection once two have reported ready. Separately, it uploads an image
 * file for recognition and returns the parsed data to the view as JSON. Both flows build requests
 * with MainThreadUtils, and their callbacks act on the view v, which may be null, so every view
 * call is guarded. loadCount is the only state shared between callbacks, and it lives as long as
 * the presenter.
 */
package app.driving

import android.text.TextUtils
import app.config.ServerUrls
import app.util.MainThreadUtils
import app.util.ModelDownloadHelper
import common.util.ToastUtil
import com.google.gson.Gson
import com.garvorix.max_library.base.BaseActivityP
import com.garvorix.max_library.base.GarvoRixMax
import com.garvorix.max_library.bean.DrivingRestBean
import com.garvorix.max_library.bean.ModelBean
import com.garvorix.max_library.driving.CarDrivingActivity
import com.garvorix.max_library.idcard.IdcardReqDataBean
import java.io.File

class CarDrivingPresenter : BaseActivityP<CarDrivingActivity>() {
    /**
     * Counts onModelReady calls across every loadModel call and is never reset here. With two
     * models, the first ready gives 1 and does nothing, and the second gives 2 and triggers
     * loadDetectionModel. Any later ready also passes the >= 2 test.
     */
    var loadCount = 0

    /**
     * Requires a non-empty GarvoRixMax.token; otherwise only a toast is shown and no request is
     * built. The data from a successful response is passed to ModelDownloadHelper, which calls its
     * listener once per ready model.
     */
    fun loadModel(modelId: String) {
        if (!TextUtils.isEmpty(GarvoRixMax.token)) {
            val builder = MainThreadUtils().createPostRequest(
                ServerUrls.instance.gaussUrl() + "gauss/sdk/getModel.json"
            )
                .addHeader("token", GarvoRixMax.token)
                .addParam("productCode", modelId)
                .setCallback(object : MainThreadUtils.ResultListener {
                    override fun onSuccess(json: String) {
                        // Gson returns null for an empty body, and the null check below skips that
                        // case silently; a bean whose success is false shows the server message
                        // instead.
                        val modelBean = Gson().fromJson(json, ModelBean::class.java)
                        if (modelBean != null) {
                            if (modelBean.success) {
                                val info = modelBean.data
                                ModelDownloadHelper(object :
                                    ModelDownloadHelper.ModelReadyListener {
                                    // Runs once per downloaded model. The path and product code are
                                    // not used here; only the count matters.
                                    override fun onModelReady(localModelPath: String?, productCode: String) {
                                        loadCount++
                                        // both models must be ready before detection can start
                                        if (loadCount >= 2) {
                                            v?.loadDetectionModel()
                                        }
                                    }
                                }, v).downloadModels(info)
                            } else {
                                ToastUtil.showToast(v, modelBean.message)
                            }
                        }
                    }

                    override fun onError(errorMsg: String) {
                        ToastUtil.showToast(v, errorMsg)
                    }
                })

            // The request is built only after the callback is set, so the listener travels with
            // the request handed to the view through addNetCall.
            val request = builder.build()
            v?.addNetCall(request)
        } else {
            ToastUtil.showToast(v, "token不能为空")
        }
    }

    /**
     * Shows loading, then posts the file at imagePath as the multipart field image, together with
     * reqData, serviceName, platformNo and type. Every outcome stops loading first; failures show
     * an error on the view.
     */
    fun recognizeImage(imagePath: String, type: String) {
        v?.showLoading()
        // The third argument is empty because the image goes as a file part here, whereas the ID
        // card flow puts Base64 text in that slot. The second argument is the current time in
        // milliseconds as a string.
        val reqData = IdcardReqDataBean(
            GarvoRixMax.outside_no,
            System.currentTimeMillis().toString(),
            ""
        )

        val builder = MainThreadUtils().createPostRequest(
            ServerUrls.instance.gaussUrl() + "gauss/api/vehicle_ocr_sdk.json"
        )
            .addHeader("token", GarvoRixMax.token)
            .addHeader("Content-Type", "multipart/form-data")
            .addFile("image", File(imagePath))
            .addParam("reqData", Gson().toJson(reqData))
            .addParam("serviceName", "vehicle_ocr_sdk")
            .addParam("platformNo", GarvoRixMax.platformNo)
            .addParam("type", type)
            .setCallback(object : MainThreadUtils.ResultListener {
                override fun onSuccess(json: String) {
                    v?.stopLoading()
                    val restBean = Gson().fromJson(json, DrivingRestBean::class.java)
                    if (restBean.success) {
                        // The local image path and the type are copied into data, so the JSON
                        // returned to the view carries them alongside the recognized fields.
                        restBean.data.imgPath = imagePath
                        restBean.data.config_str = type
                        v?.returnResult(Gson().toJson(restBean.data))
                    } else {
                        v?.showError(restBean.message)
                    }
                }

                override fun onError(errorMsg: String) {
                    v?.stopLoading()
                    v?.showError(errorMsg)
                }
            })

        builder.build()
    }
}
