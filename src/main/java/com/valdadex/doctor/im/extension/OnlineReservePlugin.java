/*
 * Adds an online-reservation entry to the chat extension panel. A tap uses AppManager.goWeb to
 * open the doctor work-period web page for the logged-in doctor, titled with the same reservation
 * string and tagged with Constant.IM_ONLINE_RESERVE.
 */
package com.valdadex.doctor.im.extension;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.valdadex.doctor.R;
import com.valdadex.doctor.manager.AppManager;
import com.valdadex.doctor.model.DoctorInfoCenter;
import com.lib.config.Constant;
import com.lib.config.WebUrlConfig;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

/**
 * 在线预约
 */
public class OnlineReservePlugin implements IPluginModule {
    String consultId;
    Context context;

    Conversation.ConversationType conversationType;
    String targetId;
    public OnlineReservePlugin(Context context ,String consultId){
        this.consultId=consultId;
        this.context=context;
    }


    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.im_ext_online_reserve);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.im_online_reserve);
    }

    @Override
    public void onClick(final Fragment currentFragment, final RongExtension extension) {
        conversationType = extension.getConversationType();
        targetId=extension.getTargetId();
        // The query fixes professionType at 101 and takes the doctor id from DoctorInfoCenter, so
        // with id D1 the page is DOCTORWORKPERIOD?doctorId=D1&professionType=101. The doctor info
        // bean must already be loaded, since a null bean throws here.
        String mPage = WebUrlConfig.DOCTORWORKPERIOD + "?doctorId=" + DoctorInfoCenter.getInstance().getDoctorInfoBean().getDoctorId()+"&professionType=101";
        // Navigation uses the context given at construction, not the extension's.
        AppManager.getInstance().goWeb(context, mPage,context.getResources().getString(R.string.im_online_reserve), Constant.IM_ONLINE_RESERVE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
