/*
 * Shows a profile (avatar, name, sex, phone, hospital, department, work type, title and status
 * text) and lets the avatar be replaced from the camera or gallery. Profile data comes from the
 * shared DoctorInfoCenter cache when it is set; otherwise a DOCTORINFO post fills that cache, and
 * initData then requests the same data again and redraws. A photo choice goes from onPic to the
 * camera or picker, then through onActivityResult into PhotoUtils, whose listener starts a
 * FileManager upload. The uploaded path arrives on FileManager's LiveData and is shown and saved
 * by fixAvatar. initView must run before any of this, since it creates both helpers.
 */
package com.valdadex.doctor.activity.mine;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valdadex.doctor.R;
import com.valdadex.doctor.base.BaseActivity;
import com.valdadex.doctor.manager.AppManager;
import com.valdadex.doctor.manager.FileManager;
import com.valdadex.doctor.model.DoctorInfoBean;
import com.valdadex.doctor.model.DoctorInfoCenter;
import com.valdadex.doctor.util.PhotoUtils;
import com.lib.config.Constant;
import com.lib.config.UrlConfig;
import com.lib.config.WebUrlConfig;
import com.lib.event.RefreshDataEvent;
import com.lib.image.ImageLoader;
import com.lib.net.HttpParam;
import com.lib.net.HttpTask;
import com.lib.net.callback.SimpleCallback;
import com.lib.net.error.Error;
import com.lib.utils.CommonUtil;
import com.lib.utils.DataUtil;
import com.lib.utils.ToastUtils;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class PersonalAccountActivity extends BaseActivity {

    @BindView(R.id.set_topbar)
    QMUITopBarLayout setTopbar;
    @BindView(R.id.iv_personal_head)
    QMUIRadiusImageView ivPersonalHead;
    @BindView(R.id.ll_btn_personal_head)
    LinearLayout llBtnPersonalHead;
    @BindView(R.id.tv_personal_name)
    TextView tvPersonalName;
    @BindView(R.id.ll_btn_personal_name)
    LinearLayout llBtnPersonalName;
    @BindView(R.id.tv_personal_sex)
    TextView tvPersonalSex;
    @BindView(R.id.ll_btn_personal_sex)
    LinearLayout llBtnPersonalSex;
    @BindView(R.id.tv_personal_phone)
    TextView tvPersonalPhone;
    @BindView(R.id.ll_btn_personal_phone)
    LinearLayout llBtnPersonalPhone;
    @BindView(R.id.tv_personal_work)
    TextView tvPersonalWork;
    @BindView(R.id.ll_btn_personal_work)
    LinearLayout llBtnPersonalWork;
    @BindView(R.id.tv_personal_license)
    TextView tvPersonalLicense;
    @BindView(R.id.ll_btn_personal_license)
    LinearLayout llBtnPersonalLicense;
    @BindView(R.id.tv_personal_hospital)
    TextView tvPersonalHospital;
    @BindView(R.id.ll_btn_personal_hospital)
    LinearLayout llBtnPersonalHospital;
    @BindView(R.id.tv_personal_department)
    TextView tvPersonalDepartment;
    @BindView(R.id.ll_btn_personal_department)
    LinearLayout llBtnPersonalDepartment;
    @BindView(R.id.tv_personal_title)
    TextView tvPersonalTitle;
    @BindView(R.id.ll_btn_personal_title)
    LinearLayout llBtnPersonalTitle;
    @BindView(R.id.iv_personal_card)
    QMUIRadiusImageView ivPersonalCard;
    @BindView(R.id.ll_btn_personal_card)
    LinearLayout llBtnPersonalCard;
    /**
     * Replaced by the cached bean when one exists at creation; the network path in onCreate never
     * assigns it, so there it stays a blank instance.
     */
    DoctorInfoBean data = new DoctorInfoBean();
    private FileManager fileManager;
    private PhotoUtils photoUtils;
    /**
     * Capture target built only on the Android Q camera path and handed back to PhotoUtils in
     * onActivityResult; on the other paths it stays null or keeps an earlier value.
     */
    private Uri imgUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated by hand so ButterKnife binds against this root before it becomes the content
        // view; the bound fields are usable from initView on.
        View topView = LayoutInflater.from(this).inflate(R.layout.activity_personal_account, null);
        ButterKnife.bind(this, topView);
        setContentView(topView);
        // Must come before setData and before any upload, because it creates fileManager and
        // photoUtils and registers their callbacks.
        initView();
        // A cached bean is drawn at once; without one, a successful result is stored in
        // DoctorInfoCenter before drawing, so fixAvatar can later update it.
        if (null != DoctorInfoCenter.getInstance().getDoctorInfoBean()) {
            setData(DoctorInfoCenter.getInstance().getDoctorInfoBean());
            data = DoctorInfoCenter.getInstance().getDoctorInfoBean();
        } else {
            HttpParam httpParam = new HttpParam(UrlConfig.DOCTORINFO).post();
            HttpTask.with(this).param(httpParam).netHandle(this).request(new SimpleCallback<DoctorInfoBean>() {
                @Override
                public void onSuccess(DoctorInfoBean result, Map<String, String> respHeaders) {
                    super.onSuccess(result, respHeaders);
                    if (null != result) {
                        DoctorInfoCenter.getInstance().setDoctorInfoBean(result);
                        setData(result);
                    }
                }

                @Override
                public void onError(Error error, Map<String, String> respHeaders) {
                    super.onError(error, respHeaders);
                    ToastUtils.showToast(error.getMessage());
                }
            });
        }
        // Runs on both branches above, so without a cache two DOCTORINFO requests are sent, and
        // whichever success arrives last sets the fields.
        initData();
    }

    /**
     * Requests the profile again and redraws it, but does not write the result to
     * DoctorInfoCenter; a null result leaves the fields unchanged, and an error only shows a
     * toast.
     */
    public void initData() {
        HttpParam httpParam = new HttpParam(UrlConfig.DOCTORINFO).post();
        HttpTask.with(this).param(httpParam).netHandle(this).request(new SimpleCallback<DoctorInfoBean>() {
            @Override
            public void onSuccess(DoctorInfoBean result, Map<String, String> respHeaders) {
                super.onSuccess(result, respHeaders);
                if (null != result) {
                    setData(result);
                }
            }

            @Override
            public void onError(Error error, Map<String, String> respHeaders) {
                super.onError(error, respHeaders);
                ToastUtils.showToast(error.getMessage());
            }
        });
    }

    /**
     * Only the first department and the first profession entry are shown, and each is read only
     * after its list passes the DataUtil check; otherwise that field keeps its previous text. The
     * work label is the raw type as mapped by CommonUtil.professionType.
     */
    private void setData(DoctorInfoBean doctorInfoBean) {
        ImageLoader.getInstance().displayImage(ivPersonalHead, doctorInfoBean.getAvatar(), R.mipmap.ic_touxiang);
        tvPersonalName.setText(doctorInfoBean.getName());
        tvPersonalSex.setText(doctorInfoBean.getSex());
        tvPersonalPhone.setText(doctorInfoBean.getMobile());
        tvPersonalHospital.setText(doctorInfoBean.getHospitalName());
        if (DataUtil.idNotNull(doctorInfoBean.getDeptList()))
            tvPersonalDepartment.setText(doctorInfoBean.getDeptList().get(0).getDeptName());
        if (DataUtil.isNotEmpty(doctorInfoBean.getProfessionTypeList())) {
            String professionType = doctorInfoBean.getProfessionTypeList().get(0).getProfessionType();
            tvPersonalWork.setText(CommonUtil.professionType(professionType));
            tvPersonalTitle.setText(doctorInfoBean.getProfessionTypeList().get(0).getTechnicalTitles());
        }
        tvPersonalLicense.setText(doctorInfoBean.getAuthStatusName());
    }

    public void initView() {
        setTopbar.setTitle("个人账号");
        setTopbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // FileManager gets the application context, not this activity. Its result LiveData is
        // observed with this activity as lifecycle owner, so results are delivered only while the
        // activity is active.
        fileManager = new FileManager(context.getApplicationContext());
        fileManager.getResult().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String picPath) {
                // Progress stops on every result, including an empty path; only a non-empty path
                // replaces the image and is sent on to fixAvatar.
                stopProgress();
                if (!TextUtils.isEmpty(picPath)) {
                    ImageLoader.getInstance().displayImage(ivPersonalHead, picPath, R.mipmap.ic_touxiang);
                    fixAvatar(picPath);
                }
            }
        });
        // The listener receives the final image Uri after PhotoUtils has handled the camera,
        // gallery or crop result forwarded from onActivityResult.
        photoUtils = new PhotoUtils(new PhotoUtils.OnPhotoResultListener() {
            @Override
            public void onPhotoResult(Uri uri) {
                // A Uri whose string form is empty is ignored: no upload starts and no progress is
                // shown.
                if (!TextUtils.isEmpty(uri.toString())) {
                    // Paired with stopProgress in the FileManager observer, which runs when the
                    // upload result arrives; shown after the start, whose reset also reaches it.
                    fileManager.uploadFileByQiNiu(uri);
                    showProgress();
                }
            }

            // Cancelling leaves the avatar and the progress indicator untouched.
            @Override
            public void onPhotoCancel() {

            }
        }, 6002);
    }

    /**
     * Saves the uploaded avatar path on the server. Only after success is the cached bean updated
     * and an EVENT_PERSONALACCOUNT refresh posted for other screens, which read that bean; with no
     * cached bean (its loads failed) there is neither.
     */
    private void fixAvatar(final String avatar) {
        // Sends only the avatar field, as a JSON body, to the update endpoint.
        HttpParam httpParam = new HttpParam("/api/doctor/doctorInfo/update").param("avatar", avatar).json(true).post();
        HttpTask.with(this).param(httpParam).netHandle(this).request(new SimpleCallback<String>() {
            @Override
            public void onSuccess(String result, Map<String, String> respHeaders) {
                super.onSuccess(result, respHeaders);
                if (DoctorInfoCenter.getInstance().getDoctorInfoBean() != null) {
                    DoctorInfoCenter.getInstance().getDoctorInfoBean().setAvatar(avatar);
                    EventBus.getDefault().post(new RefreshDataEvent(Constant.EVENT_PERSONALACCOUNT));
                }
            }

            @Override
            public void onError(Error error, Map<String, String> respHeaders) {
                super.onError(error, respHeaders);
                ToastUtils.showToast(error.getMessage());
            }
        });
    }

    /**
     * Ten rows are routed here, but only the card and head ids are handled; clicks on the other
     * rows match no case and do nothing.
     */
    @OnClick({R.id.ll_btn_personal_card, R.id.ll_btn_personal_head, R.id.ll_btn_personal_hospital, R.id.ll_btn_personal_department, R.id.ll_btn_personal_license, R.id.ll_btn_personal_phone, R.id.ll_btn_personal_title, R.id.ll_btn_personal_name, R.id.ll_btn_personal_sex, R.id.ll_btn_personal_work})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_btn_personal_card:
                AppManager.getInstance().goWeb(context, WebUrlConfig.QRCODE, "二维码名片", "QRCODE");
                break;
            case R.id.ll_btn_personal_head:
                onPic();
                break;
        }
    }

    /**
     * Items are added in order below, so position 0 is 相机 (camera) and position 1 is 图库 (gallery).
     * The sheet is dismissed before the choice is acted on.
     */
    private void onPic() {
        QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(PersonalAccountActivity.this);
        builder
                .setGravityCenter(true)//设置Item是否居中
                .setSkinManager(QMUISkinManager.defaultInstance(PersonalAccountActivity.this))
                .setTitle("选择图片")
                .setAddCancelBtn(true)
                .setAllowDrag(false)
                .setNeedRightMark(false)
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag) {
                        dialog.dismiss();
                        switch (position) {
                            case 0:
                                // The camera path needs CAMERA and then WRITE_EXTERNAL_STORAGE. A
                                // missing one is requested with code 100, and this tap goes no
                                // further in this handler.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                        requestPermissions(new String[]{Manifest.permission.CAMERA},
                                                100);
                                    } else {
                                        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                                                PackageManager.PERMISSION_GRANTED) {
                                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    100);
                                        } else {
                                            // On Android Q and later the target Uri is built here
                                            // and kept in imgUri for onActivityResult; earlier
                                            // versions let PhotoUtils choose the target.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                                imgUri = photoUtils.buildUri(PersonalAccountActivity.this);
                                                photoUtils.takePictureWithQ(PersonalAccountActivity.this, imgUri);
                                            } else {
                                                photoUtils.takePicture(PersonalAccountActivity.this);
                                            }
                                        }
                                    }
                                }
                                break;
                            case 1:
                                // The gallery path needs only WRITE_EXTERNAL_STORAGE, and only on
                                // Android M and later; below M the picker opens at once.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                                            PackageManager.PERMISSION_GRANTED) {
                                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                100);
                                    } else {
                                        photoUtils.selectPicture(PersonalAccountActivity.this);
                                    }
                                } else {
                                    photoUtils.selectPicture(PersonalAccountActivity.this);
                                }
                                break;
                        }
                    }
                });
        builder.addItem("相机");
        builder.addItem("图库");
        builder.build().show();
    }

    /**
     * Camera, gallery and crop results all go to PhotoUtils together with imgUri, which the camera
     * path on Q needs. PhotoUtils then reports the final image through the listener set in
     * initView; other request codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PhotoUtils.REQUEST_CAMERA:
            case PhotoUtils.REQUEST_GALLERY:
            case PhotoUtils.REQUEST_CROP:
                photoUtils.onActivityResult(this, requestCode, resultCode, data, imgUri);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the helper references once the superclass has finished destroying the activity.
        super.onDestroy();
        fileManager = null;
        photoUtils = null;
    }
}
