/*
 * Shows a paged list of consultations for one status taken from the arguments, 10 rows per
 * request. The list reloads from page 1 on resume, on pull-to-refresh and on a
 * "HomeController_refresh" bus message; load-more raises the page number and appends rows. Each
 * first page posts its total for the home tab under a bus message keyed by the status. Row buttons
 * either accept a consultation on the server and then open a private chat, or open the chat
 * directly.
 */
package com.valdadex.doctor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.valdadex.doctor.R;
import com.valdadex.doctor.adaptor.WorkAdapter;
import com.valdadex.doctor.base.BaseFragment;
import com.valdadex.doctor.model.ConsultBean;
import com.valdadex.doctor.net.SimpleNetHandler;
import com.lib.config.UrlConfig;
import com.lib.event.RefreshDataEvent;
import com.lib.net.HttpParam;
import com.lib.net.HttpTask;
import com.lib.net.callback.SimpleCallback;
import com.lib.utils.DataUtil;
import com.lib.utils.ToastUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import io.rong.imkit.RongIM;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WorkFragment extends BaseFragment {

    private WorkAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Sent as consultStatus, and also used in the tab event name and the empty-view text.
     */
    private String status;
    /**
     * Set only by onRefresh or onLoadMore, so it stays null until the host calls one of them;
     * initData checks it for that reason.
     */
    RefreshLayout refreshLayout;
    private int page = 1;


    /**
     * Arguments are attached only when a bundle is given.
     */
    public static WorkFragment getInstance(Bundle bundle) {
        WorkFragment workFragment = new WorkFragment();
        if (bundle != null) {
            workFragment.setArguments(bundle);
        }
        return workFragment;
    }

    @Override
    protected View onCreateView() {
        status = getArguments().getString("status", "");
        mRecyclerView = new RecyclerView(getContext());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new WorkAdapter(null);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Both ids are checked on each click, and the row's fields are read from the
                // adapter at the clicked position.
                if (view.getId() == R.id.btn_jiezhen) {//接诊
                    String consultId = mAdapter.getItem(position).getConsultId();
                    String userId = mAdapter.getItem(position).getUserId();
                    String patientName = mAdapter.getItem(position).getPatientName();

                    acceptOrder(consultId, userId, patientName);
                }
                if (view.getId() == R.id.iv_status_chuli) {//进入房间
                    String consultId = mAdapter.getItem(position).getConsultId();
                    String userId = mAdapter.getItem(position).getUserId();
                    String patientName = mAdapter.getItem(position).getPatientName();
                    RongIM.getInstance().startPrivateChat(getContext(), userId, patientName);
                }
            }
        });
        EventBus.getDefault().register(this);
        return mRecyclerView;
    }


    /**
     * Posts the consultation id as JSON. On success it opens a chat with the patient and posts
     * "WorkFragment_accept"; on failure it shows the error message.
     */
    private void acceptOrder(String consultId, String targetId, String targetName) {
        HttpParam param = new HttpParam(UrlConfig.CONSULT_ACCEPT).param("consultId", consultId)
                .json(true)
                .post();
        HttpTask.with(this).param(param).netHandle(new SimpleNetHandler()).request(new SimpleCallback<String>() {
            @Override
            public void onSuccess(String data, Map<String, String> header) {
                super.onSuccess(data, header);
                RongIM.getInstance().startPrivateChat(getContext(), targetId, targetName);
                EventBus.getDefault().post(new RefreshDataEvent("WorkFragment_accept"));
            }

            @Override
            public void onError(com.lib.net.error.Error error, Map<String, String> header) {
                super.onError(error, header);
                ToastUtils.showToast(error.getMessage());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting to page 1 on every resume means the list is replaced with its first page
        // whenever the screen returns.
        page = 1;
        initData();
    }

    private void initData() {
        HttpParam param = new HttpParam(UrlConfig.LISTBYSTATUS).param("consultStatus", status)
                .param("pageNum", page)
                .param("pageSize", 10)
                .json(true)
                .post();
        HttpTask.with("status" + status).param(param).netHandle(new SimpleNetHandler()).request(new SimpleCallback<ConsultBean>() {
            @Override
            public void onSuccess(ConsultBean consultBean, Map<String, String> header) {
                super.onSuccess(consultBean, header);
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
                // A first page replaces the list and posts its total, e.g. "(12)" under
                // "hometab_work_1" for status "1"; a total of 0 posts nothing. Later pages are
                // appended.
                if (DataUtil.isNotEmpty(consultBean.getList())) {
                    if (page == 1) {
                        mAdapter.setNewInstance(consultBean.getList());
                        int total = consultBean.getPaginator().getTotal();
                        if (total > 0) {
                            EventBus.getDefault().post(new RefreshDataEvent("hometab_work_" + status, "(" + total + ")"));
                        }
                    } else {
                        mAdapter.addData(consultBean.getList());
                    }
                } else {
                    // An empty page turns load-more off until the next onRefresh.
                    if (refreshLayout != null) {
                        refreshLayout.setEnableLoadMore(false);
                    }
                    if (page == 1) {
                        mAdapter.setList(null);
                        mAdapter.setEmptyView(getEmptyDataView(status));
                        // An empty first page clears the tab count with ""; an empty load-more
                        // page leaves it, since the list still has its rows.
                        EventBus.getDefault().post(new RefreshDataEvent("hometab_work_" + status, ""));
                    }
                }
            }

            @Override
            public void onError(com.lib.net.error.Error error, Map<String, String> header) {
                super.onError(error, header);
                // A failed request stops both indicators and also turns load-more off.
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    refreshLayout.setEnableLoadMore(false);
                }
            }
        });
    }

    /**
     * 针对订单状态判断空值显示
     */
    private View getEmptyDataView(String status) {

        View noDataView;
        noDataView = getLayoutInflater().inflate(R.layout.layout_no_data_text, mRecyclerView, false);

        TextView tv = noDataView.findViewById(R.id.tv1);

        // Only statuses "1", "2" and "8" get a text; any other status keeps the layout's own text.
        if (!TextUtils.isEmpty(status)) {
            if (status.equals("1")) { //待接诊订单
                tv.setText("目前还没有待接诊订单哦~");
            } else if (status.equals("2")) { //处理中订单
                tv.setText("目前还没有处理中订单哦~");
            } else if (status.equals("8")) { //已预约订单
                tv.setText("目前还没有已预约订单哦~");
            }
        }
        return noDataView;
    }

    /**
     * Swipe-back is turned off for this fragment.
     */
    @Override
    protected boolean canDragBack(Context context, int dragEdge, int currentNavIndex) {
        return false;
    }

    public void onRefresh(RefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
        // Turns load-more back on after an empty or failed page, then reloads from page 1.
        this.refreshLayout.setEnableLoadMore(true);
        page = 1;
        initData();
    }

    public void onLoadMore(RefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
        // The page number rises before the request, so initData fetches the next page and appends
        // it.
        page++;
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(RefreshDataEvent event) {
        // Runs on the main thread and reloads from page 1 only for this one message.
        if (event.getMsg().equals("HomeController_refresh")) {
            page = 1;
            initData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView.
        EventBus.getDefault().unregister(this);
    }
}
