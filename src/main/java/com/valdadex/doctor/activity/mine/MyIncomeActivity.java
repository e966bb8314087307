/*
 * Shows income for one month. At start the month is the current one; picking a month re-requests
 * it. The month is posted as "time" to UrlConfig.ACCOUNT_INDEX, and the response fills the monthly
 * and accumulated totals. It also builds one label and one amount per day, which are injected into
 * a local chart page in the webview through a javascript:getXYData call. nowDate and month are
 * shared state, set together in onCreate and in the picker callback, and read by initData and by
 * the detail button.
 */
package com.valdadex.doctor.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.effective.android.webview.Utils;
import com.effective.android.webview.X5JsWebView;
import com.valdadex.doctor.R;
import com.valdadex.doctor.base.BaseActivity;
import com.valdadex.doctor.model.AccountBean;
import com.lib.config.UrlConfig;
import com.lib.net.HttpParam;
import com.lib.net.HttpTask;
import com.lib.net.callback.SimpleCallback;
import com.lib.net.error.Error;
import com.lib.other.DateTimeUtil;
import com.lib.utils.CommonUtil;
import com.lib.utils.DataUtil;
import com.lib.utils.TimeUtil;
import com.lib.utils.ToastUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MyIncomeActivity extends BaseActivity {

    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    @BindView(R.id.tv_income_date)
    TextView tvIncomeDate;
    @BindView(R.id.lcv_income_wenzhen)
    TextView lcvIncomeWenzhen;
    @BindView(R.id.tv_income_total)
    TextView tvIncomeTotal;

    @BindView(R.id.webview1)
    X5JsWebView mWebview;
    /**
     * Used only in onCreate to read the current year and month.
     */
    private Calendar mCalendar = Calendar.getInstance();
    private int year;
    /**
     * The month is 1-based and stored unpadded; initData builds day labels from it.
     */
    private int month;
    /**
     * Holds year, a dash and the month. It is sent to the server, parsed with yyyy-MM in initData
     * and handed to the detail screen.
     */
    private String nowDate;
    @BindView(R.id.ll_income_btn_info)
    LinearLayout llIncomeBtnInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View inflate = LayoutInflater.from(this).inflate(R.layout.activity_my_income, null);
        ButterKnife.bind(this, inflate);
        setContentView(inflate);


        year = mCalendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added.
        month = mCalendar.get(Calendar.MONTH) + 1;

        initView();


        // nowDate is built after initView, and the request below uses it.
        this.nowDate = year + "-" + CommonUtil.dateStr(month);
        initNet(nowDate);
    }

    private void initView() {
        topbar.setTitle("我的收入");
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tvIncomeDate.setText(year + "年" + CommonUtil.dateStr(month) + "月");

        Utils.initWebview(mWebview);
        // The page loaded here is the target of the javascript: calls that initData makes later.
        mWebview.setInitialScale(25);
        mWebview.loadUrl("file:///android_asset/chart/line.html");
        mWebview.reload();


    }

    private void initNet(String date) {
        // The selected month is sent as the JSON field "time" in a POST.
        HttpParam params = new HttpParam(UrlConfig.ACCOUNT_INDEX)
                .param("time", date)
                .json(true)
                .post();

        HttpTask.with(this)
                .param(params)
                .netHandle(this)
                .request(new SimpleCallback<AccountBean>() {
                    @Override
                    public void onSuccess(AccountBean result, Map<String, String> headers) {
                        super.onSuccess(result, headers);
                        stopProgress();
                        // A null result leaves whatever figures were shown before.
                        if (result != null) {
                            initData(result);
                        }
                    }

                    @Override
                    public void onError(Error error, Map<String, String> headers) {
                        super.onError(error, headers);
                        stopProgress();
                        ToastUtils.showToast(error.getMessage());
                    }
                });
    }

    private void initData(AccountBean result) {
        // Concatenating with "" turns the amount into text, whatever its type.
        lcvIncomeWenzhen.setText(result.getAmount() + "");
        tvIncomeTotal.setText("¥" + result.getAccumulateAmount());


        List<String> dayLabels = new ArrayList<>();
        List<String> amount = new ArrayList<>();

        //当月的天数
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        // If parsing fails, this stays 0: no labels are built and empty strings reach the chart.
        int daysOfMonth = 0;
        try {
            daysOfMonth = DateTimeUtil.getDaysOfMonth(sdf.parse(nowDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        //添加当月每一天的date
        for (int i = 0; i < daysOfMonth; i++) {
            // Each label is month + "-" + CommonUtil.dateStr(day); for month 3 and day 1 it is
            // "3-" followed by dateStr(1).
            dayLabels.add(month + "-" + CommonUtil.dateStr(i + 1));
        }
        List<AccountBean.DailyListBean> dailyListBeans = result.getDailyList();
        if(DataUtil.idNotNull(dailyListBeans)){
        // one amount per day of the month, "0" where no entry matches
        for (int j = 0; j < dayLabels.size(); j++) {

            String amountItem = "0";

            // Every daily entry is scanned for every day, so when two entries share a date the
            // later one wins.
            for (int i = 0; i < dailyListBeans.size(); i++) {

                // The match is by exact string equality, so getDate() must be in the same form as
                // the labels.
                if(dailyListBeans.get(i).getDate().equals(dayLabels.get(j))){
                    amountItem = dailyListBeans.get(i).getAmount();
                }
            }

            amount.add(amountItem);
        }

        // Items are joined with a trailing comma: labels A and B give "A,B,".
        StringBuilder dayLabelsString = new StringBuilder("");
        for (int i = 0; i < dayLabels.size(); i++) {
            dayLabelsString.append(dayLabels.get(i));
            dayLabelsString.append(",");
        }

        StringBuilder amountString = new StringBuilder("");
        for (int i = 0; i < amount.size(); i++) {
            amountString.append(amount.get(i));
            amountString.append(",");
        }

        // This is empty only when daysOfMonth is 0.
        if (!TextUtils.isEmpty(dayLabelsString)) {
            // The labels and amounts are passed to getXYData as two single-quoted string
            // arguments.
            mWebview.loadUrl("javascript:getXYData('" + dayLabelsString.toString() + "','" + amountString + "')");
        }
        }else {
                //没有数据时
            StringBuilder dayLabelsString = new StringBuilder("");
            // With no daily entries, the labels are still sent but the amounts string stays empty.
            for (int i = 0; i < dayLabels.size(); i++) {
                dayLabelsString.append(dayLabels.get(i));
                dayLabelsString.append(",");
            }
            StringBuilder amountString = new StringBuilder("");

            mWebview.loadUrl("javascript:getXYData('" + dayLabelsString.toString() + "','" + amountString + "')");
        }
    }


    @OnClick({R.id.tv_income_date, R.id.ll_income_btn_info})
    public void onViewClicked(View view) {
        // One handler serves both clickable views and dispatches on the view id.
        switch (view.getId()) {
            case R.id.tv_income_date:
                TimePickerView timePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // The chosen date is formatted as yyyy-MM and split into year and month
                        // text.
                        String dateStr = TimeUtil.timeStamp2Date(date.getTime(), "yyyy-MM");
                        if (!TextUtils.isEmpty(dateStr)) {
                            String[] split = dateStr.split("-");
                            tvIncomeDate.setText(split[0] + "年" + split[1] + "月");
                            nowDate=split[0]+"-"+split[1];
                            // The two-digit month text is parsed to an int, so "03" becomes 3 and
                            // later labels use the unpadded month.
                            month = Integer.parseInt(split[1]);
                            initNet(nowDate);
                        }
                    }
                })
                        .setType(new boolean[]{true, true, false, false, false, false})
                        .build();
                timePicker.show();
                break;

            case R.id.ll_income_btn_info:
               Bundle bundle=new Bundle();
               // The detail screen receives the month currently shown, under the key "date".
               bundle.putString("date",nowDate);
                CommonUtil.startActivity(this,MyIncomeOrderInfoActivity.class,bundle);
                break;
        }
    }
}
