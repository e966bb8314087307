/*
 * Handles the ID card screen's network work: fetching and downloading recognition models, and
 * sending a captured Bitmap for OCR. loadModel forwards each downloaded model straight to the view
 * without counting, so the view decides when enough are ready. recognizeIdCard encodes the image
 * as Base64 inside reqData. It hands the parsed result, with the original Bitmap and type, to the
 * view for interpretation. Each request needs a non-empty token and, once built, is registered
 * with the view through addNetCall.
 */
package app.idcard

import android.graphics.Bitmap
import app.config.ServerUrls
import app.util.ImageUtils
import app.util.MainThreadUtils
import app.util.ModelDownloadHelper
import common.util.ToastUtil
import com.google.gson.Gson
import com.garvorix.max_library.base.BaseActivityP
import com.garvorix.max_library.base.GarvoRixMax
import com.garvorix.max_library.idcard.IdCardActivity
import com.garvorix.max_library.idcard.IdCardResultBean
import com.garvorix.max_library.idcard.IdcardReqDataBean
import com.garvorix.max_library.bean.ModelBean

class IdCardPresenter : BaseActivityP<IdCardActivity>() {
    val tag = "PIdCard"
    
    /**
     * Fetches model info for modelId and downloads the models. Each one that becomes ready is
     * handed to the view with its local path and product code, one call per model.
     */
    fun loadModel(modelId: String) {
        // isNullOrEmpty sends a null token to the toast branch as well as an empty one.
        if (!GarvoRixMax.token.isNullOrEmpty()) {
            val builder = MainThreadUtils().createPostRequest(
                ServerUrls.instance.gaussUrl() + "gauss/sdk/getModel.json"
            )
                .addHeader("token", GarvoRixMax.token)
                .addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                .addParam("productCode", modelId)
                .setCallback(object : MainThreadUtils.ResultListener {
                    override fun onSuccess(json: String) {
                        // A null result from Gson, such as for an empty body, is skipped by the
                        // let below, and no message is shown.
                        val modelBean = Gson().fromJson(json, ModelBean::class.java)
                        modelBean?.let {
                            if (it.success) {
                                val info = it.data
                                ModelDownloadHelper(object : ModelDownloadHelper.ModelReadyListener {
                                    override fun onModelReady(localModelPath: String?, productCode: String) {
                                        v?.loadModel(localModelPath, productCode)
                                    }
                                }, v).downloadModels(info)
                            } else {
                                ToastUtil.showToast(v, it.message)
                            }
                        }
                    }

                    override fun onError(errorMsg: String) {
                    }
                })
            val request = builder.build()
            v?.addNetCall(request)
        } else {
            ToastUtil.showToast(v, "token不能为空")
        }
    }

    /**
     * Does nothing when the token is null or empty, and shows no toast. On success the bean's
     * success flag is not checked here; handleRecognizeResult receives the whole bean and decides.
     */
    fun recognizeIdCard(img: Bitmap, type: String) {
        if (!GarvoRixMax.token.isNullOrEmpty()) {
            // The whole bitmap is Base64-encoded into the reqData JSON, so the request size grows
            // with the image, and no file part is sent.
            val imgStr: String = ImageUtils.bitmapToBase64(img)
            val reqDataBean = IdcardReqDataBean(
                GarvoRixMax.outside_no,
                System.currentTimeMillis().toString(),
                imgStr
            )
            val builder = MainThreadUtils().createPostRequest(
                ServerUrls.instance.gaussUrl() + "gauss/api/idcard_ocr_sdk.json"
            )
                .addHeader("token", GarvoRixMax.token)
                .addParam("serviceName", "idcard_ocr_sdk")
                .addParam("platformNo", GarvoRixMax.platformNo)
                .addParam("reqData", Gson().toJson(reqDataBean))
                .addParam("type", type)
                .setCallback(object : MainThreadUtils.ResultListener {
                    override fun onSuccess(json: String) {
                        val resultBean = Gson().fromJson(json, IdCardResultBean::class.java)
                        v?.handleRecognizeResult(img, resultBean, type)
                    }

                    // On failure only the loading state is cleared; errorMsg is not passed on.
                    override fun onError(errorMsg: String) {
                        v?.stopLoading()
                    }
                })

            val request = builder.build()
            v?.addNetCall(request)
        }
    }
}
