/*
 * Shows one month as a seven-column day grid that marks the days the server reports as planned,
 * plus a list of today's plans. onCreate inflates and binds the layout, then sets up the title bar
 * and builds the grid for the current month. It then asks the server whether the user is an admin
 * and stores that answer in AppPreferenceManager. Each onResume calls getData, which posts the
 * month offset currentMonth and, on reply, rebuilds the grid from selectYear and selectMonth. The
 * month buttons move the offset and the absolute month together and keep the offset between -1 and
 * 1. Tapping a day opens PlanSingleActivity for that date.
 */
package com.valdadex.doctor.activity.plan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valdadex.doctor.R;
import com.valdadex.doctor.adaptor.DateAdapter;
import com.valdadex.doctor.adaptor.TodayPlanListAdapter;
import com.valdadex.doctor.base.BaseActivity;
import com.valdadex.doctor.common.PlanDataUtils;
import com.valdadex.doctor.manager.AppPreferenceManager;
import com.valdadex.doctor.model.DateBean;
import com.valdadex.doctor.model.PlanSetListBean;
import com.valdadex.doctor.net.SimpleNetHandler;
import com.lib.config.UrlConfig;
import com.lib.net.HttpParam;
import com.lib.net.HttpTask;
import com.lib.net.callback.SimpleCallback;
import com.lib.utils.CommonUtil;
import com.lib.utils.DataUtil;
import com.lib.utils.ToastUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 排班设置列表
 */
public class PlanSetListActivity extends BaseActivity {

    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    @BindView(R.id.rv_today)
    RecyclerView rvToday;
    @BindView(R.id.btn_last_month)
    RelativeLayout btnLastMonth;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.btn_next_month)
    RelativeLayout btnNextMonth;

    @BindView(R.id.recycler_select_date)
    RecyclerView rvSelectDate;

    /**
     * Created in initCalendar; showNewData calls it, so initCalendar must run before any getData
     * reply arrives. onCreate runs before onResume, which keeps this order.
     */
    private DateAdapter adapter;
    @BindView(R.id.btn_zhouqi)
    QMUIRoundButton btnZhouqi;
    @BindView(R.id.btn_banci)
    QMUIRoundButton btnBanci;
    @BindView(R.id.bom)
    LinearLayout bom;
    @BindView(R.id.no11)
    TextView tv_today_title;

    /**
     * The absolute year and month on screen; they start at today's month and roll over at year
     * ends in the month buttons.
     */
    private int selectYear;
    private int selectMonth;

    /**
     * Offset in months from today's month, sent as the "month" parameter; the buttons keep it
     * between -1 and 1, where 0 means the current month.
     */
    int currentMonth = 0;


    private List<DateBean> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取View对象
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent, so the view gets no layout params from a root until
        // setContentView attaches it.
        View contentView = inflater.inflate(R.layout.activity_plan_set_list, null, false);
        //绑定ButterKnife
        ButterKnife.bind(this, contentView);
        //显示contentView
        setContentView(contentView);
        // initView and initCalendar must come first: they set up the title bar, the adapter and
        // the click listeners that the later calls and replies use.
        initView();
        initCalendar();
        getAdmins();
    }

    /**
     * Posts the admin query and stores the boolean flag for other screens; this activity itself is
     * passed as the net handler, and a failure only shows a toast.
     */
    private void getAdmins() {
        HttpParam param = new HttpParam(UrlConfig.FINDISADMIN)
                .post();
        HttpTask.with(this)
                .param(param)
                .netHandle(this)
                .request(new SimpleCallback<IsAdmin>() {
                    @Override
                    public void onSuccess(IsAdmin data, Map<String, String> headers) {
                        super.onSuccess(data, headers);
                        if (data.isIsAdmin()) {
                            AppPreferenceManager.setAdmin(true);
                        } else {
                            AppPreferenceManager.setAdmin(false);
                        }
                    }

                    @Override
                    public void onError(com.lib.net.error.Error error, Map<String, String> headers) {
                        super.onError(error, headers);
                        ToastUtils.showToast(error.getMessage());
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }

    private void getData() {
        // The offset is captured at request time so the reply can be matched against the offset
        // shown when it arrives.
        final int month = currentMonth;
        HttpParam param = new HttpParam(UrlConfig.PLANSETLIST)
                .param("month", currentMonth)
                .json(true)
                .post();
        HttpTask.with(this)
                .param(param)
                .netHandle(new SimpleNetHandler())
                .request(new SimpleCallback<PlanSetListBean>() {
                    @Override
                    public void onSuccess(PlanSetListBean data, Map<String, String> headers) {
                        super.onSuccess(data, headers);
                        // An answer for a month no longer shown is dropped; the shown month's
                        // request is still on its way.
                        if (month != currentMonth) {
                            return;
                        }
                        List<Integer> plannedDays = new ArrayList<>();
                        plannedDays.clear();
                        if (DataUtil.isNotEmpty(data.getBusDoctorPlanCalendarListVo())) {
                            for (int i = 0; i < data.getBusDoctorPlanCalendarListVo().size(); i++) {
                                PlanSetListBean.BusDoctorPlanCalendarListVoBean busDoctorPlanCalendarListVoBean = data.getBusDoctorPlanCalendarListVo().get(i);
                                // Only entries flagged as planned count. Their day is the third
                                // dash-separated part of the calendar string parsed as an int, so
                                // a third part of 07 gives 7. A string with fewer than three parts
                                // or a non-numeric day throws.
                                if (busDoctorPlanCalendarListVoBean.isIsPlan()) {
                                    plannedDays.add(Integer.parseInt(busDoctorPlanCalendarListVoBean.getCalendar().split("-")[2]));
                                }
                            }
                        }
                        // Rebuilds the grid from selectYear and selectMonth, the month asked for.
                        showNewData(selectYear, selectMonth, plannedDays);
                        // With no today list, only the title text changes, and rvToday keeps
                        // whatever adapter it already had.
                        if (DataUtil.idNotNull(data.getBusDoctorPlanTodyVoList())) {
                            tv_today_title.setText("今日有排班");
                            // A fresh layout manager and adapter are set on every reply rather
                            // than updating the existing ones.
                            rvToday.setLayoutManager(new LinearLayoutManager(context));
                            rvToday.setAdapter(new TodayPlanListAdapter(data.getBusDoctorPlanTodyVoList()));
                        } else {
                            tv_today_title.setText("今日无排班");
                        }
                    }

                    @Override
                    public void onError(com.lib.net.error.Error error, Map<String, String> headers) {
                        super.onError(error, headers);
                        ToastUtils.showToast(error.getMessage());
                    }
                });
    }

    private void initCalendar() {
        // Year and month are parsed as integers from the strings PlanDataUtils returns; a
        // non-numeric result would throw here.
        int year = Integer.parseInt(PlanDataUtils.timeInMillsTrasToDate(2));
        int month = Integer.parseInt(PlanDataUtils.timeInMillsTrasToDate(3));
        selectYear = year;
        selectMonth = month;
        tvTime.setText(year + "年" + month + "月");
        List<Integer> plannedDays = new ArrayList<>();
        // The first grid has no planned days marked; they appear once getData's reply calls
        // showNewData.
        list = PlanDataUtils.getCalendar(year, month, plannedDays);
        adapter = new DateAdapter(context, list);
        // Seven columns, so each row of the grid is one week.
        final GridLayoutManager manager = new GridLayoutManager(context, 7);
        rvSelectDate.setLayoutManager(manager);
        rvSelectDate.setAdapter(adapter);
        adapter.setNowDay(year, month);

        btnNextMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The offset is raised before the limit check. From 1, a tap makes it 2, the check
                // fails, the offset goes back to 1, and the shown month and data stay unchanged.
                currentMonth++;
                //限制 最多可查看往后一个月的排班
                if (currentMonth <= 1) {
                    // From month 12 the view rolls to month 1 of the next year; any other month
                    // just advances by one.
                    if (selectMonth > 11) {
                        selectYear += 1;
                        selectMonth = 1;
                    } else {
                        selectMonth++;
                    }
                    tvTime.setText(selectYear + "年" + selectMonth + "月");
                    // A new request goes out for the new offset; a reply still pending for the old
                    // offset is dropped by the month check in getData.
                    getData();
                } else {
                    ToastUtils.showToast("最多查看最近一个月排班");
                    currentMonth = 1;
                }
            }
        });

        btnLastMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentMonth--;
                //限制 最多可查看往前一个月的排班
                if (currentMonth >= -1) {
                    // From month 1 the view rolls back to month 12 of the previous year.
                    if (selectMonth < 2) {
                        selectYear -= 1;
                        selectMonth = 12;
                    } else {
                        selectMonth--;
                    }
                    tvTime.setText(selectYear + "年" + selectMonth + "月");
                    getData();
                } else {
                    ToastUtils.showToast("最多查看最近一个月排班");
                    // Restores the lower limit after the decrement went to -2, so the next forward
                    // tap returns to 0.
                    currentMonth = -1;
                }
            }
        });

        adapter.setOnDateClickListener(new DateAdapter.OnDateClickListener() {
            @Override
            public void onItemClick(DateBean itemBean, int dayPosition) {
                // The date is built from the displayed year and month, with itemBean.getDay()
                // supplying the day part.
                String date = selectYear + "-" + CommonUtil.dateStr(selectMonth) + "-" + CommonUtil.dateStr(itemBean.getDay());
                Bundle bundle = new Bundle();
                bundle.putString("singPlanDate", date);
                CommonUtil.startActivity(context, PlanSingleActivity.class, bundle);
            }
        });

    }

    /**
     * Replaces the held list and pushes it to the same adapter instead of creating a new one, then
     * rewrites the header with the same text the month buttons set.
     */
    private void showNewData(int year, int month, List<Integer> plannedDays) {
        list = PlanDataUtils.getCalendar(year, month, plannedDays);
        adapter.setData(list);
        adapter.setNowDay(year, month);
        tvTime.setText(year + "年" + month + "月");
    }


    /**
     * The back button closes this screen. The right text button opens ShiftAllListActivity, and
     * generateViewId gives it an id that does not clash with layout ids.
     */
    public void initView() {
        topbar.setTitle("排班设置");
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topbar.addRightTextButton("排班总览", View.generateViewId()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.startActivity(context, ShiftAllListActivity.class);
            }
        });
    }


    /**
     * Bound by the view binding class to the btn_zhouqi button, which opens PlanOverviewActivity.
     */
    @OnClick(R.id.btn_zhouqi)
    void overview() {
        CommonUtil.startActivity(context, PlanOverviewActivity.class);
    }

    @OnClick(R.id.btn_banci)
    void shift() {
        CommonUtil.startActivity(context, ShiftSetListActivity.class);
    }

    /**
     * Holds the one boolean field of the admin query reply that getAdmins reads; as an inner
     * class, each instance is tied to an activity instance.
     */
    class IsAdmin {
        /**
         * isAdmin : false
         */

        private boolean isAdmin;

        public boolean isIsAdmin() {
            return isAdmin;
        }

        public void setIsAdmin(boolean isAdmin) {
            this.isAdmin = isAdmin;
        }
    }

}
