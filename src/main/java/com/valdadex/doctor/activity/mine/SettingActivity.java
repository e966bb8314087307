/*
 * Shows the app's version and logs the doctor out after a confirm dialog. The logout runs in a
 * fixed order: the IM connection is closed, the stored login is cleared, every tracked activity is
 * removed, and only then is the login screen started.
 */
package com.valdadex.doctor.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lib.other.UserUtil;
import com.lib.utils.ActivityTool;
import com.lib.utils.AppInfo;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.valdadex.doctor.R;
import com.valdadex.doctor.base.BaseActivity;
import com.valdadex.doctor.manager.AppManager;

import io.rong.imkit.RongIM;

/**
 * 设置: the app's version and the logout, which ends the IM connection, forgets the login and
 * leaves the login screen as the only one.
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        QMUITopBarLayout topbar = findViewById(R.id.topbar);
        topbar.setTitle("设置");
        topbar.addLeftBackImageButton().setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_version)).setText("V" + AppInfo.versionName);
        // The dialog has two actions: "取消" only dismisses it, and the negative-styled "退出"
        // dismisses it and then logs out.
        findViewById(R.id.btn_logout).setOnClickListener(v -> new QMUIDialog.MessageDialogBuilder(context)
                .setTitle("提示")
                .setMessage("确定退出登录吗？")
                .setSkinManager(QMUISkinManager.defaultInstance(context))
                .addAction("取消", (dialog, index) -> dialog.dismiss())
                .addAction(0, "退出", QMUIDialogAction.ACTION_PROP_NEGATIVE, (dialog, index) -> {
                    dialog.dismiss();
                    logout();
                })
                .create(R.style.QMUI_Dialog).show());
    }

    private void logout() {
        // The IM session is ended first, while the current user's login is still stored locally.
        RongIM.getInstance().logout();
        UserUtil.getInstance().outLogin(context);
        // Removing all tracked activities before goLogin is what leaves the login screen as the
        // only one on the back stack.
        ActivityTool.removeAll();
        // The application context is passed rather than this activity, which has just been removed
        // along with the others.
        AppManager.getInstance().goLogin(getApplicationContext());
    }
}
