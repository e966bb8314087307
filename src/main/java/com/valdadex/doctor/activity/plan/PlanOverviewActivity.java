/*
 * Drives a shift-scheduling screen that adds or updates either a single-day plan or a weekly-cycle
 * plan. initView picks one of four modes from the launch extras. Selectable shifts are fetched
 * from the server into one flow layout, and tapping one copies it into a second flow layout that
 * holds the chosen shift, whose id is kept in shiftsId. A seven-day toggle row and a doctor list
 * complete the form; the doctor list is filled through RelationDoctorActivity and comes back as a
 * RefreshDataEvent. In the two edit modes, admins first load the stored doctors, and for a cycle
 * the stored weekdays, before save posts the form to the endpoint for the active mode.
 */
package com.valdadex.doctor.activity.plan;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valdadex.doctor.R;
import com.valdadex.doctor.base.BaseActivity;
import com.valdadex.doctor.dialog.CalendarListDialog;
import com.valdadex.doctor.manager.AppPreferenceManager;
import com.valdadex.doctor.model.DoctorBean;
import com.valdadex.doctor.model.EchoSingleBean;
import com.valdadex.doctor.model.ShiftListBean;
import com.valdadex.doctor.model.UniqueBean;
import com.valdadex.doctor.util.BeanCoverUtils;
import com.lib.calendarlist.DateBean;
import com.lib.config.UrlConfig;
import com.lib.event.RefreshDataEvent;
import com.lib.net.HttpParam;
import com.lib.net.HttpTask;
import com.lib.net.callback.SimpleCallback;
import com.lib.net.error.Error;
import com.lib.utils.CommonUtil;
import com.lib.utils.DataUtil;
import com.lib.utils.GsonUtils;
import com.lib.utils.ToastUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundRelativeLayout;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能描述：排班计划
 **/
public class PlanOverviewActivity extends BaseActivity {

    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;

    /**
     * Shows mKexuanBeans, the selectable shifts plus the trailing "+" entry; it is hidden in both
     * edit modes and explicitly shown in today mode.
     */
    @BindView(R.id.flow_kexuan)
    TagFlowLayout flowKexuan;

    @BindView(R.id.line_kexuan)
    LinearLayout lineKexuan;

    @BindView(R.id.cc_kexuan)
    ConstraintLayout ccKexuan;

    /**
     * Shows mBanciBeans, the chosen shift, with a delete icon outside the edit modes.
     */
    @BindView(R.id.flow_banci)
    TagFlowLayout flowBanci;

    /**
     * Made visible only when AppPreferenceManager.getAdmin() is true, which is checked at the end
     * of initView.
     */
    @BindView(R.id.ll_admin)
    ConstraintLayout llAdmin;

    /**
     * Holds the chosen shift. A tap on a selectable shift clears it before adding, and each edit
     * mode seeds a single entry from the extras, so it holds at most one entry. The cycle saves
     * read its first entry into shiftsId.
     */
    List<BanciBean> mBanciBeans = new ArrayList<>();

    /**
     * Rebuilt by initData from each non-empty SHIFTSLIST response and then ending with a sentinel
     * entry of id "-1" and name "+", which opens ShiftSetListActivity instead of choosing a shift.
     */
    List<BanciBean> mKexuanBeans = new ArrayList<>();

    /**
     * Both tag adapters are created once in initView and wrap the two lists above, so calling
     * onChanged on a flow layout redraws it from the current list contents.
     */
    private TagFlowKexuanAdapter mFlowKexuanAdapter;
    private TagFlowBanciAdapter mBanciAdapter;

    /**
     * Built only when the activity starts without extras, which is the cycle-add mode; rangeData
     * shows it.
     */
    private CalendarListDialog mCalendarListDialog;

    @BindView(R.id.tv_date_range)
    TextView tvDateRange;

    @BindView(R.id.iv_range)
    ImageView ivRange;

    @BindView(R.id.rv_week)
    RecyclerView rvWeek;

    WeekAdapter mWeekAdapter;
    /**
     * Seven weekday toggles, indexed 0 for 日 through 6 for 六, all checked at start; the cycle
     * saves join the names of the checked ones.
     */
    List<WeekBean> mWeekBeanList = new ArrayList<>();

    @BindView(R.id.rv_bc)
    RecyclerView rvBc;

    private DoctorSelectAdapter mDoctorSelectAdapter;

    /**
     * The delete handler removes rows from this field by adapter position, so it must stay the
     * same list the adapter shows. The echo callbacks therefore reassign it and hand the new list
     * to the adapter in the same step.
     */
    private List<DoctorBean> mDoctorBeanList = new ArrayList<>();

    @BindView(R.id.btn_add)
    QMUIRoundButton btnAdd;

    @BindView(R.id.btn_save)
    QMUIRoundButton btnSave;

    /**
     * The shift sent on save. It comes from the extras in the edit modes, is set by tapping a
     * selectable shift, is cleared when the chosen tag is removed, and is re-read from mBanciBeans
     * by both cycle saves.
     */
    private String shiftsId;

    private String shiftsName;

    /**
     * Mode flags set by initView from whichever extras key is present. The branches there are
     * exclusive, so at most one flag is true.
     */
    private boolean today = false;

    /**
     * Date of the single-day plan. It is read from the extras in today and edit modes and sent
     * with every single-day request.
     */
    private String singPlanDate;

    private boolean edit = false;

    private boolean edit_plan = false;

    /**
     * Cycle range, taken from the extras in edit_plan or from the calendar dialog's confirm; in
     * cycle-add mode both stay null until a range is confirmed.
     */
    private String startDate;
    private String endDate;

    /**
     * Identifier of an existing cycle, set only in edit_plan; it is used to load the cycle and is
     * sent back by updateCycle.
     */
    private String unqiueCode;

    @Override
    protected boolean registerEventBus() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated first so ButterKnife can bind the fields against this root before
        // it becomes the content view.
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_plan_overview, null, false);
        ButterKnife.bind(this, rootView);
        setContentView(rootView);

        // initView must run first: it sets the mode flags and installs the flow-layout adapters
        // that the shift-list callback started by initData refreshes.
        initView();
        initData();
    }

    @OnClick(R.id.ll_time)
    void rangeData() {
        //本日排班不能选择日期
        if (today || edit || edit_plan) {
            // Only the cycle-add branch of initView builds mCalendarListDialog, so the three
            // flagged modes return here.
            return;
        }
        mCalendarListDialog.show();
    }

    /**
     * 添加医生
     */
    @OnClick(R.id.btn_add)
    void addDoctor() {
        Bundle bundle = new Bundle();
        // Passes the current doctors as a JSON array under "data"; the chosen list comes back
        // through event(), not as an activity result.
        bundle.putString("data", GsonUtils.toJsonString(mDoctorBeanList));
        CommonUtil.startActivity(context, RelationDoctorActivity.class, bundle);
    }

    /**
     * 保存或新增
     */
    @OnClick(R.id.btn_save)
    void setBtnSave() {
        // The edit flags are tested before today, so an edit launch always updates. With no flag
        // set, a new cycle is created.
        if (edit) {
            updateSingle();
        } else if (edit_plan) {
            updateCycle();
        } else if (today) {
            addSingle();
        } else {
            addcycle();
        }
    }

    private void updateSingle() {
        // Doctor ids are joined with commas only for admins, so ids 7 and 9 give "7,9"; for other
        // users the field is an empty string.
        StringBuilder builder = new StringBuilder("");
        if (AppPreferenceManager.getAdmin()) {
            for (int i = 0; i < mDoctorSelectAdapter.getData().size(); i++) {
                // Appending a comma after every id except the last gives the same result as the
                // leading-comma form used by the other save methods.
                if (i == mDoctorSelectAdapter.getData().size() - 1) {
                    builder.append(mDoctorSelectAdapter.getData().get(i).getDoctorId());
                } else {
                    builder.append(mDoctorSelectAdapter.getData().get(i).getDoctorId())
                            .append(",");
                }
            }
        }

        HttpParam param = new HttpParam(UrlConfig.UPDATESINGLE)
                .param("singPlanDate", singPlanDate)
                .param("doctorIds", builder.toString())
                .param("shiftsId", shiftsId)
                .json(true).post();
        // Closes the screen on success and shows the server message on failure, like every other
        // save call here.
        HttpTask.with(this).param(param).netHandle(this).request(new SimpleCallback<String>() {
            @Override
            public void onSuccess(String data, Map<String, String> headers) {
                super.onSuccess(data, headers);
                finish();
            }

            @Override
            public void onError(Error error, Map<String, String> headers) {
                super.onError(error, headers);
                ToastUtils.showToast(error.getMessage());
            }
        });
    }

    /**
     * Sends the edited cycle: doctor ids, the stored range, unqiueCode, the shift and the checked
     * weekdays. It posts to the same INSERTCYCLE endpoint as addcycle and differs only by the
     * extra unqiueCode field.
     */
    private void updateCycle() {

        StringBuilder builder = new StringBuilder("");
        if (AppPreferenceManager.getAdmin()) {
            for (int i = 0; i < mDoctorSelectAdapter.getData().size(); i++) {
                if (i == 0) {
                    builder.append(mDoctorSelectAdapter.getData().get(i).getDoctorId());
                } else {
                    builder.append(",")
                            .append(mDoctorSelectAdapter.getData().get(i).getDoctorId())
                    ;
                }

            }
        }
        // The shift is re-read from the chosen-shift list, which edit_plan seeds from the extras
        // in initView. When DataUtil.isNotEmpty rejects the list, the shiftsId already held is sent.
        if (DataUtil.isNotEmpty(mBanciBeans)) {
            shiftsId = mBanciBeans.get(0).getShiftsId();
        }

        // Joins the names of the checked days: the first checked name starts the string and each
        // later one is prefixed with a comma. Checks at indexes 1 and 3 give "一,三", and no checks
        // give an empty string. In edit_plan the week row is hidden, so these are the days
        // restored by getfindByUnqiueCode or the all-checked defaults.
        StringBuilder builderWeek = new StringBuilder("");
        for (int i = 0; i < mWeekBeanList.size(); i++) {
            if (builderWeek.length() == 0) {
                if (mWeekBeanList.get(i).isCheck()) {
                    builderWeek.append(mWeekBeanList.get(i).getName());
                }
            } else {
                if (mWeekBeanList.get(i).isCheck()) {
                    builderWeek.append(",")
                            .append(mWeekBeanList.get(i).getName());
                }
            }
        }

        // doctorIds and week are passed as StringBuilder objects here, while the single-day
        // requests pass Strings.
        HttpParam param = new HttpParam(UrlConfig.INSERTCYCLE)
                .param("doctorIds", builder)
                .param("endDate", endDate)
                .param("shiftsId", shiftsId)
                .param("startDate", startDate)
                .param("unqiueCode", unqiueCode)
                .param("week", builderWeek)
                .json(true).post();

        HttpTask.with(this)
                .param(param)
                .netHandle(this)
                .request(new SimpleCallback<String>() {
                    @Override
                    public void onSuccess(String data, Map<String, String> headers) {
                        super.onSuccess(data, headers);
                        ToastUtils.showToast("保存成功");
                        finish();
                    }

                    @Override
                    public void onError(Error error, Map<String, String> headers) {
                        super.onError(error, headers);
                        ToastUtils.showToast(error.getMessage());
                    }
                });
    }


    /**
     * 单日排班添加
     */
    private void addSingle() {

        // In today mode shiftsId starts unset and only a tap on a selectable shift fills it, so
        // this stops a save before any shift is chosen or after the chosen tag is removed.
        if (TextUtils.isEmpty(shiftsId)) {
            ToastUtils.showToast("班次不能为空");
            return;
        }

        StringBuilder builder = new StringBuilder("");
        if (AppPreferenceManager.getAdmin()) {
            for (int i = 0; i < mDoctorSelectAdapter.getData().size(); i++) {

                if (i == 0) {
                    builder.append(mDoctorSelectAdapter.getData().get(i).getDoctorId());
                } else {
                    builder.append(",")
                            .append(mDoctorSelectAdapter.getData().get(i).getDoctorId());
                }
            }
        }


        // Unlike the cycle calls, an empty id list is sent as null rather than as an empty string;
        // this happens for non-admins or when no doctor was added.
        String doctorIds = null;
        if (!TextUtils.isEmpty(builder)) {
            doctorIds = builder.toString();
        }

        HttpParam param = new HttpParam(UrlConfig.INSERTSINGLE)
                .param("singPlanDate", singPlanDate)
                .param("doctorIds", doctorIds)
                .param("shiftsId", shiftsId)
                .json(true).post();
        HttpTask.with(this).param(param).netHandle(this).request(new SimpleCallback<String>() {
            @Override
            public void onSuccess(String data, Map<String, String> headers) {
                super.onSuccess(data, headers);
                finish();
            }

            @Override
            public void onError(Error error, Map<String, String> headers) {
                super.onError(error, headers);
                ToastUtils.showToast(error.getMessage());
            }
        });
    }

    /**
     * Creates a new cycle from the calendar range, the chosen shift and the checked weekdays.
     * shiftsId, startDate and endDate are sent as currently held, which is null if the user never
     * chose them.
     */
    private void addcycle() {
        StringBuilder builder = new StringBuilder("");
        if (AppPreferenceManager.getAdmin()) {
            for (int i = 0; i < mDoctorSelectAdapter.getData().size(); i++) {
                if (i == 0) {
                    builder.append(mDoctorSelectAdapter.getData().get(i).getDoctorId());
                } else {
                    builder.append(",")
                            .append(mDoctorSelectAdapter.getData().get(i).getDoctorId());
                }
            }
        }

        // Re-reads the shift from the chosen tag so the request matches what flowBanci shows.
        if (DataUtil.isNotEmpty(mBanciBeans)) {
            shiftsId = mBanciBeans.get(0).getShiftsId();
        }

        // Same weekday join as updateCycle, so with all seven days checked the value is
        // "日,一,二,三,四,五,六".
        StringBuilder builderWeek = new StringBuilder("");
        for (int i = 0; i < mWeekBeanList.size(); i++) {
            if (builderWeek.length() == 0) {
                if (mWeekBeanList.get(i).isCheck()) {
                    builderWeek.append(mWeekBeanList.get(i).getName());
                }
            } else {
                if (mWeekBeanList.get(i).isCheck()) {
                    builderWeek.append(",")
                            .append(mWeekBeanList.get(i).getName());
                }
            }
        }

        HttpParam param = new HttpParam(UrlConfig.INSERTCYCLE)
                .param("doctorIds", builder)
                .param("endDate", endDate)
                .param("shiftsId", shiftsId)
                .param("startDate", startDate)
                .param("week", builderWeek)
                .json(true).post();
        HttpTask.with(this).param(param).netHandle(this).request(new SimpleCallback<String>() {
            @Override
            public void onSuccess(String data, Map<String, String> headers) {
                super.onSuccess(data, headers);
                ToastUtils.showToast("保存成功");
                finish();
            }

            @Override
            public void onError(Error error, Map<String, String> headers) {
                super.onError(error, headers);
                ToastUtils.showToast(error.getMessage());
            }
        });

    }

    /**
     * 删除医生
     */
    private void deleteDoctorSingle(String doctorId, String shiftsId, String singPlanDate) {
        mDoctorSelectAdapter.getData().size();
        // Called only from a doctor row's delete button in edit mode. The row is removed locally
        // right after this call without waiting for the response, and a successful response
        // triggers nothing further.
        HttpParam param = new HttpParam(UrlConfig.DELETEDOCTORSINGLE)
                .param("doctorId", doctorId)
                .param("shiftsId", shiftsId)
                .param("singPlanDate", singPlanDate)
                .json(true).post();
        HttpTask.with(this).param(param).netHandle(this).request(new SimpleCallback<String>() {
            @Override
            public void onSuccess(String data, Map<String, String> headers) {
                super.onSuccess(data, headers);

            }

            @Override
            public void onError(Error error, Map<String, String> headers) {
                super.onError(error, headers);
                ToastUtils.showToast(error.getMessage());
            }
        });
    }

    /**
     * 获取班次数据
     */
    private void initData() {
        // Fetches all shifts. Only a non-empty response body rebuilds mKexuanBeans; an empty body
        // leaves the previous list in place. It runs at start and again when
        // ShiftSetAndNewActivity posts a refresh.
        HttpParam param = new HttpParam(UrlConfig.SHIFTSLIST).post();
        HttpTask.with(this).param(param).netHandle(this).request(new SimpleCallback<String>() {
            @Override
            public void onSuccess(String data, Map<String, String> headers) {
                super.onSuccess(data, headers);
                if (!TextUtils.isEmpty(data)) {
                    List<ShiftListBean> shiftListBeans = JSON.parseArray(data, ShiftListBean.class);

                    mKexuanBeans.clear();
                    if (DataUtil.isNotEmpty(shiftListBeans)) {
                        for (int i = 0; i < shiftListBeans.size(); i++) {
                            mKexuanBeans.add(new BanciBean(shiftListBeans.get(i).getId(), shiftListBeans.get(i).getShiftsName()));
                        }
                    }

                    // The "+" sentinel is appended after the real shifts even when the server
                    // returned none, so the shift setup screen can always be reached from here.
                    mKexuanBeans.add(new BanciBean("-1", "+"));
                    flowKexuan.onChanged();
                }
            }

            @Override
            public void onError(Error error, Map<String, String> headers) {
                super.onError(error, headers);
                ToastUtils.showToast(error.getMessage());
            }
        });
    }

    private void initView() {
        // The extras key picks the mode: "today", "edit" and "edit_plan" are tested in that order,
        // and only the first one present applies.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("today")) {
                topbar.setTitle("添加本日排班");
                // Today mode hides the range arrow and week row and fixes the date from the
                // extras. The shift must be picked from flowKexuan, which is shown here.
                today = true;
                ivRange.setVisibility(View.GONE);
                rvWeek.setVisibility(View.GONE);
                singPlanDate = bundle.getString("singPlanDate", "");
                tvDateRange.setText(singPlanDate);
                flowKexuan.setVisibility(View.VISIBLE);

            } else if (bundle.containsKey("edit")) {
                topbar.setTitle("修改排班");
                // Edit mode receives date, shift id and shift name from the extras and hides every
                // control that could change them.
                edit = true;

                singPlanDate = bundle.getString("singPlanDate", "");
                shiftsId = bundle.getString("shiftsId", "");
                shiftsName = bundle.getString("shiftsName", "");
                ivRange.setVisibility(View.GONE);
                rvWeek.setVisibility(View.GONE);
                flowKexuan.setVisibility(View.GONE);
                lineKexuan.setVisibility(View.GONE);
                ccKexuan.setVisibility(View.GONE);
                tvDateRange.setText(singPlanDate);

                // This tag is only for display: in edit mode shiftsId already holds the extras
                // value, and updateSingle sends that directly.
                BanciBean banciBean = new BanciBean();
                banciBean.setName(shiftsName);
                banciBean.setShiftsId(shiftsId);
                mBanciBeans.add(banciBean);
            } else if (bundle.containsKey("edit_plan")) {
                // edit_plan keeps the stored range and unqiueCode so updateCycle can send them
                // back unchanged.
                edit_plan = true;
                shiftsId = bundle.getString("shiftsId", "");
                shiftsName = bundle.getString("shiftsName", "");

                startDate = bundle.getString("startDate", "");
                endDate = bundle.getString("endDate", "");
                unqiueCode = bundle.getString("unqiueCode", "");

                topbar.setTitle(shiftsName);
                ivRange.setVisibility(View.GONE);
                rvWeek.setVisibility(View.GONE);
                flowKexuan.setVisibility(View.GONE);
                lineKexuan.setVisibility(View.GONE);
                ccKexuan.setVisibility(View.GONE);

                // This branch shows the range without spaces, while the calendar dialog shows
                // "start - end".
                tvDateRange.setText(startDate + "-" + endDate);
                // Seeds the chosen-shift tag from the extras; updateCycle later reads shiftsId
                // back from this entry.
                BanciBean banciBean = new BanciBean();
                banciBean.setName(shiftsName);
                banciBean.setShiftsId(shiftsId);
                mBanciBeans.add(banciBean);
            }

        } else {
            // Without extras the screen creates a new cycle, so it needs the range picker.
            topbar.setTitle("周期排班");
            initCalendarDialog();
        }

        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        if (mBanciAdapter == null) {
            mBanciAdapter = new TagFlowBanciAdapter(mBanciBeans);
            flowBanci.setAdapter(mBanciAdapter);
        }

        if (mFlowKexuanAdapter == null) {
            mFlowKexuanAdapter = new TagFlowKexuanAdapter(mKexuanBeans);
            flowKexuan.setAdapter(mFlowKexuanAdapter);
        }

        // Every day starts checked, so a cycle covers the whole week unless days are toggled off
        // or getfindByUnqiueCode overwrites them.
        mWeekBeanList.add(new WeekBean("日", true));
        mWeekBeanList.add(new WeekBean("一", true));
        mWeekBeanList.add(new WeekBean("二", true));
        mWeekBeanList.add(new WeekBean("三", true));
        mWeekBeanList.add(new WeekBean("四", true));
        mWeekBeanList.add(new WeekBean("五", true));
        mWeekBeanList.add(new WeekBean("六", true));

        mWeekAdapter = new WeekAdapter(mWeekBeanList);
        // Seven columns put all the days on a single row.
        rvWeek.setLayoutManager(new GridLayoutManager(context, 7));
        rvWeek.setAdapter(mWeekAdapter);


        flowBanci.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {

                // In the edit modes the chosen shift is fixed. In other modes tapping the
                // tag drops it and clears shiftsId, so addSingle will then refuse to save.
                if (!edit && !edit_plan) {
                    mBanciBeans.remove(position);
                    flowBanci.onChanged();

                    shiftsId = null;
                }
                return true;
            }
        });

        flowKexuan.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {

                // The sentinel is recognised only when both its id "-1" and its name "+" match; a
                // real shift with just one of those values is still selected normally.
                if (mKexuanBeans.get(position).getShiftsId().equals("-1")
                        && mKexuanBeans.get(position).getName().equals("+")) {
                    CommonUtil.startActivity(context, ShiftSetListActivity.class);
                } else {
                    // Replaces rather than appends, so only the last tapped shift is chosen and
                    // shiftsId matches it.
                    mBanciBeans.clear();
                    shiftsId = mKexuanBeans.get(position).getShiftsId();
                    mBanciBeans.add(new BanciBean(mKexuanBeans.get(position).getShiftsId(), mKexuanBeans.get(position).getName()));
                    flowBanci.onChanged();
                }

                return true;
            }
        });

        rvBc.setLayoutManager(new LinearLayoutManager(context));
        mDoctorSelectAdapter = new DoctorSelectAdapter(mDoctorBeanList);
        rvBc.setAdapter(mDoctorSelectAdapter);


        // The echo requests run last, after mDoctorSelectAdapter and mWeekAdapter exist, because
        // their callbacks write into both. Non-admins never load stored doctors and send no doctor
        // ids.
        if (AppPreferenceManager.getAdmin()) {
            llAdmin.setVisibility(View.VISIBLE);

            if (edit) {
                getEchoSingle();
            } else if (edit_plan) {
                getfindByUnqiueCode();
            }
        } else {
            llAdmin.setVisibility(View.GONE);
        }

    }

    /**
     * 单日回显
     */
    private void getEchoSingle() {
        // Loads the doctors already on the edited single-day plan, keyed by the shift and date
        // from the extras. When DataUtil.idNotNull rejects the response list, the current doctors
        // stay as they are.
        HttpParam param = new HttpParam(UrlConfig.ECHOSINGLE)
                .param("shiftsId", shiftsId)
                .param("singPlanDate", singPlanDate)
                .json(true).post();
        HttpTask.with(this).param(param).netHandle(this).request(new SimpleCallback<EchoSingleBean>() {
            @Override
            public void onSuccess(EchoSingleBean data, Map<String, String> headers) {
                super.onSuccess(data, headers);
                if (DataUtil.idNotNull(data.getDoctorList())) {
                    // The converted list replaces the field and is handed to the adapter
                    // immediately, so the delete handler and event() keep working on the list the
                    // adapter shows.
                    mDoctorBeanList = BeanCoverUtils.echoDoctorList(data.getDoctorList());
                    mDoctorSelectAdapter.setNewInstance(mDoctorBeanList);
                }
            }

            @Override
            public void onError(Error error, Map<String, String> headers) {
                super.onError(error, headers);
                ToastUtils.showToast(error.getMessage());
            }
        });
    }

    /**
     * 排班详情
     */
    private void getfindByUnqiueCode() {
        // Loads a stored cycle by unqiueCode. It fills the doctor list the same way as
        // getEchoSingle and restores the weekday checks from the cycle's week string.
        HttpParam param = new HttpParam(UrlConfig.FINDBYUNQIUECODE)
                .param("unqiueCode", unqiueCode)
                .json(true)
                .post();
        HttpTask.with(this).param(param).netHandle(this).request(new SimpleCallback<UniqueBean>() {
            @Override
            public void onSuccess(UniqueBean data, Map<String, String> headers) {
                super.onSuccess(data, headers);

                if (DataUtil.idNotNull(data.getDoctorList())) {
                    mDoctorBeanList = BeanCoverUtils.uniqueDoctorList(data.getDoctorList());
                    mDoctorSelectAdapter.setNewInstance(mDoctorBeanList);
                }

                    // The week string is read whether or not the cycle has doctors. Days are
                    // matched by substring, so a value of "一,三" checks indexes 1 and 3 only.
                    if (!TextUtils.isEmpty(data.getWeek())) {

                        List<Integer> checkList = new ArrayList<>();
                        if (data.getWeek().contains("日")) {
                            checkList.add(0);
                        }
                        if (data.getWeek().contains("一")) {
                            checkList.add(1);
                        }
                        if (data.getWeek().contains("二")) {
                            checkList.add(2);
                        }
                        if (data.getWeek().contains("三")) {
                            checkList.add(3);
                        }
                        if (data.getWeek().contains("四")) {
                            checkList.add(4);
                        }
                        if (data.getWeek().contains("五")) {
                            checkList.add(5);
                        }
                        if (data.getWeek().contains("六")) {
                            checkList.add(6);
                        }

                        // Checks are reset only when at least one day name matched, so a week
                        // string containing none of them leaves the current checks, all on by
                        // default, in place.
                        if (DataUtil.idNotNull(checkList)) {
                            for (int j = 0; j < mWeekBeanList.size(); j++) {
                                mWeekBeanList.get(j).setCheck(false);
                            }

                            // checkList holds indexes 0 to 6 in day order, which matches the order
                            // mWeekBeanList was built in initView.
                            for (int i = 0; i < checkList.size(); i++) {
                                mWeekBeanList.get(checkList.get(i)).setCheck(true);
                            }

                            mWeekAdapter.notifyDataSetChanged();
                        }
                    }
            }

            @Override
            public void onError(Error error, Map<String, String> headers) {
                super.onError(error, headers);
                ToastUtils.showToast(error.getMessage());
            }
        });
    }


    private void initCalendarDialog() {
        // Cancel keeps the previous range. Confirm stores the dialog's date texts as startDate and
        // endDate exactly as given, and addcycle sends them in that form.
        mCalendarListDialog = new CalendarListDialog(context, new CalendarListDialog.OnDateClickListener() {
            @Override
            public void onCancelClick() {

            }

            @Override
            public void onOkClick(String startDateText, String endDateText, DateBean start, DateBean end) {
                startDate = startDateText;
                endDate = endDateText;

                try {
                    tvDateRange.setText(startDate + " - " + endDate);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs on the main thread because it touches adapters. "ShiftSetAndNewActivity" reloads the
     * selectable shifts; "RelationDoctorActivity" carries the chosen doctors as a JSON array, and
     * any other message is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(RefreshDataEvent event) {
        if (event.getMsg().equals("ShiftSetAndNewActivity")) {
            initData();
        } else if (event.getMsg().equals("RelationDoctorActivity")) {
            // The list contents are replaced in place so the adapter keeps the same list. A list
            // rejected by DataUtil.idNotNull keeps the current doctors, so this path cannot clear
            // them all.
            List<DoctorBean> list = JSON.parseArray(event.getData(), DoctorBean.class);
            if (DataUtil.idNotNull(list)) {
                mDoctorBeanList.clear();
                mDoctorBeanList.addAll(list);
                mDoctorSelectAdapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Pairs a shift id with its display name for both flow layouts; equality and hashing cover
     * both fields.
     */
    class BanciBean {
        private String shiftsId;

        private String name;

        public BanciBean() {
        }

        public BanciBean(String shiftsId, String name) {
            this.shiftsId = shiftsId;
            this.name = name;
        }

        public String getShiftsId() {
            return shiftsId;
        }

        public void setShiftsId(String shiftsId) {
            this.shiftsId = shiftsId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            BanciBean banciBean = (BanciBean) o;
            return Objects.equals(shiftsId, banciBean.shiftsId) && Objects.equals(name, banciBean.name);
        }

        @Override
        public int hashCode() {
            return Objects.hash(shiftsId, name);
        }
    }

    /**
     * Renders each selectable shift, including the "+" sentinel, as a plain item_tag chip showing
     * its name.
     */
    class TagFlowKexuanAdapter extends TagAdapter<BanciBean> {


        public TagFlowKexuanAdapter(List<BanciBean> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, BanciBean shift) {
            QMUIRoundRelativeLayout tagParentLayout = (QMUIRoundRelativeLayout) View.inflate(context,
                    R.layout.item_tag, null);
            TextView tagView = tagParentLayout.findViewById(R.id.tv_tag);

            tagView.setText(shift.getName());


            return tagParentLayout;
        }
    }

    /**
     * Renders the chosen shift with a delete icon. The icon is hidden in both edit modes, matching
     * the click listener that ignores taps there.
     */
    class TagFlowBanciAdapter extends TagAdapter<BanciBean> {


        public TagFlowBanciAdapter(List<BanciBean> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, BanciBean shift) {
            QMUIRoundRelativeLayout tagParentLayout = (QMUIRoundRelativeLayout) View.inflate(context,
                    R.layout.item_del_tag, null);
            TextView tagView = tagParentLayout.findViewById(R.id.tv_tag);
            ImageView ivDel = tagParentLayout.findViewById(R.id.iv_del);

            if (edit || edit_plan) {
                ivDel.setVisibility(View.GONE);
            }

            tagView.setText(shift.getName());


            return tagParentLayout;
        }
    }


    /**
     * One weekday toggle: name is the single character joined into the week field, and check says
     * whether that day is included.
     */
    class WeekBean {
        private boolean check;

        private String name;

        public WeekBean() {
        }

        public WeekBean(String name, boolean check) {
            this.name = name;
            this.check = check;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }


    /**
     * Draws each weekday as a button filled with the theme colour when checked and white
     * otherwise.
     */
    class WeekAdapter extends BaseQuickAdapter<WeekBean, BaseViewHolder> {


        public WeekAdapter(@Nullable List<WeekBean> data) {
            super(R.layout.item_week_day, data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder baseViewHolder, WeekBean checkedWeekBean) {

            QMUIRoundButton btnNumber = baseViewHolder.getView(R.id.item_number);
            btnNumber.setText(checkedWeekBean.getName());

            if (checkedWeekBean.isCheck()) {
                btnNumber.setBackgroundColor(getResources().getColor(R.color.theme_color));
                btnNumber.setTextColor(getResources().getColor(R.color.white));
            } else {
                btnNumber.setBackgroundColor(getResources().getColor(R.color.white));
                btnNumber.setTextColor(getResources().getColor(R.color.app_text_color));
            }

            btnNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The state lives in the bean itself, so the next save reads the toggled value
                    // directly; the full redraw repaints the colours.
                    checkedWeekBean.setCheck(!checkedWeekBean.isCheck());
                    WeekAdapter.this.notifyDataSetChanged();
                }
            });
        }
    }


    /**
     * Lists each doctor's name, department and title, with a delete button per row.
     */
    class DoctorSelectAdapter extends BaseQuickAdapter<DoctorBean, BaseViewHolder> {


        public DoctorSelectAdapter(@Nullable List<DoctorBean> data) {
            super(R.layout.item_plan_title, data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder baseViewHolder, DoctorBean doctorBean) {
            // Non-recyclable holders keep each row tied to the bean and holder that its delete
            // listener captures.
            baseViewHolder.setIsRecyclable(false);
            baseViewHolder.setText(R.id.tv_name, doctorBean.getDoctorName())
                    .setText(R.id.tv_dept, doctorBean.getDeptName())
                    .setText(R.id.tv_zhicheng, doctorBean.getTechnicalTitles());

            RelativeLayout btnDel = baseViewHolder.getView(R.id.btn_del);
            btnDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only edit mode deletes the doctor on the server straight away; the other
                    // modes just drop the doctor from the list that the next save sends.
                    if (edit) {
                        deleteDoctorSingle(doctorBean.getDoctorId(), shiftsId, singPlanDate);
                    }

                    // The layout position indexes mDoctorBeanList, which is valid because that
                    // field is the adapter's own list.
                    mDoctorBeanList.remove(baseViewHolder.getLayoutPosition());
                    DoctorSelectAdapter.this.notifyDataSetChanged();
                }
            });

        }
    }
}
