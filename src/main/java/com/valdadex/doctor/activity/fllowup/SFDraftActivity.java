/*
 * Lists follow-up drafts fetched by one POST to UrlConfig.DRAFTLIST. The string reply is parsed
 * with fastjson into DraftListBean rows, which go into draftBeans, the list handed to the adapter.
 * onCreate binds the views, sets up the list and pull-down, then fetches once. A pull-down, or a
 * RefreshDataEvent carrying "SFAddActivity_add_draft", clears the list and fetches again. The
 * request sends no page number, so each reply is the whole set, and initView switches pull-up
 * loading off from the start.
 */
package com.valdadex.doctor.activity.fllowup;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.valdadex.doctor.R;
import com.valdadex.doctor.adaptor.SFDarftAdapter;
import com.valdadex.doctor.base.BaseActivity;
import com.valdadex.doctor.model.DraftListBean;
import com.lib.config.UrlConfig;
import com.lib.event.RefreshDataEvent;
import com.lib.net.HttpParam;
import com.lib.net.HttpTask;
import com.lib.net.callback.SimpleCallback;
import com.lib.net.error.Error;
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
 * 随访草稿
 */
public class SFDraftActivity extends BaseActivity {

    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    @BindView(R.id.rv_sf_darft)
    RecyclerView rvSfDarft;
    @BindView(R.id.fresh_sf_darft)
    SmartRefreshLayout freshSfDarft;

    /**
     * Handed to the adapter when it is built. The code clears and fills this list and then calls
     * notifyDataSetChanged on the adapter, so both stay in step.
     */
    private List<DraftListBean> draftBeans = new ArrayList<>();
    private SFDarftAdapter mSFDarftAdapter;

    @Override
    protected boolean registerEventBus() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated by hand so ButterKnife can bind the fields against this view.
        // Binding must happen before initView, which reads those fields.
        View inflate = LayoutInflater.from(this).inflate(R.layout.activity_s_f_draft, null, false);
        ButterKnife.bind(this, inflate);
        setContentView(inflate);
        initView();
        // This is the first fetch. draftBeans is still empty, so the reply fills it from scratch.
        getData();
    }


    private void initView() {
        topbar.setTitle("随访草稿");
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The request has no paging, so there is never a next page to pull up for.
        freshSfDarft.setEnableLoadMore(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // 设置布局管理器
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvSfDarft.setLayoutManager(linearLayoutManager);


        mSFDarftAdapter = new SFDarftAdapter(draftBeans);
        rvSfDarft.setAdapter(mSFDarftAdapter);

        freshSfDarft.setOnMultiListener(new SimpleMultiListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {//下拉刷新
                // The list is cleared before fetching because the success path uses addAll.
                // Without this, each pull-down would duplicate every draft. The adapter is told at
                // once, so the list does not scroll over rows that are gone.
                draftBeans.clear();
                mSFDarftAdapter.notifyDataSetChanged();
                getData();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {//上拉加载
                getData();
                if (draftBeans.size() == 0) {
                    freshSfDarft.finishLoadMoreWithNoMoreData();
                } else {
                    mSFDarftAdapter.addData(draftBeans);
                    mSFDarftAdapter.notifyDataSetChanged();
                    freshSfDarft.finishLoadMore(3000);
                }

            }

            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
                super.onHeaderMoving(header, isDragging, percent, offset, headerHeight, maxDragHeight);
            }
        });

    }

    // 刷新数据事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(RefreshDataEvent iEvent) {
        // Only this exact message reloads the list; any other RefreshDataEvent is ignored. The
        // list is cleared first because onSuccess appends to it.
        if (iEvent.getMsg().equals("SFAddActivity_add_draft")) {
            draftBeans.clear();
            mSFDarftAdapter.notifyDataSetChanged();
            getData();
        }
    }


    /**
     * 获取数据
     */
    private void getData() {
        // The POST carries a JSON body with no parameters. The reply is taken as a raw string and
        // parsed in onSuccess.
        HttpParam param = new HttpParam(UrlConfig.DRAFTLIST)
                .json(true)
                .post();
        HttpTask.with(this)
                .param(param)
                .netHandle(this)
                .request(new SimpleCallback<String>() {
                    @Override
                    public void onSuccess(String data, Map<String, String> headers) {
                        super.onSuccess(data, headers);
                        //获取草稿
                        if (!TextUtils.isEmpty(data)) {
                            // The body is parsed as a JSON array of DraftListBean. For example, a
                            // body holding two objects yields two rows, which are appended to
                            // draftBeans.
                            List<DraftListBean> draftListBeanList = JSON.parseArray(data, DraftListBean.class);
                            if (draftListBeanList.size() == 0) {
                                // An empty array ends the pull-down and marks that there is no
                                // more data.
                                freshSfDarft.finishRefreshWithNoMoreData();
                            } else {
                                draftBeans.addAll(draftListBeanList);
                                mSFDarftAdapter.notifyDataSetChanged();
                                // The pull-down indicator closes 3000 ms after the rows are shown.
                                freshSfDarft.finishRefresh(3000);
                            }
                            // When DataUtil.isNotEmpty reports false for the parsed list, load-more
                            // stays off and the empty view is installed.
                            if (!DataUtil.isNotEmpty(draftListBeanList)) {
                                freshSfDarft.setEnableLoadMore(false);
                                mSFDarftAdapter.setEmptyView(getEmptyDataView());
                            }
                        } else {
                            // An empty or null body is treated like an empty list and shows the
                            // empty view; a running pull-down is ended.
                            mSFDarftAdapter.setEmptyView(getEmptyDataView());
                            freshSfDarft.finishRefresh();
                        }
                    }


                    @Override
                    public void onError(Error error, Map<String, String> headers) {
                        super.onError(error, headers);
                        ToastUtils.showToast(error.getMessage());
                        // On failure the error message is shown, the empty view is installed, and
                        // the progress indicator and a running pull-down are stopped.
                        mSFDarftAdapter.setEmptyView(getEmptyDataView());
                        stopProgress();
                        freshSfDarft.finishRefresh(false);
                    }
                });
    }

    /**
     * The RecyclerView is passed only to supply layout params; attachToRoot is false. A fresh view
     * is built on each call because a view can sit in only one parent.
     */
    private View getEmptyDataView() {
        return getLayoutInflater().inflate(R.layout.layout_no_data, rvSfDarft, false);
    }
}
