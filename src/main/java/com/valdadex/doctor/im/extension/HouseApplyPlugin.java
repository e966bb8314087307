/*
 * Adds a hospital-admission application entry to the chat extension panel. A tap asks the
 * OperaManager singleton for the consultation's case record and registers a listener for the
 * answer. Only a case whose status is 1 leads to a confirmation dialog, and confirming opens
 * HolderActivity hosting HospitalHouseApplyFragment with the consultation id. Otherwise the doctor
 * gets a toast saying no case record has been written, so admission cannot be applied for.
 */
package com.valdadex.doctor.im.extension;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.valdadex.doctor.R;
import com.valdadex.doctor.activity.HolderActivity;
import com.valdadex.doctor.fragment.im.HospitalHouseApplyFragment;
import com.valdadex.doctor.manager.OperaManager;
import com.valdadex.doctor.model.ConsultCaseBean;
import com.lib.utils.ToastUtils;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

/**
 * 住院申请
 */
public class HouseApplyPlugin implements IPluginModule {


    String consultId;
    Context context;

    Conversation.ConversationType conversationType;
    String targetId;
    public HouseApplyPlugin(Context context ,String consultId){
        this.consultId=consultId;
        this.context=context;
    }


    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.im_ext_house_apply);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.im_house_apply);
    }

    @Override
    public void onClick(final Fragment currentFragment, final RongExtension extension) {
        OperaManager.getInstance().requestConsultCase(consultId);
        OperaManager.getInstance().setOnFindRecoredListener(new OperaManager.OnFindConsultCaseListener() {
            @Override
            public void result(ConsultCaseBean caseBean) {
                // A null result and any status other than 1 both lead to the toast; for example,
                // status 0 counts as having no case record.
                if (caseBean!=null&&caseBean.getCaseStatus()==1){
                    // The dialog is built on the context given at construction, not on
                    // currentFragment's, and it uses the QMUI default skin manager for that
                    // context.
                    QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(context)
                            .setTitle("住院申请")
                            .setMessage("是否为患者开具住院申请")
                            .setSkinManager(QMUISkinManager.defaultInstance(context))
                            .addAction("取消", new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                }
                            });
                    // Icon resource 0 gives the confirm action no icon, and ACTION_PROP_POSITIVE
                    // styles it as the positive choice.
                    builder.addAction(0,"确定", QMUIDialogAction.ACTION_PROP_POSITIVE, new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            dialog.dismiss();
                            Bundle bundle = new Bundle();
                            // The consultation id travels in the bundle under "consultId", which
                            // is the key the hosted fragment has to read.
                            bundle.putString("consultId",consultId);
                            Intent intent = HolderActivity.of(context, HospitalHouseApplyFragment.class, bundle);
                            context.startActivity(intent);
                        }
                    }).create(R.style.QMUI_Dialog).show();
                }else {
                    ToastUtils.showToast("您还没有为患者开具病历，不能提交住院申请");
                }


            }
        });


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
