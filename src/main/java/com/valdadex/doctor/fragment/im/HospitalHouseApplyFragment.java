/*
 * Collects a department, a diagnosis and a reason for the consult id passed in the arguments, and
 * posts them as a hospital admission request. Department and reason are required, and diagnosis is
 * optional. Success shows a toast and pops back; failure keeps the page and its input for another
 * try.
 */
package com.valdadex.doctor.fragment.im;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.lib.net.HttpParam;
import com.lib.net.HttpTask;
import com.lib.net.callback.SimpleCallback;
import com.lib.net.error.Error;
import com.lib.utils.ToastUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.valdadex.doctor.R;
import com.valdadex.doctor.base.BaseFragment;

import java.util.Map;

/** Applies for the consult's patient to be admitted to hospital: department, diagnosis and reason. */
public class HospitalHouseApplyFragment extends BaseFragment {
    private EditText etDept, etDiagnosis, etReason;
    private String consultId;

    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.fragment_hospital_house_apply, null, false);
        // Missing arguments or a missing key give an empty consult id, which is still sent.
        consultId = getArguments() == null ? "" : getArguments().getString("consultId", "");
        QMUITopBarLayout topbar = root.findViewById(R.id.topbar);
        topbar.setTitle("住院申请");
        topbar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
        etDept = root.findViewById(R.id.et_dept);
        etDiagnosis = root.findViewById(R.id.et_diagnosis);
        etReason = root.findViewById(R.id.et_reason);
        root.findViewById(R.id.btn_post).setOnClickListener(v -> post());
        return root;
    }

    private void post() {
        // The check reads the raw text, so whitespace-only input passes here and is then sent as
        // an empty string after trimming.
        if (TextUtils.isEmpty(etDept.getText()) || TextUtils.isEmpty(etReason.getText())) {
            ToastUtils.showToast("请填写住院科室和申请原因");
            return;
        }
        // All three fields are trimmed before sending, and diagnosis may be empty.
        HttpParam param = new HttpParam("/api/core/consult/hospitalApply").param("consultId", consultId)
                .param("deptName", etDept.getText().toString().trim()).param("diagnosis", etDiagnosis.getText().toString().trim())
                .param("reason", etReason.getText().toString().trim()).json(true).post();
        HttpTask.with(this).param(param).netHandle(this).request(new SimpleCallback<String>() {
            @Override
            public void onSuccess(String data, Map<String, String> headers) {
                ToastUtils.showToast("住院申请已提交");
                // Leaves the page only on success; on error the fields keep their text.
                popBackStack();
            }

            @Override
            public void onError(Error e, Map<String, String> headers) {
                ToastUtils.showToast(e.getMessage());
            }
        });
    }
}
