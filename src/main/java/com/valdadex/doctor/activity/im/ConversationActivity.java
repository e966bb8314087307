/*
 * Hosts a doctor's chat with one patient. It reads the target id, conversation type and title from
 * the launching URI, then asks the server for user info and for the consultation state before it
 * attaches the chat fragment. The consultation state is kept in consultId and type ("1" while
 * active, "2" once ended) and is copied into SPManager. That state decides which top buttons
 * appear, which input plugins are registered and whether a countdown runs. Top-button taps and
 * EventBus events start OperaManager requests, and their answers come back through listeners
 * registered right after each request. The screen switches to the ended state when the countdown
 * runs out, when a notification carries a refresh flag, or when a finish event is posted.
 */
package com.valdadex.doctor.activity.im;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.valdadex.doctor.R;
import com.valdadex.doctor.activity.LoginActivity;
import com.valdadex.doctor.activity.im.ChineseMedicineActivity;
import com.valdadex.doctor.activity.im.HerbsMedicineActivity;
import com.valdadex.doctor.activity.im.InspectCheckActivity;
import com.valdadex.doctor.activity.im.PatientManagerActivity;
import com.valdadex.doctor.activity.im.WriteRecordsActivity;
import com.valdadex.doctor.activity.im.WriteSummarizeActivity;
import com.valdadex.doctor.activity.mine.PersonalAuthenticationActivity;
import com.valdadex.doctor.adaptor.TopButtonAdapter;
import com.valdadex.doctor.base.BaseActivity;
import com.valdadex.doctor.common.ResultCallback;
import com.valdadex.doctor.dialog.ChufangDialog;
import com.valdadex.doctor.dialog.ConsultGuideDialog;
import com.valdadex.doctor.dialog.FinishConsultReasonDialog;
import com.valdadex.doctor.dialog.InspectCheckDialog;
import com.valdadex.doctor.dialog.TwoDialog;
import com.valdadex.doctor.dialog.WriteReportBottomDialog;
import com.valdadex.doctor.fragment.im.ConversationFragmentEx;
import com.valdadex.doctor.im.extension.DoctorExtensionModule;
import com.valdadex.doctor.manager.AppManager;
import com.valdadex.doctor.manager.AppPreferenceManager;
import com.valdadex.doctor.manager.IMManager;
import com.valdadex.doctor.manager.OperaManager;
import com.valdadex.doctor.model.ConsultCaseBean;
import com.valdadex.doctor.model.ConsultOnlineReserveBean;
import com.valdadex.doctor.model.DrugNameBean;
import com.valdadex.doctor.model.ImInfoBean;
import com.valdadex.doctor.model.ImUserInfo;
import com.valdadex.doctor.model.PrescriptionDetailBean;
import com.valdadex.doctor.net.SimpleNetHandler;
import com.valdadex.doctor.util.CheckPermissionUtils;
import com.valdadex.doctor.view.AnnouceView;
import com.valdadex.doctor.viewmodel.MessageViewModel;
import com.lib.config.Constant;
import com.lib.config.UrlConfig;
import com.lib.config.WebUrlConfig;
import com.lib.event.RefreshDataEvent;
import com.lib.net.HttpParam;
import com.lib.net.HttpTask;
import com.lib.net.callback.SimpleCallback;
import com.lib.other.DateTimeUtil;
import com.lib.other.UserUtil;
import com.lib.utils.CommonUtil;
import com.lib.utils.DataUtil;
import com.lib.utils.GsonUtils;
import com.lib.utils.SPManager;
import com.lib.utils.ToastUtils;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Chat screen for one consultation. Its bound views come from the layout that onCreate inflates by
 * hand.
 */
public class ConversationActivity extends BaseActivity {
    /**
     * ButterKnife fills these view fields from viewChat inside onCreate, so they are null until
     * that bind call has run.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    @BindView(R.id.rong_content)
    FrameLayout rongContent;
    @BindView(R.id.rv_top_button)
    RecyclerView rvTopButton;
    @BindView(R.id.view_annouce)
    AnnouceView annouceView;
    @BindView(R.id.line_top)
    LinearLayout lineTop;
    /**
     * Built from the initUpdateInfo response and pushed into the RongIM user cache so the chat can
     * show the patient's name and avatar.
     */
    private UserInfo userInfo;

    /**
     * Created only by initConversationFragment, which runs after the consultation request either
     * succeeds or fails. Until then it is null, which is why the back button and finishConsultView
     * check it first.
     */
    private ConversationFragmentEx fragment;
    /**
     * patientId is written by both the initUpdateInfo and the imType responses, so whichever
     * arrives last decides the value. It is later passed to PatientManagerActivity.
     */
    private String targetId, patientId;//单聊 目标 ID 比如:1213241
    /**
     * Parsed in onCreate from the upper-cased last path segment of the launching URI, then handed
     * to IMManager in onResume.
     */
    private Conversation.ConversationType conversationType;//单聊,群聊,公众号等前其他前缀 比如:private
    /**
     * Patient demographics copied from the imType response and mirrored into SPManager under one
     * key each.
     */
    private int patientAge, patientMonth, patientDay, patientGender;
    private String patientName;
    /**
     * Department name from the doctor info in the imType response. It is sent along with
     * online-reserve requests in event().
     */
    private String deptName;
    private int count;
    /**
     * Built in imType as name, gender label and age joined by spaces. For example, gender 2 and
     * age 30 give "<name> 女 30岁".
     */
    private String info = "";
    private String title;
    /**
     * "1" while the consultation is active and "2" after it has ended. It stays "" until imType
     * gets a successful response, and top-button taps are ignored unless it is "1".
     */
    private String type = "";
    /**
     * Consultation id from the server, or "-1" when the response has no consult info or the
     * consultation has ended. Every OperaManager call and every form opened from this screen
     * receives it.
     */
    private String consultId;
    private TopButtonAdapter mTopButtonAdapter;
    private MessageViewModel mMessageViewModel;
    /**
     * Created only when the server reports a positive countdown. onDestroy cancels it so that
     * onFinish cannot touch views after the screen is gone.
     */
    private CountDownTimer timer;
    /**
     * Parsed from the server's countdown string and used directly as the CountDownTimer total, so
     * it is read as milliseconds.
     */
    private long expireTime;//咨询剩余倒计时
    /**
     * onRequestPermissionsResult acts only on results that carry this request code.
     */
    private final int REQUEST_CODE_PERMISSION = 118;
    /**
     * Bottom-button ids from the imType response. setExtension passes this list to
     * DoctorExtensionModule, and finishConsultView clears it when the consultation ends.
     */
    private List<Integer> buttonLi = new ArrayList<>();
    /**
     * Top buttons shown by mTopButtonAdapter. Clicks index this list by adapter position, so it
     * must stay the same list the adapter was given, as imType does.
     */
    private List<ImInfoBean.ButtonsBean.TopButtonBean> mTopButtonBeanList = new ArrayList<>();
    /**
     * A value of 1 blocks prescriptions, and "resolved" then ends the consultation through the
     * summary check. A value of 2 ends it through the case-record check. Any other value,
     * including 0 when consult info was missing, makes "resolved" do nothing.
     */
    private int diagnosisType; // 问诊类型，1为初诊
    private boolean writeBingli;//写病历
    /**
     * Set from the "doctorId" key of a transfer event's JSON. A payload without that key leaves
     * the previous value in place and sends it again.
     */
    private String transformDoctorId;//转诊医生ID

    @Override
    protected boolean registerEventBus() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated first and bound before setContentView, so the bound fields point
        // at the same views that become the content.
        View viewChat = LayoutInflater.from(this).inflate(R.layout.activity_conversation, null);
        ButterKnife.bind(this,viewChat);
        setContentView(viewChat);
        Intent intent = getIntent();
        // The screen is opened only through a URI. Without one there is no targetId to load, so it
        // closes at once, and the return keeps the setup steps below from running.
        if (intent == null || intent.getData() == null) {
            finish();
            return;
        }
        targetId = intent.getData().getQueryParameter("targetId");//获取又上家传递来的参数
        // A path ending in "private" becomes "PRIVATE", which matches the enum constant. A segment
        // that matches no constant makes valueOf throw IllegalArgumentException.
        String conversationTypeStr = intent.getData().getLastPathSegment().toUpperCase(Locale.US);
        conversationType = Conversation.ConversationType.valueOf(conversationTypeStr);
        title = intent.getData().getQueryParameter("title");
        // Makes the current chat target readable by other screens through SPManager.
        SPManager.sPutString(Constant.SP_IM_ID,targetId);
        // The progress indicator stays up until the imType request ends; both its success and its
        // error callbacks call stopProgress.
        showProgress();
        // initView has to run before imType and initClick, because it creates mTopButtonAdapter,
        // which both of them use.
        initView();
        imType();
        initUpdateInfo();
        initClick();
        initConnectIM();
    }

    /**
     * IM连接
     */
    private void initConnectIM() {
        // Connects only when the user is logged in and not already connected. The connect result
        // is ignored in both callbacks.
        if (UserUtil.getInstance().isLogin()) {
            if (RongIM.getInstance().getCurrentConnectionStatus() != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)
                IMManager.getInstance().connectIM(UserUtil.getInstance().getRToken(), false, new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String userId) {

                    }

                    @Override
                    public void onFail(int code) {
                    }
                });

        }

        // This listener is set whether or not the user is logged in. Being kicked offline by
        // another device logs out of RongIM, clears the local login and opens the login screen.
        RongIM.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
            @Override
            public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
                if (connectionStatus.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT)) { //被踢下线
                    ToastUtils.showToast("在其他设备上登录");
                    RongIM.getInstance().logout();
                    UserUtil.getInstance().outLogin(context);
                    CommonUtil.startActivity(context, LoginActivity.class);
                }
            }
        });
    }

    /**
     * 按钮点击事件
     */
    private void initClick() {
        mTopButtonAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The button id and its clickable flag both come from the entry at the tapped
                // position. Ids 6 to 10 pick the actions below.
                int id = mTopButtonBeanList.get(position).getButtonElement().getId();
                boolean isClick = mTopButtonBeanList.get(position).isIsClick();//判断是否是可以点击的 有 写病历 写总结
                // Only an active consultation reacts to taps. Ending the consultation (id 10) is
                // the only action here that does not check isClick.
                if (type.equals("1")) {
                    switch (id) {
                        case 6://写病历
                            if (!isClick) return;
                            writeRecord(false,false);
                            break;
                        case 7://开处方
                            if (!isClick) return;
                            if (diagnosisType == 1){
                                ToastUtils.showToast("初诊患者不能开处方");
                                return;
                            }
                            // requestConsultCase reports back through the case listener registered
                            // on the next line. writeRecord registers its own listener on the same
                            // setter.
                            OperaManager.getInstance().requestConsultCase(consultId);
                            OperaManager.getInstance().setOnFindRecoredListener(new OperaManager.OnFindConsultCaseListener() {
                                @Override
                                public void result(ConsultCaseBean caseBean) {
                                    // A missing case or caseStatus 2 asks the doctor to write the
                                    // case first. Any other status goes on to look up the
                                    // prescription: when none exists the medicine-type choice
                                    // opens, and an existing one opens its detail page.
                                    if (caseBean == null) { // 该病例没有填写
                                        wirteRecordDialog();
                                    } else {
                                        if (caseBean.getCaseStatus() == 2) { // 该病例没有填写
                                            wirteRecordDialog();
                                        } else {
                                            OperaManager.getInstance().requestConsultPrescription(consultId);
                                            OperaManager.getInstance().setOnFindPrescriptionListener(new OperaManager.OnFindPrescriptionListener() {
                                                @Override
                                                public void result(PrescriptionDetailBean prescriptionDetailBean) {
                                                    if (prescriptionDetailBean == null) { // 没有处方
                                                        kaichufang();
                                                    } else { // 已有处方
                                                        // For example, prescription id 55 gives
                                                        // RECIPELDETAILS + "?id=55".
                                                        String recipelUrl = WebUrlConfig.RECIPELDETAILS + "?id=" + prescriptionDetailBean.getPrescriptionId();
                                                        AppManager.getInstance().goWeb(view.getContext(), recipelUrl, "处方详情");
                                                    }
                                                }
                                            });
                                        }

                                    }
                                }
                            });
                            break;
                        case 8://写总结
                            if (!isClick) return;
                            writeSummary(false,false);
                            break;
                        case 9:// 推荐药
                            if (!isClick) return;
                            // The page is tagged with RECOMMENDDRUG_IM. event() handles a
                            // RefreshDataEvent that carries this same message and sends the chosen
                            // drugs for this consultId.
                            AppManager.getInstance().goWeb(context, WebUrlConfig.RECOMMENDDRUG, "推荐药", Constant.RECOMMENDDRUG_IM);
                            break;
                        case 10:// 结束咨询
                            // Opens the resolved / refund choice. It does not end anything until
                            // the doctor picks an option.
                            onFinshConsult();
                            break;
                    }
                }
            }
        });
    }

    /**
     * 处方 需要 病例
     */
    private void wirteRecordDialog() {
        // Without a verified signature the doctor is only offered the authentication screen. With
        // one, a bottom sheet appears, and submitting it opens WriteRecordsActivity for the
        // current consultId.
        if (!AppPreferenceManager.getSignature()) {
            new QMUIDialog.MessageDialogBuilder(context)
                    .setTitle("提示")
                    .setMessage("您还未认证电子签名，无法开具病历、处方，请先认证电子签名")
                    .setSkinManager(QMUISkinManager.defaultInstance(context))
                    .addAction("稍后再说", new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog qmuiDialog, int i) {
                            qmuiDialog.dismiss();
                        }
                    })
                    .addAction(0, "去认证", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog qmuiDialog, int i) {
                            CommonUtil.startActivity(context, PersonalAuthenticationActivity.class);
                            qmuiDialog.dismiss();
                        }
                    })
                    .create(R.style.QMUI_Dialog).show();
        } else {
            WriteReportBottomDialog bottomDialog = new WriteReportBottomDialog.Builder().build();
            bottomDialog.setBottomOnlickListener(new WriteReportBottomDialog.OnBottomOnlickListener() {
                @Override
                public void onSubmitted() {
                    Bundle bundle = new Bundle();
                    bundle.putString("consultId", consultId);
                    CommonUtil.startActivity(context, WriteRecordsActivity.class, bundle);
                }

                @Override
                public void onCancel() {

                }
            });
            // "wbl" is the tag for this sheet in the support fragment manager.
            bottomDialog.show(getSupportFragmentManager(), "wbl");
        }
    }

    /**
     * 写总结
     */
    private void writeSummary(boolean isFinishConsult,boolean dialog) {
        // OperaManager reports whether a summary exists. With a summary, isFinishConsult either
        // ends the consultation or opens the summary page. Without one, dialog decides whether to
        // confirm before opening the form. The top button calls (false,false) and "resolved" calls
        // (true,true).
        OperaManager.getInstance().requestConsultSummmary(consultId);
        OperaManager.getInstance().setOnFindSummaryListener(new OperaManager.OnFindSummaryCaseListener() {
            @Override
            public void result(Boolean hasSummary) {
                if (hasSummary) {
                    if (isFinishConsult) {
                        // This is the same finish call, with code 1 and no transfer, that
                        // writeRecord makes once the case has been written.
                        OperaManager.getInstance().onFinshConsult(consultId, 1, false, "", "");
                    } else {
                        // For example, consultId "123" gives SUMMARIZEDETAIL + "?consultId=123".
                        String summaryUrl = WebUrlConfig.SUMMARIZEDETAIL + "?consultId=" + consultId;
                        AppManager.getInstance().goWeb(ConversationActivity.this, summaryUrl, "总结详情");
                    }
                } else {
                    if(dialog){
                        new QMUIDialog.MessageDialogBuilder(context)
                                .setMessage("请先填写小结")
                                .setSkinManager(QMUISkinManager.defaultInstance(context))
                                .addAction("取消", new QMUIDialogAction.ActionListener() {
                                    @Override
                                    public void onClick(QMUIDialog qmuiDialog, int i) {
                                        qmuiDialog.dismiss();
                                    }
                                })
                                .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_POSITIVE, new QMUIDialogAction.ActionListener() {
                                    @Override
                                    public void onClick(QMUIDialog qmuiDialog, int i) {
                                        qmuiDialog.dismiss();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("consultId", consultId);
                                        CommonUtil.startActivity(context, WriteSummarizeActivity.class, bundle);
                                    }
                                })
                                .create(R.style.QMUI_Dialog).show();
                    }else {
                        Bundle bundle = new Bundle();
                        bundle.putString("consultId", consultId);
                        CommonUtil.startActivity(context, WriteSummarizeActivity.class, bundle);
                    }
                }
            }
        });
    }

    /**
     * 写病历
     */
    private void writeRecord(boolean isFinishConsult,boolean dialog) {
        // Uses the same signature gate as wirteRecordDialog: without a signature no case lookup is
        // made.
        if (!AppPreferenceManager.getSignature()) { // 未认证签名 对话框提示
            new QMUIDialog.MessageDialogBuilder(context)
                    .setTitle("提示")
                    .setMessage("您还未认证电子签名，无法开具病历、处方，请先认证电子签名")
                    .setSkinManager(QMUISkinManager.defaultInstance(context))
                    .addAction("稍后再说", new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog qmuiDialog, int i) {
                            qmuiDialog.dismiss();
                        }
                    })
                    .addAction(0, "立即认证", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog qmuiDialog, int i) {
                            CommonUtil.startActivity(context, PersonalAuthenticationActivity.class);
                            qmuiDialog.dismiss();
                        }
                    })
                    .create(R.style.QMUI_Dialog).show();
        } else { // 已认证
            OperaManager.getInstance().requestConsultCase(consultId);
            OperaManager.getInstance().setOnFindRecoredListener(new OperaManager.OnFindConsultCaseListener() {
                @Override
                public void result(ConsultCaseBean caseBean) {
                    // Here only caseStatus 1 counts as written. For example, status 0 sends the
                    // doctor to the form, while the prescription check in initClick treats only
                    // null or 2 that way.
                    if (caseBean == null || caseBean.getCaseStatus() != 1) { // 该病例没有填写
                        if(dialog){
                            new QMUIDialog.MessageDialogBuilder(context)
                                    .setMessage("请先填写患者病历")
                                    .setSkinManager(QMUISkinManager.defaultInstance(context))
                                    .addAction("取消", new QMUIDialogAction.ActionListener() {
                                        @Override
                                        public void onClick(QMUIDialog qmuiDialog, int i) {
                                            qmuiDialog.dismiss();
                                        }
                                    })
                                    .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_POSITIVE, new QMUIDialogAction.ActionListener() {
                                        @Override
                                        public void onClick(QMUIDialog qmuiDialog, int i) {
                                            qmuiDialog.dismiss();
                                            Bundle bundle = new Bundle();
                                            bundle.putString("consultId", consultId);
                                            CommonUtil.startActivity(context, WriteRecordsActivity.class, bundle);
                                        }
                                    })
                                    .create(R.style.QMUI_Dialog).show();
                        }else {
                            Bundle bundle = new Bundle();
                            bundle.putString("consultId", consultId);
                            CommonUtil.startActivity(context, WriteRecordsActivity.class, bundle);
                        }
                    } else {
                        if (isFinishConsult) { //结束问诊
                            OperaManager.getInstance().onFinshConsult(consultId, 1, false, "", "");
                        } else { //跳转病例详情
                            // For example, consultId "123" gives CASEHISTORY + "?consultId=123".
                            String url = WebUrlConfig.CASEHISTORY + "?consultId=" + consultId;
                            AppManager.getInstance().goWeb(ConversationActivity.this, url, "病历详情");
                        }
                    }
                }
            });

        }
    }

    /**
     * Runs on the main thread and branches on the event's message string. Each branch uses the
     * consultId held at the moment the event arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(RefreshDataEvent event) {
        if (event.getMsg().equals(Constant.RECOMMENDDRUG_IM)) {//推荐药
            // The data is a JSON array of DrugNameBean. For example,
            // [{"drugId":"12"},{"drugId":"30"}] becomes [12, 30]. A drugId that is not numeric
            // makes Integer.parseInt throw NumberFormatException.
            List<DrugNameBean> drugNameBeans = JSON.parseArray(event.getData(), DrugNameBean.class);
            if (DataUtil.idNotNull(drugNameBeans)){
                List<Integer> drugids = new ArrayList<>();
                for (DrugNameBean bean : drugNameBeans){
                    drugids.add(Integer.parseInt(bean.getDrugId()));
                }
                OperaManager.getInstance().recommendDrug(drugids,consultId);
            }

        } else if (event.getMsg().equals(Constant.IM_ONLINE_RESERVE)) {//在线预约
            if (!TextUtils.isEmpty(event.getData())) {
                // The data is a ConsultOnlineReserveBean in JSON, sent together with the consultId
                // and with the deptName that imType stored.
                ConsultOnlineReserveBean bean = GsonUtils.fromJsonString(event.getData(),ConsultOnlineReserveBean.class);
                OperaManager.getInstance().consultOnlineReserve(bean, consultId,deptName);
            }
        } else if (event.getMsg().equals(Constant.TRANSFER_REFUND)) {//转诊退款
            String doctors = event.getData();
            if (!TextUtils.isEmpty(doctors)) {
                JSONObject jsonObject = JSON.parseObject(doctors);
                // For example, {"doctorId":"88"} sets transformDoctorId to "88", which is sent
                // with the transfer flag and code 1. The doctor-list branch below sends code 5
                // instead.
                if (jsonObject.containsKey("doctorId")) transformDoctorId = jsonObject.getString("doctorId");
                OperaManager.getInstance().onFinshConsult(consultId, 1, true, transformDoctorId,"");
            }
        } else if (event.getMsg().equals(Constant.TRANSFER_DOCTORLIST)) {//转诊
            String doctors = event.getData();
            if (!TextUtils.isEmpty(doctors)) {
                JSONObject jsonObject = JSON.parseObject(doctors);
                if (jsonObject.containsKey("doctorId")) transformDoctorId = jsonObject.getString("doctorId");
                OperaManager.getInstance().onFinshConsult(consultId, 5, true, transformDoctorId,"");
            }
        } else if (event.getMsg().equals(Constant.EVENT_CONSULTID_FINISH)) {//咨询完结了
            finishConsultView();
        } else if (event.getMsg().equals("CheckOrderPlugin")) { //检验或者检查单
            Bundle bundle = new Bundle();
            bundle.putString("consultId", consultId);
            InspectCheckDialog.Builder inspectBuilder = new InspectCheckDialog.Builder(context);
            inspectBuilder.setOnDialogClickListener(new InspectCheckDialog.OnDialogClickListener() {
                @Override
                public void onLeftClick() {
                    // checkInspect reports whether a lab test and an examination already exist.
                    // Each side is blocked only by its own flag.
                    OperaManager.getInstance().checkInspect(consultId);
                    OperaManager.getInstance().setOnCheckInspectListener(new OperaManager.OnCheckInspectListener() {
                        @Override
                        public void result(boolean isCheck, boolean isInspect) {
                            if (isInspect) {
                                ToastUtils.showToast("本次咨询已为患者开具了检验单");
                            } else {
                                bundle.putString("inspectType", "2");
                                CommonUtil.startActivity(context, InspectCheckActivity.class, bundle);
                            }
                        }
                    });
                }

                @Override
                public void onRightClick() {

                    OperaManager.getInstance().checkInspect(consultId);
                    OperaManager.getInstance().setOnCheckInspectListener(new OperaManager.OnCheckInspectListener() {
                        @Override
                        public void result(boolean isCheck, boolean isInspect) {
                            if (isCheck) {
                                ToastUtils.showToast("本次咨询已为患者开具了检查单");
                            } else {
                                bundle.putString("inspectType", "1");
                                CommonUtil.startActivity(context, InspectCheckActivity.class, bundle);
                            }
                        }
                    });
                }
            });
            inspectBuilder.build().show();
        }
    }

    /**
     * 结束咨询后界面处理
     */
    private void finishConsultView() {
        // This method is reached from the countdown, the refresh notification and the finish
        // event, none of them a tap, so no double-click guard here.
        // These values match the ended state that imType sets when the server returns "-1", so
        // later clicks and plugins treat the consultation as closed.
        consultId = "-1";
        // Persists the ended type under the same key that imType writes, so other screens read the
        // consultation as closed.
        type = "2";
        SPManager.sPutString(Constant.SP_CONSULTID_TYPE,type);
        // Removing all right views first means repeated calls, for example from the countdown and
        // then a finish event, leave only one "more" button.
        topbar.getTopBar().removeAllRightViews();
        topbar.addRightImageButton(R.drawable.ic_im_convsersion_more, View.generateViewId()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens patient management for this patient with the chat target and the PRIVATE
                // conversation type.
                Bundle bundle = new Bundle();
                bundle.putString("patientId", patientId);
                bundle.putString("target_id", targetId);
                bundle.putSerializable("conversation_type", Conversation.ConversationType.PRIVATE);
                CommonUtil.startActivity(context, PatientManagerActivity.class, bundle);
            }
        });
        rvTopButton.setVisibility(View.GONE);
        annouceView.setVisibility(View.GONE);
        // Empties the bottom-button ids and removes the fragment's input plugins, so no
        // consultation actions remain after it ends.
        buttonLi.clear();
        if (fragment != null) {
            fragment.removePlugins();
        }
    }

    /**
     * 开处方选择中药还是中草药
     */
    private void kaichufang() {
        // The left choice opens ChineseMedicineActivity and the right one opens
        // HerbsMedicineActivity. Both receive only the consultId.
        ChufangDialog.Builder prescriptionBuilder = new ChufangDialog.Builder(context);
        prescriptionBuilder.setOnDialogClickListener(new ChufangDialog.OnDialogClickListener() {
            @Override
            public void onLeftClick() {
                Bundle bundle = new Bundle();
                bundle.putString("consultId", consultId);
                CommonUtil.startActivity(context, ChineseMedicineActivity.class, bundle);
            }

            @Override
            public void onRightClick() {
                Bundle bundle = new Bundle();
                bundle.putString("consultId", consultId);
                CommonUtil.startActivity(context, HerbsMedicineActivity.class, bundle);
            }
        });
        prescriptionBuilder.build().show();
    }

    /**
     * 结束会话
     */
    private void onFinshConsult() {
        // "已解决" goes through the summary or case-record check chosen by diagnosisType. "退诊退费" asks
        // for a reason first.
        TwoDialog.Builder builder = new TwoDialog.Builder();
        builder.setTitle("您是否已解决患者的问题");
        builder.setText1("已解决");
        builder.setText2("退诊退费");
        TwoDialog twoDialog = builder.build();
        twoDialog.setOnTwoClickListener(new TwoDialog.OnTwoEvaluateListener() {
            @Override
            public void onContent1() {
                if (diagnosisType == 1){
                    writeSummary(true,true);
                }else if (diagnosisType == 2){
                    writeRecord(true,true);
                }
            }

            @Override
            public void onContent2() {
                finishReason();
            }
        });
        twoDialog.show(getSupportFragmentManager(), "two");
    }

    /**
     * 退诊退费原因
     */
    private void finishReason() {
        FinishConsultReasonDialog bottomDialog = new FinishConsultReasonDialog.Builder().build();
        bottomDialog.setBottomOnlickListener(new FinishConsultReasonDialog.OnBottomOnlickListener() {
            @Override
            public void onSubmitted(String input_content) {
                // The reason the doctor typed is sent as the last argument with code 5 and no
                // transfer.
                OperaManager.getInstance().onFinshConsult(consultId, 5, false, "", input_content);

            }

            @Override
            public void onCancel() {

            }
        });
        bottomDialog.show(getSupportFragmentManager(), "finish_reason");
    }

    /**
     * 插件部分
     */
    private void setExtension() {
        // RongExtensionManager.getInstance() 获取 会话界面输入栏扩展插件管理类.
        // getExtensionModules() 获取当前默认扩展的插件.
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        // Removes the first DoctorExtensionModule already registered, then registers a new one
        // built from the current consultId and buttonLi. imType calls this for both the active and
        // the ended branch.
        IExtensionModule defaultModule = null;
        if (moduleList != null) {
            for (IExtensionModule module : moduleList) {
                if (module instanceof DoctorExtensionModule) {
                    defaultModule = module;
                    break;
                }
            }
            if (defaultModule != null) {
                // unregisterExtensionModule 移除扩展插件方法
                RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
            }
        }
        // registerExtensionModule 注册扩展插件方法.
        RongExtensionManager.getInstance().registerExtensionModule(new DoctorExtensionModule(context, consultId, buttonLi));
    }

    /**
     * 倒计时
     *
     * @param time
     */
    private void setTime(long time) {
        // imType passes expireTime itself, so the guard and the timer total are the same value.
        // For example, 600000 counts down ten minutes in 1000 ms ticks, and each tick shows the
        // formatted remaining time.
        if (time > 0) {
            timer = new CountDownTimer(expireTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    annouceView.setTimeText(DateTimeUtil.formatCountDownTime(millisUntilFinished));
                }

                @Override
                public void onFinish() {
                    // When the countdown runs out, the screen switches to the ended state without
                    // asking the server.
                    finishConsultView();
                }
            }.start();
        }
    }

    /**
     * 加载会话界面 ConversationFragmentEx,用来显示会话内容
     */
    private void initConversationFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.findFragmentByTag(ConversationFragmentEx.class.getCanonicalName());
        // A new fragment is always created and placed into rong_content with replace, under its
        // canonical class name as the tag.
        this.fragment = new ConversationFragmentEx();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.rong_content, this.fragment, ConversationFragmentEx.class.getCanonicalName());
        // commitAllowingStateLoss is used because this runs from a network callback that can land
        // after onSaveInstanceState, where a plain commit would throw IllegalStateException.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 更新IM用户数据
     */
    private void initUpdateInfo() {
        // Posts targetRcId as a JSON body. On success, the target's name and avatar go into the
        // RongIM user cache.
        HttpParam httpParam = new HttpParam(UrlConfig.USERINFO)
                .param("targetRcId", targetId)
                .json(true)
                .post();
        HttpTask.with(this)
                .param(httpParam)
                .netHandle(new SimpleNetHandler())
                .request(new SimpleCallback<ImUserInfo>() {
                    @Override
                    public void onSuccess(ImUserInfo data, Map<String, String> headMap) {
                        super.onSuccess(data, headMap);
                        // Any exception here is swallowed, for example Uri.parse throwing on a
                        // null avatar. The cache and patientId then keep whatever they had before.
                        try {
                            patientId = data.getTargetId();
                            userInfo = new UserInfo(targetId, data.getName(), Uri.parse(data.getAvatar()));
                            RongIM.getInstance().refreshUserInfoCache(userInfo);
                        } catch (Exception ignored) {
                        }

                    }
                });
    }

    /**
     * 初始化view
     */
    private void initView() {
        // The title from the intent is shown until imType replaces it with the patient's name.
        topbar.setTitle(title);
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // The keyboard is hidden and the fragment is offered the back press first. The
                // activity finishes either way.
                if (fragment != null && !fragment.onBackPressed()) {
                    fragment = null;
                }
                finish();  // 结束当前聊天界面
            }
        });

        mTopButtonAdapter = new TopButtonAdapter(null);
        // Top buttons are laid out five to a row.
        rvTopButton.setLayoutManager(new GridLayoutManager(context, 5));
        rvTopButton.setAdapter(mTopButtonAdapter);
        mMessageViewModel = ViewModelProviders.of(this).get(MessageViewModel.class);
        // The notification extra is JSON. Only "refresh":"1" acts: for example, {"refresh":"1"}
        // hides the announcement and switches to the ended state, and a missing key leaves content
        // "" so nothing happens.
        mMessageViewModel.getRefreshNotificationExtra().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String data) {
                if (!TextUtils.isEmpty(data)) {
                    JSONObject jsonObject = JSON.parseObject(data);
                    String popType = "";
                    if (jsonObject.containsKey("popType"))
                        popType = jsonObject.getString("popType");
                    String content = "";
                    if (jsonObject.containsKey("refresh"))
                        content = jsonObject.getString("refresh");
                    popType.equals("UserEvaluateServerPop");
                    if (content.equals("1")) {
                        annouceView.setVisibility(View.GONE);
                        finishConsultView();
                    }
                }
            }
        });
    }


    /**
     * 会话数据
     */
    private void imType() {
        // Posts targetRcId as a JSON body. The response decides the consultation state, the
        // buttons, the countdown and the patient data that the rest of the screen uses.
        HttpParam httpParam = new HttpParam(UrlConfig.IMINFO)
                .param("targetRcId", targetId)
                .json(true)
                .post();
        HttpTask.with(this)
                .param(httpParam)
                .netHandle(new SimpleNetHandler())
                .request(new SimpleCallback<ImInfoBean>() {
                    @Override
                    public void onSuccess(ImInfoBean data, Map<String, String> headMap) {
                        super.onSuccess(data, headMap);
                        // A response without consult info has no consultation running, so it
                        // takes the ended state ("-1") below.
                        consultId = data.getConsultInfo() != null ? data.getConsultInfo().getConsultId() : "-1";
                        // Saved before the branch below, so the stored id is "-1" for an ended or
                        // missing consultation.
                        SPManager.sPutString(Constant.SP_CONSULTID,consultId); // 咨询号保存
                        if (consultId.equals("-1")) { //会话结束了
                            type = "2";
                            topbar.getTopBar().removeAllRightViews();
                            topbar.addRightImageButton(R.drawable.ic_im_convsersion_more, View.generateViewId()).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("patientId", patientId);
                                    bundle.putString("target_id", targetId);
                                    bundle.putSerializable("conversation_type", Conversation.ConversationType.PRIVATE);
                                    CommonUtil.startActivity(context, PatientManagerActivity.class, bundle);
                                }
                            });
                        } else {
                            type = "1";
                        }
                        count = data.getCount();
                        patientId = data.getPatientInfo().getTargetId();
                        patientName = data.getPatientInfo().getName();
                        patientAge = data.getPatientInfo().getAge();
                        patientMonth = data.getPatientInfo().getMonths();
                        patientDay = data.getPatientInfo().getDays();
                        patientGender = data.getPatientInfo().getGender();
                        deptName = data.getDoctorInfo().getDeptName();
                        if (data.getConsultInfo() != null) {
                            diagnosisType = data.getConsultInfo().getDiagnosisType();
                        }
                        SPManager.sPutString(Constant.SP_CONSULTID_TYPE, type);
                        SPManager.sPutString(Constant.SP_PATIENT_ID, patientId);
                        SPManager.sPutString(Constant.SP_DEPT_NAME, deptName);
                        SPManager.sPutString(Constant.SP_PATIENT_NAME, patientName);
                        SPManager.sPutInt(Constant.SP_PATIENT_AGE, patientAge);
                        SPManager.sPutInt(Constant.SP_PATIENT_MONTH, patientMonth);
                        SPManager.sPutInt(Constant.SP_PATIENT_DAY, patientDay);
                        SPManager.sPutInt(Constant.SP_PATIENT_GENDER, patientGender);
                        // diagnosisType keeps its previous value (0 on first load) when the
                        // response has no consult info.
                        SPManager.sPutInt(Constant.SP_DIAGNOSIS_TYPE, diagnosisType);

                        topbar.setTitle(data.getPatientInfo().getName());
                        // Refreshes the doctor's own cache entry under the current user's Rong id,
                        // but only when both a name and an avatar are present.
                        if (data.getDoctorInfo() != null && !TextUtils.isEmpty(data.getDoctorInfo().getAvatar()) && !TextUtils.isEmpty(data.getDoctorInfo().getName())) {
                            UserInfo userInfo = new UserInfo(UserUtil.getInstance().getRid(), data.getDoctorInfo().getName(), Uri.parse(data.getDoctorInfo().getAvatar()));
                            RongIM.getInstance().refreshUserInfoCache(userInfo);
                        }
                        // An active consultation gets top buttons, bottom-button ids, the
                        // countdown and the plugins. The ended branch clears the buttons but still
                        // registers the plugin module.
                        if (type.equals("1")) {
                            mTopButtonBeanList = data.getButtons().getTopButton();
                            mTopButtonAdapter.setNewInstance(mTopButtonBeanList);
                            if (DataUtil.idNotNull(data.getButtons().getBottomButton())) {
                                for (int i = 0; i < data.getButtons().getBottomButton().size(); i++) {
                                    buttonLi.add(data.getButtons().getBottomButton().get(i).getButtonElement().getButtonId());
                                }
                            }
                            rvTopButton.setVisibility(View.VISIBLE);
                            annouceView.setVisibility(View.VISIBLE);
                            // The countdown string is parsed as a long. For example, "600000" is
                            // ten minutes, while a value that is not numeric makes parseLong throw
                            // NumberFormatException.
                            expireTime = Long.parseLong(data.getConsultInfo().getCountDownTime());
                            setTime(expireTime);
                            setExtension();// 加载自定义插件
                        } else {
                            mTopButtonAdapter.setList(null);
                            setExtension();
                            annouceView.setVisibility(View.GONE);
                        }
                        int gender = data.getPatientInfo().getGender();
                        String genderStr = "未知";
                        // Gender 1 maps to 男, 2 to 女, and any other value to 未知.
                        if (gender == 1) {
                            genderStr = "男";
                        } else if (gender == 2) {
                            genderStr = "女";
                        }
                        info = data.getPatientInfo().getName() + " " + genderStr + " " + data.getPatientInfo().getAge() + "岁";

                        stopProgress();
                        // The chat fragment is attached only after the consultation data is known.
                        // The error path attaches it as well, so the chat opens in either case.
                        initConversationFragment();

                        // The guide is shown only for an active consultation and only while the
                        // stored SP_CONSULTID_GUIDE flag is false.
                        if (type.equals("1") && !SPManager.sGetBoolean(Constant.SP_CONSULTID_GUIDE)) {
                            // Posting waits until lineTop has been laid out, so
                            // getLocationOnScreen returns its real position to place the guide.
                            lineTop.post(new Runnable() {
                                @Override
                                public void run() {
                                    int[] location = new int[2];
                                    lineTop.getLocationOnScreen(location);
                                    ConsultGuideDialog.Builder guideBuilder = new ConsultGuideDialog.Builder(context);
                                    guideBuilder.setLocation(location);
                                    guideBuilder.build().show();
                                }
                            });
                        }

                    }

                    @Override
                    public void onError(com.lib.net.error.Error error, Map<String, String> headMap) {
                        super.onError(error, headMap);
                        // After an error, type stays "" and consultId keeps its previous value, so
                        // top-button taps do nothing while the chat still works.
                        initConversationFragment();
                        stopProgress();
                        ToastUtils.showToast(error.getMessage());
                    }
                });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Of the denied permissions, only those for which shouldShowRequestPermissionRationale is
        // false are collected, and the doctor is offered the app's settings page for those.
        if (requestCode == REQUEST_CODE_PERMISSION) {
            if (!CheckPermissionUtils.allPermissionGranted(grantResults)) {
                List<String> needPermissions = new ArrayList<>();
                for (String permission : permissions) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                        needPermissions.add(permission);
                    }
                }
                if (needPermissions.size() > 0) {
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                                    // Settings is opened with the same request code that arrived
                                    // here.
                                    startActivityForResult(intent, requestCode);
                                    break;
                            }
                        }
                    };
                    CheckPermissionUtils.showPermissionAlert(ConversationActivity.this, getResources().getString(R.string.seal_grant_permissions) + CheckPermissionUtils.getNotGrantedPermissionMsg(ConversationActivity.this, needPermissions), listener);
                }
            }
        }
    }

    /**
     * 记录最后一个会话.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Marks this target and type as the last conversation in IMManager. onDestroy clears the
        // record for this target.
        IMManager.getInstance().setLastConversationRecord(targetId, conversationType);
    }


    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when the input method is active and a focused view has a window
        // token to hide it from.
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            // Cancelling the timer stops any later tick or onFinish from updating views of the
            // destroyed screen.
            timer.cancel();
        }
        timer = null;
        // Posts a WEB_REFRESH event as the screen closes, then clears this target's conversation
        // record in IMManager.
        EventBus.getDefault().post(new RefreshDataEvent(Constant.WEB_REFRESH)); //发送刷新事件
        IMManager.getInstance().clearConversationRecord(targetId);
        fragment = null;
    }

}
