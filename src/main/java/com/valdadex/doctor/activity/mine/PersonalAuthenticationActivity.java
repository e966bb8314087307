package com.valdadex.doctor.activity.mine;

import android.os.Bundle;
import android.widget.EditText;

import com.garvorix.max_library.base.GarvoRixMax;
import com.garvorix.max_library.interfaces.AuthenticationListener;
import com.lib.utils.CommonUtil;
import com.lib.utils.ToastUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.valdadex.doctor.R;
import com.valdadex.doctor.base.BaseActivity;

import java.util.regex.Pattern;

/**
 * The doctor's real-name check: name and ID card number, then the identity check (ID card and
 * live face); once it passes, the doctor goes on to leave the electronic signature.
 */
public class PersonalAuthenticationActivity extends BaseActivity {
    private static final Pattern ID_NUMBER = Pattern.compile("\\d{17}[\\dXx]");
    private EditText etName;
    private EditText etIdNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_authentication);
        QMUITopBarLayout topbar = findViewById(R.id.topbar);
        topbar.setTitle("实名认证");
        topbar.addLeftBackImageButton().setOnClickListener(v -> finish());
        etName = findViewById(R.id.et_name);
        etIdNumber = findViewById(R.id.et_id_number);
        findViewById(R.id.btn_verify).setOnClickListener(v -> verify());
    }

    private void verify() {
        String name = etName.getText().toString().trim();
        String idNumber = etIdNumber.getText().toString().trim();
        if (name.isEmpty()) {
            ToastUtils.showToast("请输入真实姓名");
            return;
        }
        if (!ID_NUMBER.matcher(idNumber).matches()) {
            ToastUtils.showToast("请输入正确的身份证号");
            return;
        }
        startIdentityCheck(name, idNumber);
    }

    /**
     * The identity check is the OCR SDK's (GarvoRixMax.startIdVerify with the name and ID number,
     * its AuthenticationListener calling onIdentityVerified).
     */
    private void startIdentityCheck(String name, String idNumber) {
        GarvoRixMax.setAuthentication(new AuthenticationListener() {
            @Override
            public void onSuccess(String json) {
                onIdentityVerified();
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtils.showToast(msg);
            }
        });
        GarvoRixMax.startIdVerify(name, idNumber);
    }

    /** The check passed: the signature comes next. */
    void onIdentityVerified() {
        CommonUtil.startActivity(context, SignatureCommitActivity.class);
        finish();
    }
}
