/*
 * Lets the user choose how to invite patients: through a web page opened in the app, or from the
 * phone's address book. The address-book path needs READ_CONTACTS. If that permission is already
 * granted, the contacts are read at once; otherwise it is requested and onRequestPermissionsResult
 * finishes the same work. In both cases the contacts go to InvitePatientActivity as the
 * "phoneUsers" extra, the key that activity reads.
 */
package com.valdadex.doctor.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valdadex.doctor.R;
import com.valdadex.doctor.base.BaseActivity;
import com.valdadex.doctor.manager.AppManager;
import com.lib.config.WebUrlConfig;
import com.lib.module.PhoneBean;
import com.lib.utils.PhoneUtil;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.io.Serializable;
import java.util.List;

public class InvitePatientChooseActivity extends BaseActivity {

    @BindView(R.id.topbar)
    QMUITopBarLayout     topbar;
    @BindView(R.id.ll_patient_choose_list)
    LinearLayout         llPatientChooseList;
    @BindView(R.id.btn_invite_by_wechat)
    LinearLayout btnInviteByWechat;
    @BindView(R.id.btn_invite_by_address_book)
    LinearLayout btnInviteByAddressBook;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_patient_choose);
        // The layout is inflated again here and set as the content, so the views ButterKnife binds
        // are the ones actually shown.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_invite_patient_choose, null, false);
        ButterKnife.bind(this, view);
        setContentView(view);
        initView();
    }

    public void initView(){
        topbar.setTitle("邀请患者");
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @OnClick({R.id.btn_invite_by_wechat, R.id.btn_invite_by_address_book})
    public void onViewClicked(View view) {
        // Both buttons share this handler; the view id picks the branch, and any other id does
        // nothing.
        switch (view.getId()) {
            case R.id.btn_invite_by_address_book:
                checkPermission();
                break;
            case R.id.btn_invite_by_wechat:
                AppManager.getInstance().goWeb(context, WebUrlConfig.INVITEFRIEND, "邀请患者");
                break;
        }
    }

    public void checkPermission(){
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            // The request code 201 is the one onRequestPermissionsResult checks, and no contacts
            // are read on this path until the user answers.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 201);
        }else{
            List<PhoneBean> phone = new PhoneUtil(context).getPhone();
            Intent intent = new Intent(InvitePatientChooseActivity.this, InvitePatientActivity.class);
            // The list is cast to Serializable for the extra, so the List that PhoneUtil returns
            // must be serializable or the cast throws.
            intent.putExtra("phoneUsers", (Serializable) phone);
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 201 must match the request code used in checkPermission; a denied permission reads nothing.
        if (requestCode == 201 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            List<PhoneBean> phone = new PhoneUtil(context).getPhone();
            Intent intent = new Intent(InvitePatientChooseActivity.this, InvitePatientActivity.class);
            intent.putExtra("phoneUsers", (Serializable) phone);
            // Unlike the direct launch in checkPermission, this launch adds
            // FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
}
