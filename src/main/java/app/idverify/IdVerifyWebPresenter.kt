/*
 * Posts identity details to the idverify_h5 endpoint as a JSON body, and on success passes the
 * returned data to the view's loadUrlWithParams.
 */
package app.idverify

import app.config.ServerUrls
import app.util.MainThreadUtils
import common.util.ToastUtil
import com.google.gson.Gson
import com.garvorix.max_library.base.BaseActivityP
import com.garvorix.max_library.idverifyFromh5.IdVerifyWebActivity
import com.garvorix.max_library.idverifyFromh5.ParamUrlBean
import java.util.HashMap

class IdVerifyWebPresenter : BaseActivityP<IdVerifyWebActivity>() {
    /**
     * All seven arguments go into one String map that Gson serializes, so each value is sent as a
     * JSON string under its own key. A response with success false shows its msg as a toast; a
     * null parse result is ignored.
     */
    fun submitVerify(name: String, idCard: String, backUrl: String, time: String, sign: String, global: String, action: String) {
        val gson = Gson()
        val params = HashMap<String, String>()
        params["name"] = name
        params["idCard"] = idCard
        params["backUrl"] = backUrl
        params["time"] = time
        params["sign"] = sign
        params["global"] = global
        params["action"] = action
        
        val builder = MainThreadUtils().createPostRequest(ServerUrls.getGaussUrl() + "gauss/api/idverify_h5.json")
            .addHeader("Content-type", "application/json;charset=UTF-8")
            .createPostRequest(gson.toJson(params))
            .setCallback(object : MainThreadUtils.ResultListener {
                override fun onSuccess(json: String) {
                    val paramUrlBean = Gson().fromJson(json, ParamUrlBean::class.java)
                    paramUrlBean?.let {
                        if (it.success) {
                            getV()?.loadUrlWithParams(it.data)
                        } else {
                            ToastUtil.showToast(v, it.msg)
                        }
                    }
                }

                override fun onError(errorMsg: String) {
                }
            })
        
        builder.build()
    }
}
