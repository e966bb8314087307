/*
 * Builds the home screen as a view. It inflates the layout and binds its views, sets up three
 * WorkFragment tabs in a ViewPager2 and fades the collapsed top bar in as the header scrolls. It
 * also requests doctor info and electronic-signature status, and shows a guide dialog while a
 * stored flag is false. getData fills the newest-consult card and stores consultId, targetId and
 * targetName; acceptOrder later sends the id and opens a chat with the other two. getStatusNum
 * does not touch the tabs: it posts count labels over EventBus. The position field, set when a tab
 * is selected, sends pull-to-refresh and load-more to the fragment on screen.
 */
package com.valdadex.doctor.fragment.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.valdadex.doctor.R;
import com.valdadex.doctor.activity.mine.PersonalAuthenticationActivity;
import com.valdadex.doctor.adaptor.ViewPagerAdapter;
import com.valdadex.doctor.dialog.HomeGuideDialog;
import com.valdadex.doctor.fragment.WorkFragment;
import com.valdadex.doctor.manager.AppPreferenceManager;
import com.valdadex.doctor.model.DoctorInfoBean;
import com.valdadex.doctor.model.DoctorInfoCenter;
import com.valdadex.doctor.model.ElectronicSignatureBean;
import com.valdadex.doctor.model.NewConsultBean;
import com.valdadex.doctor.model.StatusCountBean;
import com.valdadex.doctor.util.StatusBarUtils;
import com.lib.config.Constant;
import com.lib.config.UrlConfig;
import com.lib.event.RefreshDataEvent;
import com.lib.image.ImageLoader;
import com.lib.net.HttpParam;
import com.lib.net.HttpTask;
import com.lib.net.callback.SimpleCallback;
import com.lib.net.error.Error;
import com.lib.utils.CommonUtil;
import com.lib.utils.SPManager;
import com.lib.utils.ToastUtils;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundRelativeLayout;
import com.qmuiteam.qmui.widget.tab.QMUIBasicTabSegment;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabIndicator;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment2;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

/**
 * 首页
 */
public class HomeController extends BaseController {

    @BindView(R.id.ubar)
    LinearLayout ubar;
    @BindView(R.id.tab)
    QMUITabSegment2 mTabSegment;
    @BindView(R.id.viewpager)
    ViewPager2 viewpager;
    @BindView(R.id.collapsing_topbar_layout)
    CollapsingToolbarLayout collapsingTopbarLayout;
    @BindView(R.id.app_bar)
    AppBarLayout mAppBar;
    @BindView(R.id.view_top)
    LinearLayout viewTop;
    @BindView(R.id.iv1)
    ImageView iv1;
    @BindView(R.id.tv1)
    TextView tv1;
    @BindView(R.id.topbar)
    Toolbar topbar;
    @BindView(R.id.rl_cornor_head)
    QMUIRoundRelativeLayout rlCornorHead;
    @BindView(R.id.iv_top_head)
    QMUIRadiusImageView ivTopHead;
    @BindView(R.id.tv_top_doc_name)
    TextView tvTopDocName;
    @BindView(R.id.tv_top_order_status)
    TextView tvTopOrderStatus;
    @BindView(R.id.line1)
    LinearLayout line1;
    @BindView(R.id.iv_head)
    QMUIRadiusImageView ivHead;
    @BindView(R.id.iv_tag)
    ImageView ivTag;
    @BindView(R.id.tv_patient_name)
    TextView tvPatientName;
    @BindView(R.id.tv_patient_sex)
    TextView tvPatientSex;
    @BindView(R.id.tv_doc_name)
    TextView tvDocName;
    @BindView(R.id.tv_order_status)
    TextView tvOrderStatus;
    @BindView(R.id.tvj1)
    TextView tvj1;
    @BindView(R.id.tvj2)
    TextView tvDiseaseTitle;
    @BindView(R.id.tvj3)
    TextView tvj3;
    @BindView(R.id.tv_disease_name)
    TextView tvDiseaseName;
    @BindView(R.id.tv_disease_detail)
    TextView tvDiseaseDetail;
    @BindView(R.id.cc_order_info)
    ConstraintLayout ccOrderInfo;
    @BindView(R.id.cc_no_data)
    ConstraintLayout ccNoData;
    @BindView(R.id.iv_msg_arrow)
    ImageView ivMsgArrow;
    @BindView(R.id.iv_msg)
    ImageView ivMsg;
    @BindView(R.id.tv_msg_title)
    TextView tvMsgTitle;
    @BindView(R.id.tv_msg)
    TextView tvMsg;
    @BindView(R.id.cc_msg)
    QMUIRoundRelativeLayout ccMsg;
    @BindView(R.id.v_bg)
    ImageView vBg;
    @BindView(R.id.btn_jiezhen)
    QMUIRoundButton btnJiezhen;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.cc_info)
    ConstraintLayout ccInfo;

    /**
     * The list order matches the tabs added in initTab: index 0 has status 2, index 1 status 1,
     * index 2 status 8. position indexes into this list.
     */
    List<WorkFragment> fragmentList = new ArrayList<>();
    /**
     * Starts at 0 to match setCurrentItem(0), and changes only in onTabSelected.
     */
    private int position = 0;
    /**
     * consultId, targetId and targetName are assigned only in getData when a consult exists.
     * acceptOrder reads them, and nothing here clears them.
     */
    private String consultId;
    private String targetId;
    private String targetName;

    public HomeController(Context context) {
        super(context);
        // Passing this as the root attaches the layout to the controller. ButterKnife.bind has to
        // come next, because every init call below reads the bound fields.
        LayoutInflater.from(context).inflate(R.layout.home_layout, this);
        ButterKnife.bind(this);
        StatusBarUtils.setStatusBarView(getContext(), ubar);
        // getData and getStatusNum are not called here. The consult card and the tab counts first
        // load through refreshView, or the card alone through pull-to-refresh.
        initTab();
        initView();
        initDoctor();
        initGuide();
        initSign();
    }

    private void initSign() {
        // Asks the server for the doctor's electronic signature record. A null body is taken to
        // mean that no signature exists.
        HttpParam httpParam = new HttpParam(UrlConfig.ELECTRONICSIGNATURE_FIND).json(true).post();
        HttpTask.with(this).param(httpParam).netHandle(this).request(new SimpleCallback<ElectronicSignatureBean>() {
            @Override
            public void onSuccess(ElectronicSignatureBean electronicSignatureBean, Map<String, String> header) {
                super.onSuccess(electronicSignatureBean, header);
                // A null bean stores false in preferences and opens a dialog offering to go to
                // PersonalAuthenticationActivity. Any non-null bean stores true with no dialog.
                if (electronicSignatureBean == null) {
                    AppPreferenceManager.setSignature(false);
                    new QMUIDialog.MessageDialogBuilder(getContext())
                            .setTitle("提示")
                            .setMessage("您还未认证电子签名，无法开具病历、处方，请先认证电子签名")
                            .setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                            .addAction("稍后再说", new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                }
                            })
                            .addAction(0, "立即认证", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    CommonUtil.startActivity(getContext(), PersonalAuthenticationActivity.class);
                                    dialog.dismiss();
                                }
                            })
                            .create(R.style.QMUI_Dialog).show();
                } else {
                    AppPreferenceManager.setSignature(true);
                }
            }

            @Override
            public void onError(Error error, Map<String, String> header) {
                super.onError(error, header);
                ToastUtils.showToast(error.getMessage());
            }
        });
    }

    private void initGuide() {
        // The guide shows whenever this stored flag is false, and nothing in this method sets the
        // flag.
        boolean guideShown = SPManager.sGetBoolean(Constant.SP_HOME_GUIDE);
        if (!guideShown) {
            // Posting waits until the views have been laid out. Measuring earlier could return
            // zero positions for the card and the tab bar that the guide dialog points at.
            ccInfo.post(new Runnable() {
                @Override
                public void run() {
                    int[] cardLocation = new int[2];
                    int[] tabLocation = new int[2];
                    ccInfo.getLocationOnScreen(cardLocation);
                    mTabSegment.getLocationOnScreen(tabLocation);
                    HomeGuideDialog.Builder builder = new HomeGuideDialog.Builder(getContext());
                    builder.setLocation(cardLocation, tabLocation);
                    builder.build().show();
                }
            });
        }
    }

    /**
     * Reloads both the consult card and the tab counts. Pull-to-refresh calls getData only, so it
     * does not refresh the counts.
     */
    public void refreshView() {
        getData();
        getStatusNum();
    }

    /**
     * Shows the avatar cached in DoctorInfoCenter, which initDoctor fills on success, in both the
     * expanded card and the collapsed top bar.
     */
    public void updateInfo() {
        ImageLoader.getInstance().displayImage(ivHead, DoctorInfoCenter.getInstance().getDoctorInfoBean().getAvatar(), R.mipmap.ic_touxiang);
        ImageLoader.getInstance().displayImage(ivTopHead, DoctorInfoCenter.getInstance().getDoctorInfoBean().getAvatar(), R.mipmap.ic_touxiang);
    }

    /**
     * Puts the message text in the notice strip, then reloads the card and the counts.
     */
    public void systemInfo(String body) {
        tvMsgTitle.setText(body);
        refreshView();
    }

    @OnClick(R.id.btn_jiezhen)
    void acceptIm() {
        acceptOrder();
    }

    @OnClick(R.id.cc_msg)
    void btnToNotify() {
        //跳转到消息
        EventBus.getDefault().post(new RefreshDataEvent(Constant.EVENT_HOME_MSG));
    }

    private void acceptOrder() {
        // Accepts the consult whose id getData last stored, sent as a string in a JSON body.
        HttpParam httpParam = new HttpParam(UrlConfig.CONSULT_ACCEPT)
                .param("consultId", consultId)
                .json(true)
                .post();
        HttpTask.with("CONSULT_ACCEPT").param(httpParam).netHandle(this).request(new SimpleCallback<String>() {
            @Override
            public void onSuccess(String data, Map<String, String> header) {
                super.onSuccess(data, header);
                // On success, opens a private chat with the patient id and name taken from the
                // same getData response, then posts two named refresh events over EventBus.
                RongIM.getInstance().startPrivateChat(getContext(), targetId, targetName);
                EventBus.getDefault().post(new RefreshDataEvent("HomeController_refresh"));
                EventBus.getDefault().post(new RefreshDataEvent("WorkFragment_accept"));
            }

            @Override
            public void onError(Error error, Map<String, String> header) {
                super.onError(error, header);
                ToastUtils.showToast(error.getMessage());
            }
        });
    }

    private void initDoctor() {
        // Fetches the doctor profile. On success it fills the name and avatar in both the card and
        // the top bar, and caches the bean for updateInfo.
        HttpParam httpParam = new HttpParam(UrlConfig.DOCTORINFO).post();
        HttpTask.with("DOCTORINFO").param(httpParam).netHandle(this).request(new SimpleCallback<DoctorInfoBean>() {
            @Override
            public void onSuccess(DoctorInfoBean doctorInfoBean, Map<String, String> header) {
                super.onSuccess(doctorInfoBean, header);
                if (doctorInfoBean != null) {
                    ImageLoader.getInstance().displayImage(ivHead, doctorInfoBean.getAvatar(), R.mipmap.ic_touxiang);
                    ImageLoader.getInstance().displayImage(ivTopHead, doctorInfoBean.getAvatar(), R.mipmap.ic_touxiang);
                    tvDocName.setText(doctorInfoBean.getName());
                    tvTopDocName.setText(doctorInfoBean.getName());
                    DoctorInfoCenter.getInstance().setDoctorInfoBean(doctorInfoBean);
                }
            }

            @Override
            public void onError(Error error, Map<String, String> header) {
                super.onError(error, header);
                // Any running refresh or load-more animation is ended only on failure; the success
                // path leaves both alone.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }

    private void getData() {
        // Loads the newest consult for the card at the top of the screen.
        HttpParam httpParam = new HttpParam(UrlConfig.NEWESTCONSULT).post();
        HttpTask.with("NEWESTCONSULT").param(httpParam).netHandle(this).request(new SimpleCallback<NewConsultBean>() {
            @Override
            public void onSuccess(NewConsultBean newConsultBean, Map<String, String> header) {
                super.onSuccess(newConsultBean, header);
                // finishRefresh runs before the body is checked, so the pull indicator stops
                // whether the card ends up filled or empty.
                refreshLayout.finishRefresh();
                // A consultId of -1 is handled like a null body, meaning there is no current
                // consult. For example, id -1 shows ccNoData, while id 42 shows ccOrderInfo and
                // fills it.
                if (newConsultBean != null && newConsultBean.getConsultId() != -1) {
                    ivTag.setVisibility(View.VISIBLE);
                    ccNoData.setVisibility(View.GONE);
                    ccOrderInfo.setVisibility(View.VISIBLE);
                    //接诊状态
                    if (newConsultBean.isPlan()) {
                        // isPlan picks the on-duty or resting text and background, applied to both
                        // the card's status and the top bar's status.
                        tvOrderStatus.setText("接诊中");
                        tvTopOrderStatus.setText("接诊中");
                        tvOrderStatus.setBackgroundResource(R.drawable.btn_shape_work);
                        tvTopOrderStatus.setBackgroundResource(R.drawable.btn_shape_work);
                    } else {
                        tvOrderStatus.setText("休息中");
                        tvTopOrderStatus.setText("休息中");
                        tvOrderStatus.setBackgroundResource(R.drawable.btn_shape_rest);
                        tvTopOrderStatus.setBackgroundResource(R.drawable.btn_shape_rest);
                    }
                    // Appending an empty string turns the numeric ids into strings: the user id
                    // becomes the chat target and the consult id goes into the accept request.
                    targetId = newConsultBean.getUserId() + "";
                    consultId = newConsultBean.getConsultId() + "";
                    targetName = newConsultBean.getPatientName();
                    tvPatientName.setText(newConsultBean.getPatientName());
                    String ageStr = CommonUtil.getAgeStr(newConsultBean.getPatientAge(), newConsultBean.getPatientMonths(), newConsultBean.getPatientDays());
                    // Gender and age text share one pair of brackets. For example, gender text G
                    // with age text A shows as (G A).
                    tvPatientSex.setText("(" + newConsultBean.getPatientGender2()+" "+ageStr + ")");

                    // Diagnosis type 1 hides both the disease heading and the disease name. Any
                    // other type shows them and fills in the disease text.
                    if(newConsultBean.getDiagnosisType() == 1){
                        tvDiseaseTitle.setVisibility(View.GONE);
                        tvDiseaseName.setVisibility(View.GONE);
                    }else {
                        tvDiseaseTitle.setVisibility(View.VISIBLE);
                        tvDiseaseName.setVisibility(View.VISIBLE);
                        tvDiseaseName.setText(newConsultBean.getDisease());
                    }
                    ivTag.setBackgroundResource(CommonUtil.getTypeDrawable(getContext(), newConsultBean.getConsultType()));
                    tvDiseaseDetail.setText(newConsultBean.getConsultContent());
                } else {
                    // INVISIBLE keeps the tag's space in the layout, while GONE on the card
                    // removes the card from the layout.
                    ivTag.setVisibility(View.INVISIBLE);
                    ccOrderInfo.setVisibility(View.GONE);
                    ccNoData.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Error error, Map<String, String> header) {
                // On failure the card falls back to the empty view, as in the no-consult case.
                // consultId and the target fields keep whatever an earlier success stored.
                super.onError(error, header);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                ivTag.setVisibility(View.INVISIBLE);
                ccOrderInfo.setVisibility(View.GONE);
                ccNoData.setVisibility(View.VISIBLE);
                ToastUtils.showToast(error.getMessage());
            }
        });
    }


    private void getStatusNum() {
        // Fetches consult counts for each status and turns each count into a label posted over
        // EventBus.
        HttpParam httpParam = new HttpParam("/api/core/consult/listByStatusCount").json(true).post();
        HttpTask.with(this).param(httpParam).netHandle(this).request(new SimpleCallback<StatusCountBean>() {
            @Override
            public void onSuccess(StatusCountBean statusCountBean, Map<String, String> header) {
                super.onSuccess(statusCountBean, header);
                // An empty body leaves the tab counts as they are.
                if (statusCountBean == null) {
                    return;
                }
                //2 处理中
                if (statusCountBean.getReceivedCount() > 0) {
                    // Each event key names a status: hometab_work_2 for tab 0, hometab_work_1 for
                    // tab 1 and hometab_work_8 for tab 2. A positive count becomes a suffix such
                    // as (3); a zero or negative count sends an empty string.
                    EventBus.getDefault().post(new RefreshDataEvent("hometab_work_2", "(" + statusCountBean.getReceivedCount() + ")"));
                } else {
                    EventBus.getDefault().post(new RefreshDataEvent("hometab_work_2", ""));
                }
                //1 待接诊
                if (statusCountBean.getWaitCount() > 0) {
                    EventBus.getDefault().post(new RefreshDataEvent("hometab_work_1", "(" + statusCountBean.getWaitCount() + ")"));
                } else {
                    EventBus.getDefault().post(new RefreshDataEvent("hometab_work_1", ""));
                }

                if (statusCountBean.getAppointmentCount() > 0) {
                    EventBus.getDefault().post(new RefreshDataEvent("hometab_work_8", "(" + statusCountBean.getAppointmentCount() + ")"));
                } else {
                    EventBus.getDefault().post(new RefreshDataEvent("hometab_work_8", ""));
                }
            }

            @Override
            public void onError(Error error, Map<String, String> header) {
                super.onError(error, header);
                ToastUtils.showToast(error.getMessage());
            }
        });
    }


    private void initView() {
        mAppBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Both bounds are converted from dp on every offset change. Their difference is
                // the scroll distance over which the top bar fades.
                int minHeight = QMUIDisplayHelper.dp2px(getContext(), 50);
                int maxHeight = QMUIDisplayHelper.dp2px(getContext(), 230);
                int changeHeight = maxHeight - minHeight;
                // verticalOffset is the AppBarLayout offset: 0 when fully expanded and negative while
                // collapsing. Over the 180dp range (230dp minus 50dp), v falls from 1 to 0, so the
                // top bar fades in. For example, verticalOffset = -90dp gives v 0.5, alpha 0.5 and
                // param 127, which is about 0.498 opacity. Past -180dp, v is clamped at 0 and the
                // bar stays fully opaque.
                float v = (verticalOffset + changeHeight) / (float) changeHeight;
                float alpha = 1 - Math.max(v, 0);
                int param = Math.abs((int) (alpha * 255));
                // Truncating to an int in param makes the alpha move in steps of 1/255.
                viewTop.setAlpha(param / 255f);
            }
        });
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more goes to the fragment of the selected tab, picked by the position that
                // onTabSelected keeps.
                fragmentList.get(position).onLoadMore(refreshLayout);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                //获取首页订单
                getData();
                // Refresh reloads the consult card here and the current tab's list in its
                // fragment. The tab counts are not reloaded.
                fragmentList.get(position).onRefresh(refreshLayout);
            }
        });
    }

    private void initTab() {
        // Each fragment gets its status string through its arguments. The order of this list sets
        // the pager order, so the three tab labels added below must stay in the same sequence.
        Bundle bundle0 = new Bundle();
        bundle0.putString("status", "2");
        fragmentList.add(WorkFragment.getInstance(bundle0));
        Bundle bundle1 = new Bundle();
        bundle1.putString("status", "1");
        fragmentList.add(WorkFragment.getInstance(bundle1));
        Bundle bundle8 = new Bundle();
        bundle8.putString("status", "8");
        fragmentList.add(WorkFragment.getInstance(bundle8));
        viewpager.setAdapter(new ViewPagerAdapter(((FragmentActivity) getContext()), fragmentList));
        viewpager.setCurrentItem(0);
        // A limit of 3 keeps all three pages alive on both sides of the current one, so switching
        // tabs does not rebuild them.
        viewpager.setOffscreenPageLimit(3);

        QMUITabBuilder tabBuilder = mTabSegment.tabBuilder();
        // requireNonNull fails at once if the bg_indicator drawable cannot be loaded, instead of
        // passing null into the indicator.
        mTabSegment.setIndicator(new QMUITabIndicator(Objects.requireNonNull(ContextCompat.getDrawable(getContext(), R.drawable.bg_indicator)), false, true));
        // The tab text is 15dp when not selected and 17dp when selected, and the builder is reused
        // for all three tabs.
        mTabSegment.addTab(tabBuilder.setText("处理中").setTextSize(QMUIDisplayHelper.dpToPx(15), QMUIDisplayHelper.dpToPx(17)).build(getContext()));
        mTabSegment.addTab(tabBuilder.setText("待接诊").setTextSize(QMUIDisplayHelper.dpToPx(15), QMUIDisplayHelper.dpToPx(17)).build(getContext()));
        mTabSegment.addTab(tabBuilder.setText("已预约").setTextSize(QMUIDisplayHelper.dpToPx(15), QMUIDisplayHelper.dpToPx(17)).build(getContext()));
        mTabSegment.notifyDataChanged();
        mTabSegment.setMode(QMUITabSegment2.MODE_FIXED);
        mTabSegment.addOnTabSelectedListener(new QMUIBasicTabSegment.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                // This is the only place that updates position, and onRefresh and onLoadMore rely
                // on it.
                position = index;
            }

            @Override
            public void onTabUnselected(int index) {
            }

            @Override
            public void onTabReselected(int index) {
            }

            @Override
            public void onDoubleTap(int index) {
                // A double tap clears the count badge on that tab.
                mTabSegment.clearSignCountView(index);
            }
        });
        // Linking after the tabs are added makes tab selection and pager paging follow each other.
        mTabSegment.setupWithViewPager(viewpager);
    }


    /**
     * Replaces the text of the tab at the given index. The parameter hides the position field, so
     * the field stays unchanged.
     */
    public void updateTab(int position, String num) {
        mTabSegment.updateTabText(position, num);
    }
}
