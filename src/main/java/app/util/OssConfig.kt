package app.util

import app.config.ServerUrls
import org.json.JSONObject
import java.io.File

/**
 * Where the camera screens send the pictures the model was unsure of (bad samples), one folder per
 * category. The uploader posts the file to the OCR server's oss/upload.json and calls back whether
 * it was taken (false when the file is missing or the server refuses it).
 */
object OssConfig {
    @JvmField
    val uploader = Uploader()

    class Uploader {
        fun upload(file: File, category: String, callback: (Boolean) -> Unit) {
            if (!file.isFile) {
                callback(false)
                return
            }
            MainThreadUtils().createPostRequest(ServerUrls.getGaussUrl() + "oss/upload.json")
                .addParam("category", category)
                .addFile("file", file)
                .setCallback(object : MainThreadUtils.ResultListener {
                    override fun onSuccess(json: String?) {
                        callback(runCatching { JSONObject(json!!).optBoolean("success") }.getOrDefault(false))
                    }

                    override fun onError(errorMsg: String?) {
                        callback(false)
                    }
                })
                .build()
        }
    }
}
