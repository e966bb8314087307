/*
 * Shows the list of shift overviews from the server, each row opening a detail screen for that
 * shift. onCreate inflates and binds the layout, then initView sets the title, back button and an
 * empty adapter. onResume calls initData, so the list is fetched again every time the screen comes
 * to the front. A RefreshDataEvent with the matching message also triggers initData. Each fetch
 * either replaces the adapter rows with the parsed list or clears them and shows a no-data view.
 */
package com.valdadex.doctor.activity.plan;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valdadex.doctor.R;
import com.valdadex.doctor.base.BaseActivity;
import com.valdadex.doctor.model.PlanOverListBean;
import com.lib.config.UrlConfig;
import com.lib.event.RefreshDataEvent;
import com.lib.net.HttpParam;
import com.lib.net.HttpTask;
import com.lib.net.callback.SimpleCallback;
import com.lib.net.error.Error;
import com.lib.utils.CommonUtil;
import com.lib.utils.DataUtil;
import com.lib.utils.ToastUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShiftAllListActivity extends BaseActivity {
    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    @BindView(R.id.rv)
    RecyclerView rv;
    ShiftAdapter mShiftAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated by hand so ButterKnife can bind against this view before it
        // becomes the content view; initView must run after binding because it uses topbar and rv.
        View inflate = LayoutInflater.from(this).inflate(R.layout.activity_shift_all_list, null, false);
        ButterKnife.bind(this, inflate);
        setContentView(inflate);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than once in onCreate keeps the list current after returning from
        // the detail screen.
        initData();
    }

    private void initData() {
        HttpParam param = new HttpParam(UrlConfig.PLANOVERVIEWLIST)
                .post();
        HttpTask.with(this)
                .param(param)
                .netHandle(this)
                .request(new SimpleCallback<String>() {
                    @Override
                    public void onSuccess(String data, Map<String, String> header) {
                        super.onSuccess(data, header);
                        // An empty response body, like a parsed list that fails the check below,
                        // clears the rows and shows the no-data view.
                        if (!TextUtils.isEmpty(data)) {
                            List<PlanOverListBean> planOverListBeans = JSON.parseArray(data, PlanOverListBean.class);
                            // Only a list that passes DataUtil.isNotEmpty replaces the adapter data.
                            if (DataUtil.isNotEmpty(planOverListBeans)) {
                                mShiftAdapter.setNewInstance(planOverListBeans);
                            } else {
                                mShiftAdapter.setNewInstance(null);
                                mShiftAdapter.setEmptyView(getEmptyDataView());
                            }
                        } else {
                            mShiftAdapter.setNewInstance(null);
                            mShiftAdapter.setEmptyView(getEmptyDataView());
                        }
                    }

                    @Override
                    public void onError(Error error, Map<String, String> header) {
                        super.onError(error, header);
                        // On failure only a toast is shown; the rows already in the adapter stay
                        // as they were.
                        ToastUtils.showToast(error.getMessage());
                    }
                });
    }

    private View getEmptyDataView() {
        // rv is passed as parent only so the view gets its layout params; attachToRoot is false
        // because the adapter attaches the empty view itself.
        return getLayoutInflater().inflate(R.layout.layout_no_data, rv, false);
    }

    private void initView() {
        topbar.setTitle("排班总览");
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rv.setLayoutManager(new LinearLayoutManager(context));
        // The adapter starts with no data; onResume always follows onCreate, so it exists before
        // the first initData fills it.
        mShiftAdapter = new ShiftAdapter(null);
        rv.setAdapter(mShiftAdapter);
    }

    class ShiftAdapter extends BaseQuickAdapter<PlanOverListBean, BaseViewHolder> {

        public ShiftAdapter(List<PlanOverListBean> data) {
            super(R.layout.item_shift_list, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, PlanOverListBean shiftListBean) {
            // Start and end dates are joined by a hyphen with no spaces, so start A and end B show
            // as "A-B".
            String timeRange = shiftListBean.getStartDate() + "-" + shiftListBean.getEndDate();
            helper.setText(R.id.tv, shiftListBean.getShiftsName())
                    .setText(R.id.tv_time, timeRange);
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When CommonUtil.onClick() returns true the tap is ignored and nothing opens.
                    if (CommonUtil.onClick()) return;

                    Bundle bundle = new Bundle();
                    // String concatenation turns the id into text whatever its type; a null value
                    // becomes the text "null".
                    bundle.putString("shiftsId", "" + shiftListBean.getShiftsId());
                    bundle.putString("shiftsName", "" + shiftListBean.getShiftsName());
                    CommonUtil.startActivity(context, ShiftDetailActivity.class, bundle);
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(RefreshDataEvent event) {
        // Only the message "ShiftSetAndNewActivity" reloads the list; any other RefreshDataEvent
        // is ignored.
        if (event.getMsg().equals("ShiftSetAndNewActivity")) {
            initData();
        }
    }

    @Override
    protected boolean registerEventBus() {
        return true;
    }
}
