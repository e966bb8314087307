/*
 * Shows the doctor's booked visits, fetched once when the screen is created. onCreate sets up the
 * top bar and the RecyclerView with its adapter and empty view, then posts a JSON request to
 * reserveList. The reply's data string is parsed into JSONObjects, which the adapter binds row by
 * row. A failed request only shows a toast and leaves the list empty.
 */
package com.valdadex.doctor.activity;

import android.os.Bundle;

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
import com.lib.utils.ToastUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.valdadex.doctor.R;
import com.valdadex.doctor.base.BaseActivity;

import java.util.Map;

/** The online visits booked for the doctor's patients: who, when and in which department. */
public class AppointmentManageActivity extends BaseActivity {
    /**
     * The time line joins four fields: workDate "Mon", startTime "09:00" and endTime "09:30" give
     * "Mon 09:00-09:30". A missing field reads as null from getString and shows as "null".
     */
    private final BaseQuickAdapter<JSONObject, BaseViewHolder> mAdapter = new BaseQuickAdapter<JSONObject, BaseViewHolder>(R.layout.item_appointment) {
        @Override
        protected void convert(@NonNull BaseViewHolder holder, JSONObject item) {
            holder.setText(R.id.tv_name, item.getString("patientName"))
                    .setText(R.id.tv_time, item.getString("workDate") + " " + item.getString("startTime") + "-" + item.getString("endTime"))
                    .setText(R.id.tv_dept, item.getString("deptName"));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_manage);
        QMUITopBarLayout topbar = findViewById(R.id.topbar);
        topbar.setTitle("预约管理");
        topbar.addLeftBackImageButton().setOnClickListener(v -> finish());
        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(mAdapter);
        // The empty view shows until the reply fills the list, and stays when the reply has no
        // rows.
        mAdapter.setEmptyView(R.layout.layout_no_data_text);
        HttpParam param = new HttpParam("/api/core/consult/reserveList").json(true).post();
        HttpTask.with(this).param(param).netHandle(this).request(new SimpleCallback<String>() {
            @Override
            public void onSuccess(String data, Map<String, String> headers) {
                // A null data string is parsed as an empty array, so the list ends up empty
                // instead of the parse failing.
                mAdapter.setList(JSON.parseArray(data == null ? "[]" : data, JSONObject.class));
            }

            @Override
            public void onError(Error e, Map<String, String> headers) {
                ToastUtils.showToast(e.getMessage());
            }
        });
    }
}
