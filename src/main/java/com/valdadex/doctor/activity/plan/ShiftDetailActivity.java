/*
 * Shows the entries of one shift, chosen by the shiftsId passed in the launching intent, with edit
 * and delete buttons per row. onCreate runs initView, which reads the extras, sets the title and
 * creates an empty adapter, and then initData, which posts shiftsId as JSON and fills the adapter
 * from the response. Row visibility of the two buttons depends on whether the entry was made by an
 * admin and whether the current login is admin. Delete posts the entry's unqiueCode and, on
 * success, calls initData again to refresh. Edit opens PlanOverviewActivity in a single-day or a
 * date-range mode.
 */
package com.valdadex.doctor.activity.plan;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valdadex.doctor.R;
import com.valdadex.doctor.base.BaseActivity;
import com.valdadex.doctor.manager.AppPreferenceManager;
import com.valdadex.doctor.model.PlanOverDetailsBean;
import com.lib.config.UrlConfig;
import com.lib.net.HttpParam;
import com.lib.net.HttpTask;
import com.lib.net.callback.SimpleCallback;
import com.lib.net.error.Error;
import com.lib.utils.CommonUtil;
import com.lib.utils.ToastUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.List;
import java.util.Map;

public class ShiftDetailActivity extends BaseActivity {


    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    @BindView(R.id.rv)
    RecyclerView rv;
    /**
     * Set from the extras in initView; an extra that is absent becomes an empty string, but with
     * no extras at all both stay null.
     */
    private String shiftsId;
    private String shiftsName;
    private DetailAdapter mDetailAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View inflate = LayoutInflater.from(this).inflate(R.layout.activity_shift_detail, null, false);
        ButterKnife.bind(this, inflate);
        setContentView(inflate);
        initView();
        // initData must follow initView, since the request needs shiftsId and the response needs
        // mDetailAdapter; data is loaded only here, not on resume.
        initData();
    }

    private void initData() {
        HttpParam param = new HttpParam(UrlConfig.PLANOVERVIEWDETAILSLIST)
                .param("shiftsId", shiftsId)
                .json(true)
                .post();
        HttpTask.with(this)
                .param(param)
                .netHandle(this)
                .request(new SimpleCallback<String>() {
                    @Override
                    public void onSuccess(String data, Map<String, String> header) {
                        super.onSuccess(data, header);

                        // An empty body leaves the current rows in place; otherwise the parsed
                        // array replaces them.
                        if (!TextUtils.isEmpty(data)) {
                            List<PlanOverDetailsBean> planOverDetailsBeans = JSON.parseArray(data, PlanOverDetailsBean.class);
                            mDetailAdapter.setNewInstance(planOverDetailsBeans);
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
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            shiftsId = extras.getString("shiftsId", "");
            shiftsName = extras.getString("shiftsName", "");
        }
        // shiftsName is null here when the intent carried no extras.
        topbar.setTitle(shiftsName);
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rv.setLayoutManager(new LinearLayoutManager(context));
        mDetailAdapter = new DetailAdapter(null);
        rv.setAdapter(mDetailAdapter);
    }

    /**
     * Deletes one entry by its unqiueCode and reloads the whole list on success; failure only
     * shows a toast.
     */
    private void del(String unqiueCode) {
        HttpParam param = new HttpParam(UrlConfig.PLAN_DELETE)
                .param("unqiueCode", unqiueCode)
                .json(true)
                .post();
        HttpTask.with(this)
                .param(param)
                .netHandle(this)
                .request(new SimpleCallback<String>() {
                    @Override
                    public void onSuccess(String data, Map<String, String> header) {
                        super.onSuccess(data, header);
                        initData();
                    }

                    @Override
                    public void onError(Error error, Map<String, String> header) {
                        super.onError(error, header);

                        ToastUtils.showToast(error.getMessage());

                    }
                });
    }


    private class DetailAdapter extends BaseQuickAdapter<PlanOverDetailsBean, BaseViewHolder> {


        public DetailAdapter(List<PlanOverDetailsBean> data) {
            super(R.layout.item_shift_detail, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, PlanOverDetailsBean shiftListBean) {
            // Dates are joined by "至", so start A and end B show as "A至B".
            String timeRange = shiftListBean.getStartDate() + "至" + shiftListBean.getEndDate();
            helper.setText(R.id.tv_doctor, "医生：" + shiftListBean.getDoctorName())
                    .setText(R.id.tv_time, timeRange);
            LinearLayout btn_del = helper.getView(R.id.btn_del);
            LinearLayout btn_edit = helper.getView(R.id.btn_edit);

            // Both buttons are set in every branch because rows are recycled, so a row must not
            // keep an earlier entry's visibility. Admin-created entry: admin sees both, doctor
            // sees neither. Doctor-created entry: admin sees both, doctor sees delete only.
            if (shiftListBean.isIsAdmin()) {//管理员创建的排班
                if (AppPreferenceManager.getAdmin()) {//管理员登录
                    btn_edit.setVisibility(View.VISIBLE);
                    btn_del.setVisibility(View.VISIBLE);
                } else {//医生登录
                    btn_edit.setVisibility(View.GONE);
                    btn_del.setVisibility(View.GONE);
                }
            } else {//医生创建的排班
                if (AppPreferenceManager.getAdmin()) {//管理员登录
                    btn_del.setVisibility(View.VISIBLE);
                    btn_edit.setVisibility(View.VISIBLE);
                } else {//医生登录
                    btn_del.setVisibility(View.VISIBLE);
                    btn_edit.setVisibility(View.GONE);
                }
            }

            btn_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtil.onClick()) return;

                    String startDate = shiftListBean.getStartDate();
                    String endDate = shiftListBean.getEndDate();
                    // Equal dates open the single-day mode with "singPlanDate" and an "edit" key;
                    // otherwise the range mode gets both dates, an "edit_plan" key and the entry's
                    // unqiueCode. The mode keys carry empty values.
                    if (startDate.equals(endDate)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("singPlanDate", startDate);
                        bundle.putString("edit", "");
                        // shiftsId and shiftsName come from this activity's fields, not from the
                        // row's bean.
                        bundle.putString("shiftsId", shiftsId);
                        bundle.putString("shiftsName", shiftsName);
                        CommonUtil.startActivity(context, PlanOverviewActivity.class, bundle);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("startDate", startDate);
                        bundle.putString("endDate", endDate);
                        bundle.putString("edit_plan", "");
                        bundle.putString("shiftsId", shiftsId);
                        bundle.putString("shiftsName", shiftsName);
                        bundle.putString("unqiueCode", shiftListBean.getUnqiueCode());
                        CommonUtil.startActivity(context, PlanOverviewActivity.class, bundle);
                    }


                }
            });
            btn_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtil.onClick()) return;
                    // Deletes straight away with no confirmation step; the list refreshes only
                    // after the server reports success.
                    del(shiftListBean.getUnqiueCode());

                }
            });
        }
    }
}
