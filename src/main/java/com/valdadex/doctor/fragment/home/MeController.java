/*
 * Builds the doctor's personal-center view: the constructor inflates the layout, binds views, sets
 * up three four-column icon grids and then posts a profile request. The profile response fills the
 * header views, stores the doctorId string that the first grid's web links need, and hands the
 * bean to DoctorInfoCenter, which updateInfo later reads to refresh the avatar. Each grid item
 * carries an alias string that its click listener switches on to open an activity, a web page
 * through AppManager.goWeb, or the signature check in initSign. Taps on the avatar and the
 * settings icon are wired through ButterKnife annotations.
 */
package com.valdadex.doctor.fragment.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valdadex.doctor.R;
import com.valdadex.doctor.activity.fllowup.SFManagerActivity;
import com.valdadex.doctor.activity.mine.MineHistoryConsultActivity;
import com.valdadex.doctor.activity.mine.MyIncomeActivity;
import com.valdadex.doctor.activity.mine.MyReferralActivity;
import com.valdadex.doctor.activity.mine.PersonalAccountActivity;
import com.valdadex.doctor.activity.mine.PersonalAuthenticationActivity;
import com.valdadex.doctor.activity.mine.SettingActivity;
import com.valdadex.doctor.activity.mine.SignatureCommitActivity;
import com.valdadex.doctor.activity.plan.PlanSetListActivity;
import com.valdadex.doctor.adaptor.MeInfoAdapter;
import com.valdadex.doctor.base.BaseRecyclerAdapter;
import com.valdadex.doctor.manager.AppManager;
import com.valdadex.doctor.manager.AppPreferenceManager;
import com.valdadex.doctor.model.DoctorInfoBean;
import com.valdadex.doctor.model.DoctorInfoCenter;
import com.valdadex.doctor.model.ElectronicSignatureBean;
import com.valdadex.doctor.model.IconBean;
import com.lib.config.UrlConfig;
import com.lib.config.WebUrlConfig;
import com.lib.image.ImageLoader;
import com.lib.net.HttpParam;
import com.lib.net.HttpTask;
import com.lib.net.callback.SimpleCallback;
import com.lib.utils.CommonUtil;
import com.lib.utils.DataUtil;
import com.lib.utils.ToastUtils;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 类描述：医生个人中心
 */
public class MeController extends BaseController {

    @BindView(R.id.iv_head)
    QMUIRadiusImageView ivHead;
    @BindView(R.id.tv_doc_name)
    TextView tvDocName;
    @BindView(R.id.tv_zhicheng)
    TextView tvZhicheng;
    @BindView(R.id.tv_job)
    TextView tvJob;
    @BindView(R.id.tv_hospotial)
    TextView tvHospotial;
    @BindView(R.id.rv_info)
    RecyclerView rvInfo;
    @BindView(R.id.rv_service)
    RecyclerView rvService;
    @BindView(R.id.rv_medical)
    RecyclerView rvMedical;

    /**
     * Set only from the profile response, as a string; until that response arrives it is null, and
     * the link builders' string concatenation then renders it as the text "null".
     */
    private String doctorId;

    /**
     * Inflate must come before bind, because ButterKnife finds the annotated views among this
     * view's children, and bind must come before initView, which sets layout managers and adapters
     * on the bound RecyclerViews.
     */
    public MeController(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.me_layout, this);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    /**
     * Bound to the settings icon; the binding wraps it in a debouncing listener, so rapid repeat
     * taps start the screen once.
     */
    @OnClick(R.id.iv_setting)
    public void onViewClicked() {
        CommonUtil.startActivity(getContext(), SettingActivity.class);
    }

    /**
     * The avatar tap opens the same account screen as the "personalAccount" grid item.
     */
    @OnClick(R.id.iv_head)
    public void onInfoClicked() {
        CommonUtil.startActivity(getContext(), PersonalAccountActivity.class);
    }


    /**
     * Posts to the DOCTORINFO endpoint; the request is tied to this view through with(this) and
     * netHandle(this), and the callback below only touches views that were bound in the
     * constructor.
     */
    private void initData() {
        HttpParam httpParam = new HttpParam(UrlConfig.DOCTORINFO).post();
        HttpTask.with(this).param(httpParam).netHandle(this).request(new SimpleCallback<DoctorInfoBean>() {
            @Override
            public void onSuccess(DoctorInfoBean result, Map<String, String> headers) {
                super.onSuccess(result, headers);
                if (result != null) {

                    // Appending an empty string turns the id into a String whatever its type, so
                    // an id of 42 becomes "42" for the link query strings.
                    doctorId = result.getDoctorId() + "";
                    ImageLoader.getInstance().displayImage(ivHead, result.getAvatar(), R.mipmap.ic_touxiang);
                    tvDocName.setText(result.getName());
                    tvHospotial.setText(result.getHospitalName());

                    // Only the first profession entry's title is shown. get(0) is reached only
                    // when isNotEmpty passes for the list.
                    if (DataUtil.isNotEmpty(result.getProfessionTypeList())) {
                        tvZhicheng.setText(result.getProfessionTypeList().get(0).getTechnicalTitles());
                    }
                    // The academic title is set only when non-empty, so an empty value leaves
                    // tvJob with whatever text the layout gave it.
                    if (!TextUtils.isEmpty(result.getAcademicTitle())) {
                        tvJob.setText(result.getAcademicTitle());
                    }

                    // Caches the whole bean in the DoctorInfoCenter singleton; updateInfo reads it
                    // back from there instead of asking the server again.
                    DoctorInfoCenter.getInstance().setDoctorInfoBean(result);
                }
            }

            @Override
            public void onError(com.lib.net.error.Error error, Map<String, String> headers) {
                super.onError(error, headers);
                // A failed request only shows the error message as a toast; the header views keep
                // their layout text and doctorId stays null.
                ToastUtils.showToast(error.getMessage());
            }
        });
    }

    /**
     * Refreshes only the avatar, from the bean last stored in DoctorInfoCenter, with no network
     * call; it reads the bean without a null check, so a bean must have been stored before this is
     * called.
     */
    public void updateInfo() {
        DoctorInfoBean doctorInfo = DoctorInfoCenter.getInstance().getDoctorInfoBean();
        ImageLoader.getInstance().displayImage(ivHead, doctorInfo.getAvatar(), R.mipmap.ic_touxiang);
    }

    private void initView() {
        // Each grid needs its own GridLayoutManager, since a layout manager attaches to one
        // RecyclerView; with 4 spans the seven service items lay out as one row of four and one of
        // three.
        GridLayoutManager infoLayoutManager = new GridLayoutManager(getContext(), 4);
        GridLayoutManager serviceLayoutManager = new GridLayoutManager(getContext(), 4);
        GridLayoutManager medicalLayoutManager = new GridLayoutManager(getContext(), 4);
        rvInfo.setLayoutManager(infoLayoutManager);
        rvService.setLayoutManager(serviceLayoutManager);
        rvMedical.setLayoutManager(medicalLayoutManager);

        // Each IconBean holds a drawable, the label shown under it, and the alias string that the
        // click switch below matches through getAlias.
        List<IconBean> mUserList = new ArrayList<>();
        mUserList.add(new IconBean(R.drawable.ic_me_yszy, "医生主页", "homePage"));
        mUserList.add(new IconBean(R.drawable.ic_me_grzh, "个人账号", "personalAccount"));
        mUserList.add(new IconBean(R.drawable.ic_me_wdjs, "我的介绍", "myIntroduction"));
        mUserList.add(new IconBean(R.drawable.ic_me_scjb, "擅长疾病", "goodAtDisease"));

        MeInfoAdapter adapterInfo = new MeInfoAdapter(getContext(), mUserList);
        adapterInfo.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Switching on the alias rather than the position keeps each handler tied to its
                // item if the list order changes; an alias with no case does nothing.
                switch (adapterInfo.getItem(position).getAlias()) {
                    case "homePage":  // 医生主页
                        // With doctorId "42" this opens DOCTORHOME +
                        // "?doctorId=42&isFeverClinic=false"; the fever-clinic flag is always
                        // false from this screen.
                        AppManager.getInstance().goWeb(getContext(), WebUrlConfig.DOCTORHOME + "?doctorId=" + doctorId + "&isFeverClinic=false", "医生主页");
                        break;

                    case "personalAccount":  //个人账号
                        CommonUtil.startActivity(getContext(), PersonalAccountActivity.class);
                        break;
                    case "myIntroduction":  //我的介绍
                        // The introduction and good-at-disease pages take only the doctorId
                        // parameter.
                        AppManager.getInstance().goWeb(getContext(), WebUrlConfig.INTRODUCTION + "?doctorId=" + doctorId, "我的介绍");
                        break;
                    case "goodAtDisease":  //擅长疾病
                        AppManager.getInstance().goWeb(getContext(), WebUrlConfig.INTRODUCTION_GOODAT + "?doctorId=" + doctorId, "擅长疾病");
                        break;
                }
            }
        });
        rvInfo.setAdapter(adapterInfo);

        List<IconBean> mServiceList = new ArrayList<>();

        // Grid order follows insertion order, so history appears before income here even though
        // the switch lists their cases the other way round.
        mServiceList.add(new IconBean(R.drawable.ic_me_kjhf, "快捷回复", "fastReply"));
        mServiceList.add(new IconBean(R.drawable.ic_me_sf, "随访管理", "followUpManagement"));
        mServiceList.add(new IconBean(R.drawable.ic_me_plan, "线上排班", "onlineScheduling"));
        mServiceList.add(new IconBean(R.drawable.ic_me_trandform, "我的转诊", "myReferral"));
        mServiceList.add(new IconBean(R.drawable.ic_me_ls, "历史问诊", "specialHistory"));
        mServiceList.add(new IconBean(R.drawable.ic_me_sr, "我的收入", "myIncome"));
        mServiceList.add(new IconBean(R.drawable.ic_me_auth, "我的认证", "personalAuthentication"));


        MeInfoAdapter adapterService = new MeInfoAdapter(getContext(), mServiceList);
        adapterService.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Same alias switch as the info grid, so list order and case order are
                // independent.
                switch (adapterService.getItem(position).getAlias()) {
                    case "fastReply":  //快捷回复
                        AppManager.getInstance().goWeb(getContext(), WebUrlConfig.QUICKREPLY, "快捷回复");
                        break;
                    case "followUpManagement": //随访管理
                        CommonUtil.startActivity(getContext(), SFManagerActivity.class);
                        break;
                    case "onlineScheduling":  //线上排班
                        CommonUtil.startActivity(getContext(), PlanSetListActivity.class);
                        break;
                    case "myReferral":  //我的转诊
                        CommonUtil.startActivity(getContext(), MyReferralActivity.class);
                        break;
                    case "myIncome": //我的收入
                        CommonUtil.startActivity(getContext(), MyIncomeActivity.class);
                        break;
                    case "specialHistory": //历史问诊
                        CommonUtil.startActivity(getContext(), MineHistoryConsultActivity.class);
                        break;
                    case "personalAuthentication": //个人认证
                        // This item opens no screen directly; initSign first asks the server for
                        // an existing signature and chooses the destination from the reply.
                        initSign();
                        break;

                }

            }
        });
        rvService.setAdapter(adapterService);

        List<IconBean> mMedicalList = new ArrayList<>();
        // The medical grid holds a single entry.
        mMedicalList.add(new IconBean(R.drawable.ic_me_wz, "文章管理", "articleManagement"));

        MeInfoAdapter adapterMedical = new MeInfoAdapter(getContext(), mMedicalList);
        adapterMedical.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                switch (adapterMedical.getItem(position).getAlias()) {
                    case "articleManagement":  //文章管理
                        AppManager.getInstance().goWeb(getContext(), WebUrlConfig.ARTICLE_LIST, "文章管理");
                        break;
                    case "q&aManagement": //问答管理
                        break;

                }
            }
        });
        rvMedical.setAdapter(adapterMedical);
    }

    /**
     * Posts a JSON request to ELECTRONICSIGNATURE_FIND; a null result is taken to mean no
     * signature exists and shows a prompt, while any non-null result opens the signature commit
     * screen.
     */
    private void initSign() {
        HttpParam param = new HttpParam(UrlConfig.ELECTRONICSIGNATURE_FIND).json(true).post();

        HttpTask.with(this).param(param).netHandle(this).request(new SimpleCallback<ElectronicSignatureBean>() {
            @Override
            public void onSuccess(ElectronicSignatureBean result, Map<String, String> headers) {
                super.onSuccess(result, headers);
                if (result == null) {

                    // The prompt has two actions: the first only dismisses, the second starts
                    // PersonalAuthenticationActivity and then dismisses.
                    new QMUIDialog.MessageDialogBuilder(getContext())
                            .setTitle("提示")
                            .setMessage("您还没有进行实名认证是否现在去认证？")
                            .setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                            .addAction("稍后处理", new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                }
                            })
                            .addAction(0, "去认证", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    CommonUtil.startActivity(getContext(), PersonalAuthenticationActivity.class);
                                    dialog.dismiss();
                                }
                            })
                            .create(R.style.QMUI_Dialog).show();
                } else {
                    // Records in preferences that a signature exists before starting the commit
                    // screen.
                    AppPreferenceManager.setSignature(true);
                    CommonUtil.startActivity(getContext(), SignatureCommitActivity.class);

                }
            }

            @Override
            public void onError(com.lib.net.error.Error error, Map<String, String> headers) {
                super.onError(error, headers);
                // As in initData, a failure surfaces only as a toast and no screen is opened.
                ToastUtils.showToast(error.getMessage());
            }
        });
    }
}
