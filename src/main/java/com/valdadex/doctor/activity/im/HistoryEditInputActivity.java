/*
 * Shows a list of earlier text inputs fetched from the server and returns the one the user taps to
 * the calling activity. onCreate inflates and binds the layout, reads the int extra "type" (1 if
 * absent), sets up the back button and an empty adapter, then calls initData. initData posts that
 * type to the historical-input endpoint. Empty strings are filtered out of the response before it
 * reaches the adapter, and if nothing remains, or the request fails, a no-data view is shown
 * instead. A tapped row finishes the activity with result code 13 and the extras "his" (the text)
 * and "type".
 */
package com.valdadex.doctor.activity.im;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valdadex.doctor.R;
import com.valdadex.doctor.base.BaseActivity;
import com.lib.net.HttpParam;
import com.lib.net.HttpTask;
import com.lib.net.callback.SimpleCallback;
import com.lib.utils.CommonUtil;
import com.lib.utils.DataUtil;
import com.lib.utils.ToastUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 描述:输入
 */

public class HistoryEditInputActivity extends BaseActivity {


    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;

    @BindView(R.id.rv)
    RecyclerView rv;

    private MyHistoryAdapter adapter;

    /**
     * The initial 0 is always replaced in onCreate. The value is sent with the request and echoed
     * back in the result intent.
     */
    private int type=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_input_hostory, null, false);
        // ButterKnife searches under the given view, so binding to the inflated view before
        // setContentView still fills the fields.
        ButterKnife.bind(this, view);
        setContentView(view);

        type=getIntent().getIntExtra("type",1);

        topbar.setTitle("历史输入");
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        // Starts with no data. initData fills it asynchronously, so the list stays blank until the
        // response arrives.
        adapter = new MyHistoryAdapter(null);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);

        initData();
    }


    public void initData() {


        HttpParam param = new HttpParam("/api/core/consultCase/historicalInput")
                .param("type", type)
                .json(true)
                .post();

        HttpTask.with(this)
                .param(param)
                .netHandle(this)
                .request(new SimpleCallback<HistoryListBean>() {
                    @Override
                    public void onSuccess(HistoryListBean historyListBean, Map<String, String> map) {
                        super.onSuccess(historyListBean, map);

                        // When getHistoryList() fails DataUtil.idNotNull, the no-data view is
                        // shown without iterating.
                        if (DataUtil.idNotNull(historyListBean.getHistoryList())) {


                            List<String> inputs=new ArrayList<>();
                            for (int i = 0; i <historyListBean.getHistoryList().size() ; i++) {

                                // TextUtils.isEmpty is true for both null and "", so a response of
                                // ["a", "", null] leaves inputs as ["a"].
                                if (!TextUtils.isEmpty(historyListBean.getHistoryList().get(i))) {
                                    inputs.add(historyListBean.getHistoryList().get(i));
                                }
                            }

                            // A response made only of blank entries still ends in the no-data
                            // view.
                            if (DataUtil.idNotNull(inputs)) {
                                adapter.setNewInstance(inputs);
                            } else {
                                adapter.setEmptyView(getEmptyDataView());
                            }
                        } else {
                            adapter.setEmptyView(getEmptyDataView());
                        }
                    }

                    // On an error, the error message is shown as a toast and the list falls back
                    // to the no-data view.
                    @Override
                    public void onError(com.lib.net.error.Error error, Map<String, String> map) {
                        super.onError(error, map);
                        ToastUtils.showToast(error.getMessage());
                        adapter.setEmptyView(getEmptyDataView());
                    }
                });
    }

    private View getEmptyDataView() {
        // Inflated against rv with attachToRoot false, so the view gets RecyclerView layout params
        // without being added to it.
        return getLayoutInflater().inflate(R.layout.layout_no_data, rv, false);
    }


    /**
     * The response shape parsed by the callback. historyList stays null when the response does not
     * set it.
     */
    class HistoryListBean{
        private List<String> historyList;

        public List<String> getHistoryList() {
            return historyList;
        }

        public void setHistoryList(List<String> historyList) {
            this.historyList = historyList;
        }
    }


    class MyHistoryAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        public MyHistoryAdapter(List<String> data) {
            super(R.layout.item_input_history, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, String inputHistory) {
            holder.setText(R.id.tv, inputHistory);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When CommonUtil.onClick() returns true, the tap is ignored.
                    if (CommonUtil.onClick()) {
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("his", inputHistory);
                    intent.putExtra("type", type);
                    // The caller must check for result code 13. Leaving through the back button
                    // finishes without setting this result.
                    setResult(13, intent);
                    finish();
                }
            });
        }
    }




}
