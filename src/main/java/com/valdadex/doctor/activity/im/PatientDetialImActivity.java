/*
 * Shows one patient's details by fetching the patient info with a JSON POST and writing it
 * straight into views looked up by id on whatever activity is passed in. onCreate only sets the
 * layout and top bar and hands the "id" extra to loadPatient, which PatientManagerActivity also
 * calls with itself.
 */
package com.valdadex.doctor.activity.im;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.net.HttpParam;
import com.lib.net.HttpTask;
import com.lib.net.callback.SimpleCallback;
import com.lib.net.error.Error;
import com.lib.utils.CommonUtil;
import com.lib.utils.ToastUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.valdadex.doctor.R;
import com.valdadex.doctor.adaptor.PatientTagAdapter;
import com.valdadex.doctor.base.BaseActivity;
import com.valdadex.doctor.model.PatientInfoBean;

import java.util.Map;

import io.rong.imkit.RongIM;

/** A patient's details (extra "id"): name, sex, age, phone and labels, and a way into the chat. */
public class PatientDetialImActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_detail);
        QMUITopBarLayout topbar = findViewById(R.id.topbar);
        topbar.setTitle("患者详情");
        topbar.addLeftBackImageButton().setOnClickListener(v -> finish());
        Bundle bundle = getIntent().getExtras();
        // Missing extras send an empty id.
        loadPatient(this, bundle == null ? "" : bundle.getString("id", ""));
    }

    /** Fills the patient part of a detail screen (tv_name, tv_sex, tv_mobile, rv_tag, btn_chat). */
    static void loadPatient(final BaseActivity activity, String id) {
        // The views below are looked up on the passed activity without null checks, so its layout
        // must hold every id used.
        HttpParam param = new HttpParam("/api/core/patient/info").param("id", id).json(true).post();
        HttpTask.with(activity).param(param).netHandle(activity).request(new SimpleCallback<String>() {
            @Override
            public void onSuccess(String data, Map<String, String> headers) {
                // A null body leaves the views as they are.
                if (data == null) {
                    return;
                }
                final JSONObject patient = JSON.parseObject(data);
                ((TextView) activity.findViewById(R.id.tv_name)).setText(patient.getString("name"));
                ((TextView) activity.findViewById(R.id.tv_sex)).setText(CommonUtil.getSex(patient.getIntValue("gender")) + " "
                        + CommonUtil.getAgeStr(patient.getIntValue("age"), patient.getIntValue("months"), patient.getIntValue("days")));
                ((TextView) activity.findViewById(R.id.tv_mobile)).setText(patient.getString("mobile"));
                RecyclerView rvTag = activity.findViewById(R.id.rv_tag);
                rvTag.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
                rvTag.setAdapter(new PatientTagAdapter(activity, JSON.parseArray(
                        patient.getString("labelList") == null ? "[]" : patient.getString("labelList"), PatientInfoBean.LabelListBean.class)));
                // The chat opens with userId, not the id used to fetch, and the button gets its
                // listener only after the info has arrived.
                activity.findViewById(R.id.btn_chat).setOnClickListener(v -> RongIM.getInstance()
                        .startPrivateChat(activity, patient.getString("userId"), patient.getString("name")));
            }

            @Override
            public void onError(Error e, Map<String, String> headers) {
                ToastUtils.showToast(e.getMessage());
            }
        });
    }
}
