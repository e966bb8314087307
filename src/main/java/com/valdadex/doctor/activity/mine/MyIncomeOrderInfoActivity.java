/*
 * Shows one month's income records, their sum and a month picker. onCreate reads a "date" extra
 * split on "-" into year and month, or falls back to the current year and month. It then calls
 * initNet, which fetches the month page by page; full pages pile up in fetched until a short page
 * arrives, and all records then go to initData in one list. initData sums operateMoney into the
 * total label and puts the records into a new MyIncomeAdapter. Picking another month repeats the
 * request; pageNum and fetched are shared by all requests and are reset when a run ends or fails.
 */
package com.valdadex.doctor.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.valdadex.doctor.R;
import com.valdadex.doctor.adaptor.MyIncomeAdapter;
import com.valdadex.doctor.base.BaseActivity;
import com.valdadex.doctor.model.AccountWaterBean;
import com.lib.config.UrlConfig;
import com.lib.net.HttpParam;
import com.lib.net.HttpTask;
import com.lib.net.callback.SimpleCallback;
import com.lib.net.error.Error;
import com.lib.utils.TimeUtil;
import com.lib.utils.ToastUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MyIncomeOrderInfoActivity extends BaseActivity {

    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    @BindView(R.id.tv_order_info_btn_date)
    TextView tvOrderInfoBtnDate;
    @BindView(R.id.tv_order_info_total)
    TextView tvOrderInfoTotal;
    @BindView(R.id.rv_order_info_list)
    RecyclerView rvOrderInfoList;
    /**
     * Read only in the fallback branch of onCreate, when no date extra is given.
     */
    private Calendar mCalendar = Calendar.getInstance();
    private int year;
    private int month;
    /**
     * Recomputed from zero on each initData call, so it always matches the list on screen.
     */
    private double total;
    private MyIncomeAdapter mMyIncomeAdapter;
    private int pageNum = 1;
    private int pageSize = 10;
    /** The month's records of the pages before pageNum, kept until its last page arrives. */
    private List<AccountWaterBean.ListBean> fetched = new ArrayList<>();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final View view = LayoutInflater.from(this).inflate(R.layout.activity_my_income_order_info, null);
        ButterKnife.bind(this, view);

        setContentView(view);

        String date = getIntent().getExtras().getString("date");

        if (!TextUtils.isEmpty(date)) {
            // Expects at least two parts, year and month; the label shows them joined with 年 and
            // 月, while the whole string goes to the request as it is.
            String[] split = date.split("-");
            tvOrderInfoBtnDate.setText(split[0] + "年" + split[1] + "月");
            initNet(date);
        } else {
            year = mCalendar.get(Calendar.YEAR);
            // Calendar.MONTH counts from zero, so 1 is added to get the month number the request
            // expects.
            month = mCalendar.get(Calendar.MONTH) + 1;
            // This fallback label uses the "-" form and an unpadded month, unlike the 年/月 label of
            // the other branches.
            tvOrderInfoBtnDate.setText(year + "-" + month);

            initNet(year + "-" + month);
        }

        initView();

    }

    public void initView() {
        topbar.setTitle("订单明细");
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });
    }

    /**
     * Receives the month's full record list, earlier pages first, and rebuilds the layout manager
     * and adapter on each call instead of updating the old ones.
     */
    public void initData(AccountWaterBean data) {
        total = 0;
        for (int i = 0; i < data.getList().size(); i++) {
            total += data.getList().get(i).getOperateMoney();
        }

        // Concatenating the double prints its default form, e.g. records of 10.5 and 2 give
        // "¥12.5".
        tvOrderInfoTotal.setText("¥" + total);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rvOrderInfoList.setLayoutManager(linearLayoutManager);
        if (data.getList().size() > 0) {
            mMyIncomeAdapter = new MyIncomeAdapter(this, data.getList());
            rvOrderInfoList.setAdapter(mMyIncomeAdapter);
            mMyIncomeAdapter.notifyDataSetChanged();
        } else {
            // With no records the adapter gets null and an empty-data view in place of rows.
            mMyIncomeAdapter = new MyIncomeAdapter(this, null);
            rvOrderInfoList.setAdapter(mMyIncomeAdapter);
            mMyIncomeAdapter.setEmptyView(getEmptyDataView());
        }
    }

    /**
     * Requests page pageNum of pageSize records. A full page may have more after it, so the next
     * page is requested, and the month's records are shown together once a page comes back short.
     */
    public void initNet(String time) {
        HttpParam param = new HttpParam(UrlConfig.FINDLOGS)
                .param("pageNum", pageNum)
                .param("pageSize", pageSize)
                .param("time", time)
                .json(true)
                .post();
        HttpTask
                .with(this)
                .param(param)
                .netHandle(this)
                .request(new SimpleCallback<AccountWaterBean>() {
                    @Override
                    public void onSuccess(AccountWaterBean data, Map<String, String> headers) {
                        super.onSuccess(data, headers);

                        // Runs for every page, so the progress stops after the first page even
                        // while later pages are still loading.
                        stopProgress();

                        // With pageSize 10 and 23 records: page 1 gives 10 (fetched 10, pageNum
                        // 2), page 2 gives 10 (fetched 20, pageNum 3), page 3 gives 3, so 23 rows
                        // show and pageNum returns to 1. With exactly 20 records, page 3 comes
                        // back empty and still ends the run.
                        if (data.getList().size() == pageSize) {
                            fetched.addAll(data.getList());
                            pageNum++;
                            initNet(time);
                            return;
                        }
                        // Putting the earlier pages at the front keeps the records in page order.
                        data.getList().addAll(0, fetched);
                        fetched.clear();
                        pageNum = 1;
                        initData(data);

                    }

                    @Override
                    public void onError(Error error, Map<String, String> headers) {
                        super.onError(error, headers);
                        stopProgress();
                        // Drops the partial pages and goes back to page 1, so the next request
                        // starts a fresh run.
                        fetched.clear();
                        pageNum = 1;
                        ToastUtils.showToast(error.getMessage());
                    }
                });
    }

    @OnClick(R.id.tv_order_info_btn_date)
    public void onViewClicked() {
        TimePickerView timePicker = new TimePickerBuilder(MyIncomeOrderInfoActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(final Date date, final View v) {
                // Formats the chosen date as yyyy-MM, the same shape the date extra is split by.
                String dateStr = TimeUtil.timeStamp2Date(date.getTime(), "yyyy-MM");
                if (!TextUtils.isEmpty(dateStr)) {
                    String[] split = dateStr.split("-");
                    tvOrderInfoBtnDate.setText(split[0] + "年" + split[1] + "月");
                    initNet(split[0] + "-" + split[1]);
                }
            }
        })
                .setType(new boolean[]{true, true, false, false, false, false})
                .build();
        timePicker.show();
    }

    private View getEmptyDataView() {
        // Inflating against the list without attaching it gives the empty view the RecyclerView's
        // layout params.
        return getLayoutInflater().inflate(R.layout.layout_no_data, rvOrderInfoList, false);
    }

}
