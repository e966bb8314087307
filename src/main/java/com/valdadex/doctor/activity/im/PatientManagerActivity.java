/*
 * Combines the shared patient header with the doctor's group list. onCreate loads both, and
 * loadGroups() marks the group that already holds this patient. A tap calls moveTo(), which
 * reloads the groups after the move so the mark follows. patientId is the state shared by all
 * three steps.
 */
package com.valdadex.doctor.activity.im;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.lib.net.HttpParam;
import com.lib.net.HttpTask;
import com.lib.net.callback.SimpleCallback;
import com.lib.net.error.Error;
import com.lib.utils.ToastUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.valdadex.doctor.R;
import com.valdadex.doctor.adaptor.PatientManagerAdapter;
import com.valdadex.doctor.base.BaseActivity;
import com.valdadex.doctor.model.GroupPatientsBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The chat partner's details (extras patientId, target_id, conversation_type) and the doctor's
 * groups; tapping a group moves the patient into it.
 */
public class PatientManagerActivity extends BaseActivity {
    private String patientId;
    private RecyclerView rvGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the patient detail layout, which must also hold rv_group.
        setContentView(R.layout.activity_patient_detail);
        QMUITopBarLayout topbar = findViewById(R.id.topbar);
        topbar.setTitle("患者管理");
        topbar.addLeftBackImageButton().setOnClickListener(v -> finish());
        Bundle bundle = getIntent().getExtras();
        // Without extras patientId falls back to "", which is then used for both the header and
        // the move.
        patientId = bundle == null ? "" : bundle.getString("patientId", "");
        PatientDetialImActivity.loadPatient(this, patientId);
        rvGroup = findViewById(R.id.rv_group);
        rvGroup.setLayoutManager(new LinearLayoutManager(this));
        loadGroups();
    }

    private void loadGroups() {
        HttpParam param = new HttpParam("/api/core/patient/groupList").json(true).post();
        HttpTask.with(this).param(param).netHandle(this).request(new SimpleCallback<String>() {
            @Override
            public void onSuccess(String data, Map<String, String> headers) {
                // -1 stands for no group. When the patient turns up in several groups the last one
                // wins; for example, for groups 3 and then 7, current ends as 7.
                int current = -1;
                final List<GroupPatientsBean.GroupVoBean> groups = new ArrayList<>();
                // A null body parses as an empty array, giving an empty list.
                for (GroupPatientsBean group : JSON.parseArray(data == null ? "[]" : data, GroupPatientsBean.class)) {
                    groups.add(group.getGroupVo());
                    for (GroupPatientsBean.PatientVoListBean patient : group.getPatientVoList()) {
                        if (patientId.equals(patient.getId())) current = group.getGroupVo().getId();
                    }
                }
                PatientManagerAdapter adapter = new PatientManagerAdapter(current, groups);
                // Positions map to groups by index because the adapter gets this same list in the
                // same order.
                adapter.setOnItemClickListener((a, view, position) -> moveTo(groups.get(position).getId()));
                rvGroup.setAdapter(adapter);
            }

            @Override
            public void onError(Error e, Map<String, String> headers) {
                ToastUtils.showToast(e.getMessage());
            }
        });
    }

    private void moveTo(int groupId) {
        // groupId is the GroupVo id of the tapped row.
        HttpParam param = new HttpParam("/api/core/patient/moveGroup").param("patientId", patientId).param("groupId", groupId).json(true).post();
        HttpTask.with(this).param(param).netHandle(this).request(new SimpleCallback<String>() {
            @Override
            public void onSuccess(String data, Map<String, String> headers) {
                ToastUtils.showToast("已移至该分组");
                // Reloading builds a new adapter, so the mark moves to the target group.
                loadGroups();
            }

            @Override
            public void onError(Error e, Map<String, String> headers) {
                // On failure the groups stay as shown.
                ToastUtils.showToast(e.getMessage());
            }
        });
    }
}
