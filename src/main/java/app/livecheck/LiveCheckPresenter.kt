package app.livecheck

import android.graphics.Bitmap
import app.config.ServerUrls
import app.util.ImageUtils
import app.util.MainThreadUtils
import app.util.ModelDownloadHelper
import com.garvorix.max_library.base.BaseActivityP
import com.garvorix.max_library.base.GarvoRixMax
import com.garvorix.max_library.bean.ModelBean
import com.garvorix.max_library.idcard.IdcardReqDataBean
import com.garvorix.max_library.livecheck.LiveCheckActivity
import com.google.gson.Gson
import common.util.ToastUtil
import org.json.JSONObject

/**
 * Fetches the face models, then lets the screen analyse frames; sends the live face either to be
 * charged (liveness only) or to be checked against the name and ID number.
 */
class LiveCheckPresenter : BaseActivityP<LiveCheckActivity>() {

    /**
     * Downloads the product's models (face_detect.pb and face_keypoint.pb) into the external cache;
     * once all of them are there the screen starts analysing frames.
     */
    fun loadModel(productCode: String) {
        if (GarvoRixMax.token.isEmpty()) {
            ToastUtil.showToast(v, "token不能为空")
            return
        }
        val request = MainThreadUtils().createPostRequest(ServerUrls.getGaussUrl() + "gauss/sdk/getModel.json")
            .addHeader("token", GarvoRixMax.token)
            .addParam("productCode", productCode)
            .setCallback(object : MainThreadUtils.ResultListener {
                override fun onSuccess(json: String?) {
                    val modelBean = Gson().fromJson(json, ModelBean::class.java) ?: return
                    if (!modelBean.success) {
                        ToastUtil.showToast(v, modelBean.message)
                        return
                    }
                    var ready = 0
                    ModelDownloadHelper(object : ModelDownloadHelper.ModelReadyListener {
                        override fun onModelReady(localModelPath: String?, productCode: String) {
                            if (localModelPath != null && ++ready == modelBean.data.size) {
                                v?.markCameraStarted()
                            }
                        }
                    }, v).downloadModels(modelBean.data)
                }

                override fun onError(errorMsg: String?) {
                    ToastUtil.showToast(v, errorMsg)
                }
            })
            .build()
        v?.addNetCall(request)
    }

    /**
     * Liveness only: the face is sent to live_detection_sdk, which charges the check; the reply
     * goes to the screen as it is.
     */
    fun charge(image: Bitmap) {
        send("live_detection_sdk", image, emptyMap(), object : MainThreadUtils.ResultListener {
            override fun onSuccess(json: String) {
                v?.onDeductionResult(image, json)
            }

            override fun onError(errorMsg: String?) {
                v?.stopLoading()
                v?.showDeductionError(errorMsg ?: "")
            }
        })
    }

    /**
     * Identity check: the face with the name and ID number it must belong to.
     */
    fun verifyIdentity(image: Bitmap, idNo: String, name: String) {
        v?.showLoading()
        send("face_verify_sdk", image, mapOf("idNo" to idNo, "name" to name), object : MainThreadUtils.ResultListener {
            override fun onSuccess(json: String) {
                v?.stopLoading()
                val reply = JSONObject(json)
                if (reply.optBoolean("success")) {
                    v?.onIdVerifySuccess(image)
                } else {
                    v?.onIdVerifyFailed(reply.optInt("error_code"), reply.optString("message"))
                }
            }

            override fun onError(errorMsg: String?) {
                v?.stopLoading()
                v?.onIdVerifyFailed(500, "服务器异常")
            }
        })
    }

    private fun send(serviceName: String, image: Bitmap, extra: Map<String, String>, listener: MainThreadUtils.ResultListener) {
        val reqData = IdcardReqDataBean(GarvoRixMax.outside_no, System.currentTimeMillis().toString(), ImageUtils.bitmapToBase64(image))
        val builder = MainThreadUtils().createPostRequest(ServerUrls.getGaussUrl() + "gauss/api/$serviceName.json")
            .addHeader("token", GarvoRixMax.token)
            .addParam("serviceName", serviceName)
            .addParam("platformNo", GarvoRixMax.platformNo)
            .addParam("reqData", Gson().toJson(reqData))
        for ((key, value) in extra) {
            builder.addParam(key, value)
        }
        v?.addNetCall(builder.setCallback(listener).build())
    }
}
