/*
 * Logs the doctor in and, on success, stores the reply and restarts the app at MainActivity in a
 * new task. login checks that both fields are filled, posts them as JSON to UrlConfig.LOGIN and
 * parses the reply into LoginBean. Any error is shown as a toast, and the screen stays open.
 */
package com.valdadex.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.lib.config.UrlConfig;
import com.lib.net.HttpParam;
import com.lib.net.HttpTask;
import com.lib.net.callback.SimpleCallback;
import com.lib.net.error.Error;
import com.lib.other.UserUtil;
import com.lib.utils.ToastUtils;
import com.valdadex.doctor.MainActivity;
import com.valdadex.doctor.R;
import com.valdadex.doctor.base.BaseActivity;
import com.valdadex.doctor.manager.AppPreferenceManager;

import java.util.Map;

/**
 * The doctor's login with account (phone number) and password. It keeps the tokens and the
 * hospital the server gives, marks the app logged in and goes to the main screen.
 */
public class LoginActivity extends BaseActivity {
    private EditText etAccount;
    private EditText etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        etAccount = findViewById(R.id.et_account);
        etPassword = findViewById(R.id.et_password);
        findViewById(R.id.btn_login).setOnClickListener(v -> login());
    }

    private void login() {
        // The account is trimmed but the password is not, so spaces in a password are sent as
        // typed.
        String account = etAccount.getText().toString().trim();
        String password = etPassword.getText().toString();
        // If either field is empty, a toast is shown and no request is made.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            ToastUtils.showToast("请输入账号和密码");
            return;
        }
        HttpParam param = new HttpParam(UrlConfig.LOGIN).param("account", account).param("password", password).json(true).post();
        HttpTask.with(this).param(param).netHandle(this).request(new SimpleCallback<LoginBean>() {
            @Override
            public void onSuccess(LoginBean data, Map<String, String> headers) {
                // The tokens and the hospital are stored before login() marks the user logged in,
                // so MainActivity finds them when it checks isLogin and connects the IM.
                UserUtil.getInstance().setTokens(data.token, data.rToken, data.rid);
                AppPreferenceManager.setHospital(data.hospital);
                UserUtil.getInstance().login();
                Intent intent = new Intent(context, MainActivity.class);
                // NEW_TASK with CLEAR_TASK clears the whole task, so Back cannot return to the
                // login screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }

            @Override
            public void onError(Error e, Map<String, String> headers) {
                ToastUtils.showToast(e.getMessage());
            }
        });
    }

    /** The login reply: API token, IM token and IM user id, and the doctor's hospital. */
    static class LoginBean {
        String token;
        /**
         * Passed to setTokens as its second argument, next to the API token and the IM user id.
         */
        String rToken;
        String rid;
        String hospital;
    }
}
