/*
 * Lists the patients' evaluations under a row of label tags that filter them. onCreate sets up the
 * views and starts both the label request and the list request. The label list gets an extra first
 * tag "全部". Tapping a tag stores its name in label and reloads the list with that name as a
 * filter, or with none for the first tag. Both requests go through request, which sends them as
 * JSON posts and, on failure, ends the pull-to-refresh and shows a toast. Pull-to-refresh reloads
 * with the current label.
 */
package com.valdadex.doctor.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lib.net.HttpParam;
import com.lib.net.HttpTask;
import com.lib.net.callback.SimpleCallback;
import com.lib.net.error.Error;
import com.lib.utils.TimeUtil;
import com.lib.utils.ToastUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.valdadex.doctor.R;
import com.valdadex.doctor.base.BaseActivity;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;
import java.util.Map;

import butterknife.ButterKnife;

/**
 * The patients' evaluations of the doctor: the labels they gave with their counts, and the
 * evaluations themselves; a label shows only the evaluations that carry it ("全部" all again).
 */
public class EvaluationManageActivity extends BaseActivity {
    QMUITopBarLayout topbar;
    RecyclerView rv;
    SmartRefreshLayout refresh;
    TagFlowLayout rvTag;
    /**
     * The filter loadList sends; null means every evaluation, which is the state at start and
     * after "全部" is tapped.
     */
    private String label;
    private final BaseQuickAdapter<JSONObject, BaseViewHolder> mAdapter = new BaseQuickAdapter<JSONObject, BaseViewHolder>(R.layout.item_evaluation) {
        @Override
        protected void convert(@NonNull BaseViewHolder holder, JSONObject item) {
            // The score gets "星" added, so 4 gives "4星". A missing score or createTime reads as 0
            // through getIntValue and getLongValue, and the time shows only the date.
            holder.setText(R.id.tv_name, item.getString("patientName"))
                    .setText(R.id.tv_score, item.getIntValue("score") + "星")
                    .setText(R.id.tv_label, item.getString("label"))
                    .setText(R.id.tv_content, item.getString("content"))
                    .setText(R.id.tv_time, TimeUtil.timeStamp2Date(item.getLongValue("createTime"), "yyyy-MM-dd"));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_manage);
        ButterKnife.bind(this);
        topbar.setTitle("评价管理");
        topbar.addLeftBackImageButton().setOnClickListener(v -> finish());
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(mAdapter);
        // The list comes from one request with no paging, so only pull-to-refresh is offered.
        refresh.setEnableLoadMore(false);
        refresh.setOnRefreshListener(layout -> loadList());
        // The two requests run independently, and the first list load has no label, so it is
        // unfiltered.
        loadLabels();
        loadList();
    }

    private void loadLabels() {
        request(new HttpParam("/api/core/evaluate/labels"), new SimpleCallback<String>() {
            @Override
            public void onSuccess(String data, Map<String, String> headers) {
                final List<JSONObject> labels = JSON.parseArray(data == null ? "[]" : data, JSONObject.class);
                JSONObject all = new JSONObject();
                all.put("labelName", "全部");
                // The added "全部" entry has no count key, so its tag shows only the name; a server
                // label with count 3 shows as "Name(3)".
                labels.add(0, all);
                rvTag.setAdapter(new TagAdapter<JSONObject>(labels) {
                    @Override
                    public View getView(FlowLayout parent, int position, JSONObject item) {
                        View view = LayoutInflater.from(context).inflate(R.layout.item_tag_white, parent, false);
                        ((TextView) view.findViewById(R.id.tag_name)).setText(item.getString("labelName")
                                + (item.containsKey("count") ? "(" + item.getIntValue("count") + ")" : ""));
                        return view;
                    }
                });
                rvTag.setOnTagClickListener((view, position, parent) -> {
                    // Tag positions match the labels list, which includes the added entry, so
                    // position 0 clears the filter and any other position uses that label's name.
                    label = position == 0 ? null : labels.get(position).getString("labelName");
                    loadList();
                    // Returning true marks the tap as handled.
                    return true;
                });
            }
        });
    }

    private void loadList() {
        HttpParam param = new HttpParam("/api/core/evaluate/list");
        // With no label, the request carries no label parameter at all.
        if (label != null) {
            param.param("label", label);
        }
        request(param, new SimpleCallback<String>() {
            @Override
            public void onSuccess(String data, Map<String, String> headers) {
                // Ends the refresh indicator whether the load came from a pull, a tag tap or the
                // first load.
                refresh.finishRefresh();
                mAdapter.setList(JSON.parseArray(data == null ? "[]" : data, JSONObject.class));
            }
        });
    }

    private void request(HttpParam param, final SimpleCallback<String> callback) {
        // Every request from this screen is sent as a JSON POST. Callers only supply onSuccess;
        // failures are handled here.
        HttpTask.with(this).param(param.json(true).post()).netHandle(this).request(new SimpleCallback<String>() {
            @Override
            public void onSuccess(String data, Map<String, String> headers) {
                callback.onSuccess(data, headers);
            }

            @Override
            public void onError(Error e, Map<String, String> headers) {
                // Failures of either request, the label request included, end the refresh and show
                // a toast, and the list keeps the rows it had.
                refresh.finishRefresh();
                ToastUtils.showToast(e.getMessage());
            }
        });
    }
}
