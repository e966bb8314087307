/*
 * Shows the details of one follow-up. onCreate reads the "id" extra, sets up the top bar and posts
 * that id to UrlConfig.FOLLOWUP_DETAILS. A non-null FollowInfoBean reply goes to initData, which
 * fills in the title, creation date, completion percentage and content text. initData also builds
 * the list of follow-up users. A failed request only shows a toast, so the fields keep whatever
 * the layout gives them.
 */
package com.valdadex.doctor.activity.fllowup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valdadex.doctor.R;
import com.valdadex.doctor.adaptor.SFObjectAdapter;
import com.valdadex.doctor.adaptor.SFQuestionnaireAdapter;
import com.valdadex.doctor.base.BaseActivity;
import com.valdadex.doctor.model.FollowInfoBean;
import com.lib.config.UrlConfig;
import com.lib.net.HttpParam;
import com.lib.net.HttpTask;
import com.lib.net.callback.SimpleCallback;
import com.lib.net.error.Error;
import com.lib.utils.TimeUtil;
import com.lib.utils.ToastUtils;
import com.qmuiteam.qmui.widget.QMUIFontFitTextView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.Map;

/**
 * 随访信息
 */
public class SFInfoActivity extends BaseActivity {

    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    @BindView(R.id.tv_sf_info_title)
    TextView tvSfInfoTitle;
    @BindView(R.id.tv_sf_info_date)
    TextView tvSfInfoDate;
    @BindView(R.id.tv_sf_info_progress)
    TextView tvSfInfoProgress;
    @BindView(R.id.rv_sf_info_object_list)
    RecyclerView rvSfInfoObjectList;
    @BindView(R.id.tv_sf_info_text)
    QMUIFontFitTextView tvSfInfoText;
    @BindView(R.id.rv_sf_info_questionnaire_list)
    RecyclerView rvSfInfoQuestionnaireList;
    private SFObjectAdapter mSFObjectAdapter;
    private SFQuestionnaireAdapter mSFQuestionnaireAdapter;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View inflate = LayoutInflater.from(this).inflate(R.layout.activity_s_f_info, null, false);
        ButterKnife.bind(this, inflate);
        // getExtras() must be non-null, so the activity has to be started with a Bundle. If the
        // "id" key is missing, id stays null and the request is sent with it.
        id = getIntent().getExtras().getString("id", null);
        initView();
        getData();
        setContentView(inflate);
    }


    /**
     * 初始化View
     */
    private void initView() {
        topbar.setTitle("随访详情");
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData(FollowInfoBean followInfoBean) {
        String text = "";
        // The stored value is multiplied by 100 to give a percentage. For example, 0.25 becomes
        // 25.0.
        float progress = Float.valueOf(followInfoBean.getFollowUpVo().getAchievePercent()) * 100;
        // Exactly 100 and 0 are written as whole numbers. Any other value keeps Float's text form:
        // 0.25 gives "25.0", so the label reads 已完成25.0%.
        if (progress == 100) {
            text = "100";
        } else if (progress == 0) {
            text = "0";
        } else {
            text = String.valueOf(Float.valueOf(followInfoBean.getFollowUpVo().getAchievePercent()) * 100);
        }


        tvSfInfoTitle.setText(followInfoBean.getFollowUpVo().getName());
        tvSfInfoDate.setText(TimeUtil.timeStamp2Date(followInfoBean.getFollowUpVo().getCreateTime(), null));
        tvSfInfoProgress.setText("已完成" + text + "%");
        tvSfInfoText.setText(followInfoBean.getFollowUpVo().getContent());

        // This layout manager refuses vertical scrolling, so the user list does not scroll by
        // itself.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        // 设置布局管理器
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvSfInfoObjectList.setLayoutManager(linearLayoutManager);
        // A new adapter is created for each reply, filled from the bean's follow-up user list.
        mSFObjectAdapter = new SFObjectAdapter(context, followInfoBean.getFollowUpUserVoList());
        rvSfInfoObjectList.setAdapter(mSFObjectAdapter);


    }


    /**
     * 获取数据
     */
    private void getData() {
        // The id read in onCreate is the only parameter in the JSON POST body. The reply is mapped
        // straight to FollowInfoBean.
        final HttpParam param = new HttpParam(UrlConfig.FOLLOWUP_DETAILS)
                .param("id", id)
                .json(true)
                .post();
        HttpTask.with(this)
                .param(param)
                .netHandle(this)
                .request(new SimpleCallback<FollowInfoBean>() {
                    @Override
                    public void onSuccess(FollowInfoBean data, Map<String, String> headers) {
                        super.onSuccess(data, headers);
                        // A null reply is ignored and the screen keeps its layout defaults.
                        if (data != null) {
                            initData(data);
                        }
                    }

                    @Override
                    public void onError(Error error, Map<String, String> headers) {
                        super.onError(error, headers);
                        ToastUtils.showToast(error.getMessage());
                    }
                });
    }

}
