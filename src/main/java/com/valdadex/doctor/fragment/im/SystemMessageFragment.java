/*
 * Loads notices ten per page from the message list endpoint. Page 1 loads when the view is created
 * and on pull to refresh, and the next page loads on load more. pageNum records the last page
 * loaded successfully. Page 1 replaces the list and later pages are appended, and a full page
 * keeps load more enabled.
 */
package com.valdadex.doctor.fragment.im;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lib.net.HttpParam;
import com.lib.net.HttpTask;
import com.lib.net.callback.SimpleCallback;
import com.lib.net.error.Error;
import com.lib.utils.TimeUtil;
import com.lib.utils.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.valdadex.doctor.R;
import com.valdadex.doctor.net.SimpleNetHandler;
import com.valdadex.doctor.viewmodel.MessageViewModel;

import java.util.List;
import java.util.Map;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * The message centre: the system's notices, newest first, ten a page. The newest one's title is
 * handed to the home card (MessageViewModel).
 */
public class SystemMessageFragment extends Fragment {
    @BindView(R.id.rv)
    RecyclerView mRecyclerView;
    @BindView(R.id.refresh)
    SmartRefreshLayout refreshLayout;
    /**
     * Starts at 1 and changes only after a successful load, so a failed load more asks for the
     * same page again.
     */
    private int pageNum = 1;
    private final BaseQuickAdapter<Notice, BaseViewHolder> mAdapter = new BaseQuickAdapter<Notice, BaseViewHolder>(R.layout.item_system_message) {
        @Override
        protected void convert(@NonNull BaseViewHolder holder, Notice item) {
            holder.setText(R.id.tv_title, item.title).setText(R.id.tv_content, item.content)
                    .setText(R.id.tv_time, TimeUtil.timeStamp2Date(item.createTime, "yyyy-MM-dd HH:mm"));
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_system_message, container, false);
        ButterKnife.bind(this, view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
        refreshLayout.setOnRefreshListener(layout -> load(1));
        // Load more asks for the page after the last one loaded: after page 2, it requests page 3.
        refreshLayout.setOnLoadMoreListener(layout -> load(pageNum + 1));
        load(1);
        return view;
    }

    private void load(final int page) {
        // The page size of 10 must match the full-page check in onSuccess.
        HttpParam param = new HttpParam("/api/base/message/list").param("pageNum", page).param("pageSize", 10).json(true).post();
        HttpTask.with(this).param(param).netHandle(new SimpleNetHandler()).request(new SimpleCallback<Page>() {
            @Override
            public void onSuccess(Page data, Map<String, String> headers) {
                // Both are finished because this one callback serves both refresh and load more.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                pageNum = page;
                List<Notice> list = data == null ? null : data.list;
                if (page == 1) {
                    mAdapter.setList(list);
                    if (list != null && !list.isEmpty()) {
                        // Only page 1 updates the home card, and only when it holds at least one
                        // notice.
                        MessageViewModel.postNotice(list.get(0).title);
                    }
                } else if (list != null) {
                    mAdapter.addData(list);
                }
                // A full page keeps load more on: 10 notices enable it, and 7 disable it. When the
                // total is a multiple of ten, the last full page enables it once more, and the
                // empty page that follows turns it off.
                refreshLayout.setEnableLoadMore(list != null && list.size() == 10);
            }

            @Override
            public void onError(Error e, Map<String, String> headers) {
                // Both spinners stop on failure too, and pageNum and the list are left unchanged.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                ToastUtils.showToast(e.getMessage());
            }
        });
    }

    static class Page {
        List<Notice> list;
    }

    static class Notice {
        String title;
        String content;
        long createTime;
    }
}
