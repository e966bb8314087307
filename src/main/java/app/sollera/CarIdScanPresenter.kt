/*
 * Runs a two-step image OCR. uploadVrc posts the image and receives a job number, and
 * getFinalResult then queries the result endpoint with that number. OcrCallback keeps the number.
 * When the reply carries one specific text, RetryTask waits three seconds on the networkIO
 * executor and calls getFinalResult again, repeating until some other reply arrives. Successful
 * data is converted to CardOcrData for v.loadResult, and loadModel ends in v.startSession.
 */
package app.sollera

import android.text.TextUtils
import app.config.ServerUrls
import app.util.AppExecutors
import app.util.MainThreadUtils
import app.util.ModelDownloadHelper
import common.util.ToastUtil
import com.google.gson.Gson
import com.garvorix.max_library.base.BaseActivityP
import com.garvorix.max_library.base.GarvoRixMax
import com.garvorix.max_library.bean.ModelBean
import com.garvorix.max_library.sollera.CarIdScanActivity
import com.garvorix.max_library.sollera.OcRequestDataBean
import com.garvorix.max_library.sollera.OcrNoResultBean
import java.io.File

class CarIdScanPresenter : BaseActivityP<CarIdScanActivity>() {

    /**
     * 获取扫描结果
     */
    fun getFinalResult(no: String) {
        GarvoRixMax.token
        val builder =
            MainThreadUtils().createPostRequest("${ServerUrls.gaussUrl}gauss/vrc_ocr/finalResult.json")
                .addHeader("token", GarvoRixMax.token)
                .addParam("no", no)
                .addParam("platformNo", GarvoRixMax.platformNo)
                .setCallback(OcrCallback(no))
        val request = builder.build()
        v?.addNetCall(request)
    }

    /**
     * Keeps the job number so that RetryTask can query the same job again.
     */
    inner class OcrCallback(private val no: String) : MainThreadUtils.ResultListener {
        override fun onError(errorMsg: String?) {
            v.showError("0", "服务器异常")
        }

        override fun onSuccess(json: String?) {
            val carOcrResult = Gson().fromJson(json, CarOcrResult::class.java)
            if (carOcrResult.success) {
                val data = carOcrResult.data
                // data is declared as Any, so Gson yields maps or lists for it, and serializing it
                // to JSON and parsing it back produces the typed CardOcrData.
                val cardOcrData = Gson().fromJson(Gson().toJson(data), CardOcrData::class.java)
                v?.loadResult(cardOcrData)
            } else {
                val data = carOcrResult.data
                // A retry is scheduled only when data's string form equals this exact text. Every
                // other failure, including null data, goes to showError with the numeric
                // error_code turned into a string.
                if (TextUtils.equals(data?.toString(),"无效的编号或正在处理")) {
                    AppExecutors.getInstance().networkIO().execute(RetryTask())
                } else {
                    v?.showError(carOcrResult.error_code.toString(), carOcrResult.message.orEmpty())
                }
            }
        }

        inner class RetryTask : Runnable {
            override fun run() {
                // Blocks the executor thread for 3000 ms before querying again; nothing counts
                // attempts, so this repeats for as long as the same text comes back.
                Thread.sleep(3000L)
                getFinalResult(no)
            }
        }
    }

    fun loadModel(modelId: String){
        // A null or empty token skips the request and only shows a toast.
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
                        modelResponse?.apply {
                            if (success) {
                                ModelDownloadHelper(object : ModelDownloadHelper.ModelReadyListener{
                                    override fun onModelReady(modelPath: String?, code: String) {
                                        // Here the ready model leads to startSession, using the
                                        // path and code supplied by ModelDownloadHelper.
                                        v?.startSession(modelPath, code)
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

    /**
     * 上传图片并获取编号
     */
    fun uploadVrc(
        serviceName: String,
        platformNo: String,
        image: File,
        type: String
    ) {
        // reqData holds outside_no plus the current time in milliseconds as a string.
        val ocRequestDataBean = OcRequestDataBean(GarvoRixMax.outside_no, System.currentTimeMillis().toString())
        val json = Gson().toJson(ocRequestDataBean)
        MainThreadUtils().createPostRequest("${ServerUrls.gaussUrl}gauss/api/vrc_ocr_sdk.json")
            .addHeader("token", GarvoRixMax.token)
            .addHeader("Content-Type", "multipart/form-data")
            .addParam("serviceName", serviceName)
            .addParam("platformNo", platformNo)
            .addParam("reqData", json)
            .addParam("type", type)
            .addFile("image", image)
            .setCallback(object : MainThreadUtils.ResultListener{
                override fun onError(errorMsg: String?) {
                    v?.showError("0", "服务器异常")
                }

                override fun onSuccess(json: String?) {
                    val ocrNoResultBean = Gson().fromJson(json, OcrNoResultBean::class.java)
                    if (ocrNoResultBean.success) {
                        // On success, data is the job number, and it immediately starts the first
                        // getFinalResult query.
                        getFinalResult(ocrNoResultBean.data)
                    } else {
                        v?.showError(ocrNoResultBean.error_code, ocrNoResultBean.message)
                    }
                }
            }).build().apply {
                v?.addNetCall(this)
            }
    }


}
