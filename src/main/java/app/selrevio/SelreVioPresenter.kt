/*
 * Posts a contact message made of six form fields to the data server. It calls onMessageSent only
 * when the reply parses to a result whose success is true. A failed reply or a transport error
 * produces no visible feedback.
 */
package app.selrevio

import app.config.ServerUrls
import app.util.MainThreadUtils
import com.google.gson.Gson
import com.garvorix.max_library.base.BaseActivityP
import com.garvorix.max_library.selrevio.SelreVioActivity

class SelreVioPresenter: BaseActivityP<SelreVioActivity>() {

    fun sendMessage(name:String,phoneNumber:String,companyName:String,email:String,job:String,description:String) {
        MainThreadUtils().createPostRequest(ServerUrls.getDataUrl()+"set/sendMsg.json")
            .addParam("name",name)
            .addParam("phoneNumber",phoneNumber)
            .addParam("companyName",companyName)
            .addParam("email",email)
            .addParam("job",job)
            .addParam("description",description)
            .setResultListener(object : MainThreadUtils.ResultListener{
                override fun onSuccess(json: String?) {
                    // Only the success flag is read, through SelreVioResult, and a null parse
                    // result fails the null check, so nothing is called.
                    val result=Gson().fromJson(json,SelreVioResult::class.java)
                    if (result!=null&&result.success){
                        v?.onMessageSent()
                    }
                }

                override fun onError(errorMsg: String?) {
                }
            })
            .build()
    }
}
