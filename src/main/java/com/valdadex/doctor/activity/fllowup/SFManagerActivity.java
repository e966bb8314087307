/*
 * Shows the follow-up list ten rows at a time from UrlConfig.FOLLOWUP_LIST, with page as the
 * 1-based page number. A pull-down, a load-more and a RefreshDataEvent carrying
 * "SFAddActivity_add" all go through getData. For page 1 the reply replaces followUpBeans; for
 * later pages it is appended, and then whichever refresh or load-more is running is ended.
 * followUpBeans is handed to the adapter, and every change to it is followed by
 * notifyDataSetChanged. The top bar's right button opens SFDraftActivity, and tapping llSfManager
 * opens SFAddActivity.
 */
package com.valdadex.doctor.activity.fllowup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.valdadex.doctor.R;
import com.valdadex.doctor.adaptor.SFManagerAdapter;
import com.valdadex.doctor.base.BaseActivity;
import com.valdadex.doctor.model.FollowUpListBean;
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
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 随访管理
 */
public class SFManagerActivity extends BaseActivity {

    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    @BindView(R.id.rv_sf_manager)
    RecyclerView rvSfManager;
    @BindView(R.id.fresh_sf_manager)
    SmartRefreshLayout freshSfManager;
    @BindView(R.id.ll_sf_manager)
    LinearLayout llSfManager;
    /**
     * The adapter is given this list. A response for page 1 clears it; later pages are added to
     * it.
     */
    private List<FollowUpListBean.ListBean> followUpBeans = new ArrayList<>();
    private SFManagerAdapter mSFManagerAdapter;
    /**
     * The page number is 1-based and sent as "pageNum". It resets to 1 on pull-down and on the add
     * event, and rises by one on each load-more (and falls back by one when that load-more fails).
     */
    private int page = 1;

    @Override
    protected boolean registerEventBus() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent, then bound before it becomes the content view. initView reads
        // the bound fields, so the binding has to come first.
        View inflate = LayoutInflater.from(this).inflate(R.layout.activity_s_f_manager, null);
        ButterKnife.bind(this, inflate);
        setContentView(inflate);
        initView();

        getData();
    }

    /**
     * 初始化View
     */
    private void initView() {
        topbar.setTitle("随访");
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // R.id.sf_bar_draft gives the right-hand button an id. Tapping it opens the draft list.
        topbar.addRightTextButton("草稿", R.id.sf_bar_draft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.startActivity(SFManagerActivity.this, SFDraftActivity.class);
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // 设置布局管理器
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvSfManager.setLayoutManager(linearLayoutManager);
        mSFManagerAdapter = new SFManagerAdapter(followUpBeans, context);


        mSFManagerAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
            }
        });
        rvSfManager.setAdapter(mSFManagerAdapter);


        freshSfManager.setOnMultiListener(new SimpleMultiListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {//下拉刷新
                // A pull-down starts again from page 1. The adapter is told of the emptied list at
                // once, so the list does not scroll over rows that are gone.
                followUpBeans.clear();
                mSFManagerAdapter.notifyDataSetChanged();
                page = 1;
                getData();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {//上拉加载
                // The page is advanced before the request, so getData sends the new number. For
                // example, if page 2 is showing, this requests pageNum 3.
                page++;
                getData();
            }

            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
                super.onHeaderMoving(header, isDragging, percent, offset, headerHeight, maxDragHeight);
            }
        });

    }

    // 刷新数据事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(RefreshDataEvent event) {
        // Only this message reloads. The list is not cleared here; onSuccess clears it because
        // page is 1, so the old rows stay visible until the reply arrives.
        if (event.getMsg().equals("SFAddActivity_add")) {
            page = 1;
            getData();
        }
    }


    /**
     * 获取数据
     */
    private void getData() {
        // Each request sends pageNum and a fixed pageSize of 10 in a JSON POST body. The reply's
        // getList holds that page's rows.
        final HttpParam param = new HttpParam(UrlConfig.FOLLOWUP_LIST)
                .param("pageNum", page)
                .param("pageSize", 10)
                .json(true)
                .post();
        HttpTask.with(this)
                .param(param)
                .netHandle(this)
                .request(new SimpleCallback<FollowUpListBean>() {
                    @Override
                    public void onSuccess(FollowUpListBean data, Map<String, String> headers) {
                        super.onSuccess(data, headers);
                        // The list is cleared when the reply arrives, not before the request. This
                        // keeps a page-1 reply from stacking on earlier rows, whether it came from
                        // onCreate, a pull-down or the add event.
                        if (page == 1) {
                            followUpBeans.clear();
                        }
                        // idNotNull and isNotEmpty are checked separately. A list that passes
                        // idNotNull but is empty still ends the running action normally and
                        // refreshes the adapter. Only a list that idNotNull rejects reaches the
                        // else branch.
                        if (DataUtil.idNotNull(data.getList())) {
                            if(DataUtil.isNotEmpty(data.getList())){
                                followUpBeans.addAll(data.getList());
                            }
                            // Each finish call is guarded by the matching state, so only the
                            // action that is running gets ended, 1500 ms later.
                            if (freshSfManager.isRefreshing()) {
                                freshSfManager.finishRefresh(1500);
                            }
                            if (freshSfManager.isLoading()) {
                                freshSfManager.finishLoadMore(1500);
                            }
                            mSFManagerAdapter.notifyDataSetChanged();
                        } else {
                            // When the reply has no list, the running action is ended with the
                            // no-more-data mark.
                            if (freshSfManager.isRefreshing()) {
                                freshSfManager.finishRefreshWithNoMoreData();
                            }
                            if (freshSfManager.isLoading()) {
                                freshSfManager.finishLoadMoreWithNoMoreData();
                            }
                            // The empty view is set only for page 1. A missing later page leaves
                            // the rows already on screen.
                            if (page == 1) {
                                mSFManagerAdapter.setEmptyView(getEmptyDataView());
                            }
                        }

                    }

                    @Override
                    public void onError(Error error, Map<String, String> headers) {
                        super.onError(error, headers);
                        // On failure the empty view is installed, the message is shown and the
                        // running refresh or load-more is ended. A failed load-more takes the page
                        // number back, so the next one asks for the same page again.
                        mSFManagerAdapter.setEmptyView(getEmptyDataView());
                        ToastUtils.showToast(error.getMessage());
                        if (freshSfManager.isLoading()) {
                            page--;
                        }
                        // Both finish calls run with success false, so whichever of the two is
                        // active is ended.
                        freshSfManager.finishRefresh(false);
                        freshSfManager.finishLoadMore(false);
                    }
                });
    }

    /**
     * The RecyclerView supplies only layout params here. A new view is made on each call because
     * one view cannot have two parents.
     */
    private View getEmptyDataView() {
        return getLayoutInflater().inflate(R.layout.layout_no_data, rvSfManager, false);
    }

    @OnClick(R.id.ll_sf_manager)
    public void onViewClicked() {
        // Starts SFAddActivity with layout_type "1" and with patientInfo explicitly put in the
        // bundle as null.
        Bundle mBundle = new Bundle();
        mBundle.putString("layout_type", "1");
        mBundle.putSerializable("patientInfo", null);
        CommonUtil.startActivity(this, SFAddActivity.class, mBundle);
    }
}
