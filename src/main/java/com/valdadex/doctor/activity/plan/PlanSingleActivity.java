/*
 * Shows the schedule for one day, passed in as "singPlanDate", split into an administrator list
 * and a personal list, each with its own adapter and its own no-data panel. onCreate binds the
 * views and runs initView, which reads the date, writes the date and weekday into the header and
 * attaches two empty adapters. onResume then posts the date to the list endpoint each time the
 * screen comes to the front, so the lists reload after a return from PlanOverviewActivity. The add
 * and edit buttons open PlanOverviewActivity with the date. The delete buttons call
 * deleteSinglePlan, which removes a row locally only after the server reports success.
 */
package com.valdadex.doctor.activity.plan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valdadex.doctor.R;
import com.valdadex.doctor.base.BaseActivity;
import com.valdadex.doctor.manager.AppPreferenceManager;
import com.valdadex.doctor.model.PlanSingleBean;
import com.lib.config.UrlConfig;
import com.lib.net.HttpParam;
import com.lib.net.HttpTask;
import com.lib.net.callback.SimpleCallback;
import com.lib.utils.CommonUtil;
import com.lib.utils.DataUtil;
import com.lib.utils.ToastUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class PlanSingleActivity extends BaseActivity {


    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    @BindView(R.id.tv_time)
    TextView tvTime;
    /**
     * Date string read from the extras and parsed by dateToWeek as yyyy-MM-dd. It is sent with
     * every list and delete request and passed on to PlanOverviewActivity, and it stays null when
     * the intent has no extras.
     */
    private String singPlanDate;

    @BindView(R.id.rv_admin)
    RecyclerView rvAdmin;
    @BindView(R.id.ll_admin_no_data)
    ConstraintLayout llAdminNoData;
    @BindView(R.id.ll_admin)
    ConstraintLayout llAdmin;
    @BindView(R.id.rv_docotr)
    RecyclerView rvDocotr;
    @BindView(R.id.ll_doctor_no_data)
    ConstraintLayout llDoctorNoData;
    @BindView(R.id.ll_docotor)
    ConstraintLayout llDocotor;
    @BindView(R.id.btn_add_today)
    QMUIRoundButton btnAddToday;

    private AdaminAdapter mAdaminAdapter;

    private DoctorAdapter mDoctorAdapter;

    /**
     * Set from AppPreferenceManager on each successful list load, before the adapters receive
     * data, so rows bound afterward see the current value.
     */
    boolean isAdmin = false; //控制编辑、删除按钮是否显示


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with no parent and bound directly, so the fields are set before setContentView.
        // initView must run after this because it uses those fields.
        View layout = inflater.inflate(R.layout.activity_plan_single, null, false);
        ButterKnife.bind(this, layout);
        setContentView(layout);
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs on first start, after onCreate's initView, so singPlanDate and both
        // adapters already exist when the callback fills them.
        initData();

    }

    @OnClick(R.id.btn_add_today)
    void setBtnAdd() {
        Bundle bundle = new Bundle();
        // The add button sends an empty "today" key with the date. The edit button below sends
        // "edit" and the shift's id and name instead.
        bundle.putString("today", "");
        bundle.putString("singPlanDate", singPlanDate);
        CommonUtil.startActivity(context, PlanOverviewActivity.class, bundle);
    }

    private void initData() {
        HttpParam httpParam = new HttpParam(UrlConfig.PLANSINGLELIST)
                .param("singPlanDate", singPlanDate)
                .json(true).post();
        HttpTask.with(this).param(httpParam).netHandle(this)
                .request(new SimpleCallback<PlanSingleBean>() {
                    @Override
                    public void onSuccess(PlanSingleBean result, Map<String, String> head) {
                        super.onSuccess(result, head);
                        // Set here, before setNewInstance, so the admin rows bound from this
                        // result use the current preference.
                        if (AppPreferenceManager.getAdmin()) {
                            isAdmin = true;
                        } else {
                            isAdmin = false;
                        }


                        // Each list is handled on its own. A non-empty list shows its RecyclerView
                        // and hides its panel. An empty list shows the panel and leaves the
                        // adapter with whatever rows it held.
                        if (DataUtil.isNotEmpty(result.getAdminSingleList())) {
                            rvAdmin.setVisibility(View.VISIBLE);
                            llAdminNoData.setVisibility(View.GONE);
                            mAdaminAdapter.setNewInstance(result.getAdminSingleList());
                        } else {
                            rvAdmin.setVisibility(View.GONE);
                            llAdminNoData.setVisibility(View.VISIBLE);

                        }
                        if (DataUtil.isNotEmpty(result.getPersonalSingleList())) {
                            rvDocotr.setVisibility(View.VISIBLE);
                            llDoctorNoData.setVisibility(View.GONE);
                            mDoctorAdapter.setNewInstance(result.getPersonalSingleList());
                        } else {
                            rvDocotr.setVisibility(View.GONE);
                            llDoctorNoData.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(final com.lib.net.error.Error error, final Map<String, String> head) {
                        super.onError(error, head);
                        ToastUtils.showToast(error.getMessage());
                    }
                });
    }


    private void initView() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            singPlanDate = bundle.getString("singPlanDate", "");
            // Header text is the date, a space and the weekday name from dateToWeek.
            tvTime.setText(singPlanDate + " " + dateToWeek(singPlanDate));
        }

        topbar.setTitle("查看排班");
        topbar.addLeftBackImageButton().setOnClickListener(view -> finish());
        rvAdmin.setLayoutManager(new LinearLayoutManager(context));
        mAdaminAdapter = new AdaminAdapter(null);
        rvAdmin.setAdapter(mAdaminAdapter);
        rvDocotr.setLayoutManager(new LinearLayoutManager(context));
        mDoctorAdapter = new DoctorAdapter(null);
        rvDocotr.setAdapter(mDoctorAdapter);
    }


    /**
     * Returns the Chinese weekday name for a yyyy-MM-dd string. If parsing fails, the calendar
     * keeps the current time, so today's weekday is returned; an empty string takes this path.
     */
    public String dateToWeek(String datetime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar cal = Calendar.getInstance(); // 获得一个日历
        try {
            cal.setTime(format.parse(datetime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Calendar numbers Sunday as 1 through Saturday as 7, so subtracting 1 gives the array
        // index: Sunday gives 0 and 星期日, Saturday gives 6 and 星期六.
        return weekDays[cal.get(Calendar.DAY_OF_WEEK) - 1]; // 指示一个星期中的某天。
    }

    /**
     * Binds administrator shifts with the shift name, a "start-end" time and the doctor. The edit
     * and delete buttons appear only while isAdmin is true.
     */
    class AdaminAdapter extends BaseQuickAdapter<PlanSingleBean.AdminSingleListBean, BaseViewHolder> {

        public AdaminAdapter(List<PlanSingleBean.AdminSingleListBean> data) {
            super(R.layout.item_single_plan, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, PlanSingleBean.AdminSingleListBean item) {
            helper.setText(R.id.tv_shift_name, item.getShiftsName())
                    .setText(R.id.tv_time, item.getStartTime() + "-" + item.getEndTime())
                    .setText(R.id.tv_doctor, "医生：" + item.getDoctorName());

            LinearLayout btnEdit = helper.getView(R.id.btn_edit);
            LinearLayout btnDel = helper.getView(R.id.btn_del);


            // Both branches are needed because holders are reused: setting only VISIBLE would
            // leave the buttons showing on a row later bound while isAdmin is false.
            if (isAdmin) {
                btnEdit.setVisibility(View.VISIBLE);
                btnDel.setVisibility(View.VISIBLE);
            } else {
                btnDel.setVisibility(View.GONE);
                btnEdit.setVisibility(View.GONE);
            }


            btnEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When CommonUtil.onClick() returns true, the tap does nothing.
                    if (CommonUtil.onClick()) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("singPlanDate", singPlanDate);
                    bundle.putString("edit", "");
                    // Appending "" turns the id into text, and a null id becomes "null".
                    bundle.putString("shiftsId", item.getShiftsId() + "");
                    bundle.putString("shiftsName", item.getShiftsName()+"");

                    CommonUtil.startActivity(context, PlanOverviewActivity.class, bundle);

                }
            });
            btnDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the row is tapped, not when it is bound, so it
                    // matches the row's place at that moment. Type 1 tells deleteSinglePlan to
                    // change the admin list.
                    deleteSinglePlan(item.getShiftsId()+"", helper.getLayoutPosition(), 1);
                }
            });


        }
    }

    /**
     * Binds personal shifts with the same item layout. Delete is always shown whatever isAdmin is,
     * and the edit button keeps the visibility the layout gives it.
     */
    class DoctorAdapter extends BaseQuickAdapter<PlanSingleBean.PersonalSingleListBean, BaseViewHolder> {

        public DoctorAdapter(List<PlanSingleBean.PersonalSingleListBean> data) {
            super(R.layout.item_single_plan, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, PlanSingleBean.PersonalSingleListBean item) {
            helper.setText(R.id.tv_shift_name, item.getShiftsName())
                    .setText(R.id.tv_time, item.getStartTime() + "-" + item.getEndTime())
                    .setText(R.id.tv_doctor, "医生：" + item.getDoctorName());

            LinearLayout btnDel = helper.getView(R.id.btn_del);
            btnDel.setVisibility(View.VISIBLE);
            btnDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 2 routes the result to the personal list.
                    deleteSinglePlan(item.getShiftsId()+"", helper.getLayoutPosition(), 2);
                }
            });
        }
    }

    /**
     * Deletes one shift for singPlanDate on the server, then removes the row at pos from the list
     * chosen by type (1 admin, 2 personal) and redraws it. For example, deleting position 0 from a
     * one-row admin list leaves that list empty, so the admin no-data panel is shown. Any other
     * type value changes nothing locally.
     */
    private void deleteSinglePlan(String id, int pos, int type) {
        HttpParam httpParam = new HttpParam(UrlConfig.DELETESINGLE)
                .param("shiftsId", id)
                .param("singPlanDate", singPlanDate).json(true).post();
        HttpTask.with(this).param(httpParam).netHandle(this)
                .request(new SimpleCallback<String>() {
                    @Override
                    public void onSuccess(String result, Map<String, String> head) {
                        super.onSuccess(result, head);
                        if (type == 1) {
                            // pos is the index captured at tap time, and the list changes only
                            // here, after the server reports success.
                            mAdaminAdapter.getData().remove(pos);
                            mAdaminAdapter.notifyDataSetChanged();
                            if (!DataUtil.idNotNull(mAdaminAdapter.getData())) {
                                llAdminNoData.setVisibility(View.VISIBLE);
                            }
                        } else if(type==2){
                            mDoctorAdapter.getData().remove(pos);
                            mDoctorAdapter.notifyDataSetChanged();
                            if (!DataUtil.idNotNull(mDoctorAdapter.getData())) {
                                llDoctorNoData.setVisibility(View.VISIBLE);
                            }
                        }

                    }

                    @Override
                    public void onError(final com.lib.net.error.Error error, final Map<String, String> head) {
                        // On failure the rows stay in place and the error message is shown as a
                        // toast.
                        super.onError(error, head);
                        ToastUtils.showToast(error.getMessage());
                    }
                });
    }

}
