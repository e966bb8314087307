/*
 * Adds a referral entry to the chat extension panel. A tap asks whether the patient has already
 * been served. Answering no opens the doctor-list web page with Constant.TRANSFER_REFUND.
 * Answering yes first checks, depending on the saved diagnosis type, that a consultation summary
 * or a case record exists. If it does, the same doctor-list page opens with
 * Constant.TRANSFER_DOCTORLIST; if it does not, the doctor is sent to write the summary or record
 * instead.
 */
package com.valdadex.doctor.im.extension;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.valdadex.doctor.R;
import com.valdadex.doctor.activity.im.WriteRecordsActivity;
import com.valdadex.doctor.activity.im.WriteSummarizeActivity;
import com.valdadex.doctor.manager.AppManager;
import com.valdadex.doctor.manager.OperaManager;
import com.valdadex.doctor.model.ConsultCaseBean;
import com.lib.config.Constant;
import com.lib.config.WebUrlConfig;
import com.lib.utils.CommonUtil;
import com.lib.utils.SPManager;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

/**
 * 转诊申请
 */
public class TransferPlugin implements IPluginModule {


    String consultId;
    Context context;

    Conversation.ConversationType conversationType;
    String targetId;
    public TransferPlugin(Context context ,String consultId){
        this.consultId=consultId;
        this.context=context;
    }


    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.im_ext_transfer);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.im_transfer);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        conversationType = extension.getConversationType();
        targetId=extension.getTargetId();
        // The dialog and every later navigation use the context of the fragment that is current at
        // the tap, not the context given at construction.
        new QMUIDialog.MessageDialogBuilder(currentFragment.getContext())
                .setMessage("是否已为患者提供问诊服务")
                .setSkinManager(QMUISkinManager.defaultInstance(currentFragment.getContext()))
                .addAction("否/转诊退费", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        // Every doctor-list opening in this class uses WebUrlConfig.DOCTORLIST
                        // with the title 选择转诊医生; only the Constant passed last differs between the
                        // refund and no-refund paths.
                        AppManager.getInstance().goWeb(currentFragment.getContext(), WebUrlConfig.DOCTORLIST,"选择转诊医生",Constant.TRANSFER_REFUND);
                    }
                })
                .addAction(0,"是/转诊不退费", QMUIDialogAction.ACTION_PROP_POSITIVE, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        // Only types 1 and 2 lead anywhere; any other stored value dismisses the
                        // dialog and does nothing more.
                        int type = SPManager.sGetInt(Constant.SP_DIAGNOSIS_TYPE);
                        if (type == 1){
                            // Type 1 gates the referral on a consultation summary through
                            // OperaManager's summary lookup. Type 2 below gates it on a case
                            // record with status 1, as HouseApplyPlugin does.
                            OperaManager.getInstance().requestConsultSummmary(consultId);
                            OperaManager.getInstance().setOnFindSummaryListener(new OperaManager.OnFindSummaryCaseListener() {
                                @Override
                                public void result(Boolean hasSummary) {
                                    // hasSummary is a Boolean that is unboxed here, so a null
                                    // result throws.
                                    if (hasSummary){
                                        AppManager.getInstance().goWeb(currentFragment.getContext(), WebUrlConfig.DOCTORLIST,"选择转诊医生",Constant.TRANSFER_DOCTORLIST);
                                    }else {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("consultId",consultId);
                                        // Without a summary the referral stops here, and
                                        // WriteSummarizeActivity opens with the consultation id.
                                        CommonUtil.startActivity(currentFragment.getContext(), WriteSummarizeActivity.class,bundle);
                                    }
                                }
                            });

                        }else if (type == 2){
                            OperaManager.getInstance().requestConsultCase(consultId);
                            OperaManager.getInstance().setOnFindRecoredListener(new OperaManager.OnFindConsultCaseListener() {
                                @Override
                                public void result(ConsultCaseBean caseBean) {
                                    // A null case or any status other than 1 counts as having no
                                    // record.
                                    if (caseBean!=null&&caseBean.getCaseStatus()==1){
                                        AppManager.getInstance().goWeb(currentFragment.getContext(), WebUrlConfig.DOCTORLIST,"选择转诊医生",Constant.TRANSFER_DOCTORLIST);
                                    }else {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("consultId",consultId);
                                        // Along with the consultation id, WriteRecordsActivity
                                        // receives type 1 in the bundle.
                                        bundle.putInt("type",1);
                                        CommonUtil.startActivity(currentFragment.getContext(), WriteRecordsActivity.class,bundle);
                                    }
                                }
                            });
                        }



                    }
                })
                .create(R.style.QMUI_Dialog).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
