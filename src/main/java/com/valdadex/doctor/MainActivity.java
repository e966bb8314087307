package com.valdadex.doctor;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lib.other.UserUtil;
import com.valdadex.doctor.activity.HolderActivity;
import com.valdadex.doctor.activity.LoginActivity;
import com.valdadex.doctor.common.ResultCallback;
import com.valdadex.doctor.manager.IMManager;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 * The launcher and the way home: logged out it opens the login; logged in it connects the IM
 * (unless connected) and opens the main screen (HomeFragment in HolderActivity) as the task's only
 * screen, so going home (GoHandler) clears what was above it.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent next;
        if (!UserUtil.getInstance().isLogin()) {
            next = new Intent(this, LoginActivity.class);
        } else {
            if (RongIM.getInstance().getCurrentConnectionStatus() != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                IMManager.getInstance().connectIM(UserUtil.getInstance().getRToken(), false, new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String userId) {
                    }

                    @Override
                    public void onFail(int code) {
                    }
                });
            }
            next = new Intent(this, HolderActivity.class);
        }
        next.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(next);
        finish();
    }
}
