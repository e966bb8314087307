/*
 * Lets a doctor write a consultation summary. The screen has two text fields with live character
 * counters, check and lab advice lines filled from a web page, and a submit button. consultId
 * comes from the launch extras and is posted with the summary. Text can also come from three
 * places: history entries through onActivityResult, speech appended by a bottom dialog, and check
 * or lab selections delivered as RefreshDataEvent to event. addSave requires the handling opinion,
 * then postSummary sends every field trimmed, finishing on success and toasting the error
 * otherwise.
 */
package com.valdadex.doctor.activity.im;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.valdadex.doctor.R;
import com.valdadex.doctor.base.BaseActivity;
import com.valdadex.doctor.dialog.SpeechBottomDialog;
import com.valdadex.doctor.manager.AppManager;
import com.valdadex.doctor.model.InspectTypeBean;
import com.lib.config.Constant;
import com.lib.config.UrlConfig;
import com.lib.config.WebUrlConfig;
import com.lib.event.RefreshDataEvent;
import com.lib.net.HttpParam;
import com.lib.net.HttpTask;
import com.lib.net.callback.SimpleCallback;
import com.lib.roundview.RoundRelativeLayout;
import com.lib.utils.DataUtil;
import com.lib.utils.ToastUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundRelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 医生写小结
 */
public class WriteSummarizeActivity extends BaseActivity {
    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    @BindView(R.id.btn_history_zixunmiaoshu)
    TextView btnHistoryZixunmiaoshu;
    @BindView(R.id.et_zixunmiaoshu_input)
    EditText etZixunmiaoshuInput;
    @BindView(R.id.tv_zxms_text_num)
    TextView tvZxmsTextNum;
    @BindView(R.id.btn_desc)
    QMUIRoundRelativeLayout btnDesc;
    @BindView(R.id.btn_jianyijiancha)
    RoundRelativeLayout btnJianyijiancha;
    @BindView(R.id.btn_history_chuliyijian)
    TextView btnHistoryChuliyijian;
    @BindView(R.id.et_chuliyijian_input)
    EditText etChuliyijianInput;
    @BindView(R.id.tv_clyj_text_num)
    TextView tvClyjTextNum;
    @BindView(R.id.btn_advice)
    QMUIRoundRelativeLayout btnAdvice;
    @BindView(R.id.btn_post)
    QMUIRoundButton btnPost;
    @BindView(R.id.tv_jianyijiancha)
    TextView tvJianyijiancha;
    @BindView(R.id.tv_jianyijianyan)
    TextView tvJianyijianyan;

    /**
     * The number shown after the slash in both counters, for example 12/500.
     */
    private int max_value = 500;
    /**
     * Stays null when the intent has no extras, and is an empty string when the extras lack the
     * key.
     */
    private String consultId;

    @Override
    protected boolean registerEventBus() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated with no parent and bound before setContentView, so the ButterKnife lookups run
        // on the detached root view.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_im_summarize, null, false);
        ButterKnife.bind(this, view);
        setContentView(view);

        topbar.setTitle("写小结");
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // getExtras returns null when the intent carries no extras, hence the guard.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            consultId = bundle.getString("consultId", "");
        }

        initView();
    }

    private void initView() {
        etZixunmiaoshuInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Counts trimmed text, so surrounding spaces are not counted. Typing "  abc "
                // shows 3/500.
                tvZxmsTextNum.setText(s.toString().trim().length() + "/" + max_value);
            }
        });

        etChuliyijianInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                tvClyjTextNum.setText(s.toString().trim().length() + "/" + max_value);
            }
        });
    }

    /**
     * Only the handling opinion is required. The check uses the trimmed text that is sent, so a
     * whitespace-only entry counts as empty.
     */
    @OnClick({R.id.btn_post})
    void addSave() {

        if (TextUtils.isEmpty(etChuliyijianInput.getText().toString().trim())) {
            ToastUtils.showToast("请填写处理意见");
            return;
        }

        // Reached only once the handling opinion is non-blank. The description and the advice
        // lines may be empty.
        postSummary();

    }

    /**
     * 小结提交
     */
    private void postSummary() {
        // Every value is trimmed before sending. checkAdvice and verifyAdvice are the comma-joined
        // names shown in the two TextViews, not checkList or verifyList.
        HttpParam param = new HttpParam(UrlConfig.ADDSUMMARY)
                .param("consultId", consultId)
                .param("consultDescription", etZixunmiaoshuInput.getText().toString().trim())
                .param("checkAdvice", tvJianyijiancha.getText().toString().trim())
                .param("verifyAdvice", tvJianyijianyan.getText().toString().trim())
                .param("doctorAdvice", etChuliyijianInput.getText().toString().trim())
                .json(true).post();

        // On success the screen closes without setting a result. On error only the message is
        // toasted, and the typed text stays in place for another try.
        HttpTask.with(this).param(param)
                .netHandle(this)
                .request(new SimpleCallback<String>() {
                    @Override
                    public void onSuccess(String data, Map<String, String> headers) {
                        super.onSuccess(data, headers);

                        finish();

                    }

                    @Override
                    public void onError(com.lib.net.error.Error error, Map<String, String> errorData) {
                        super.onError(error, errorData);

                        ToastUtils.showToast(error.getMessage());
                    }
                });
    }

    @OnClick({R.id.btn_desc})
    void addDesc() {
        // voice(1) appends recognized speech to the consultation description field.
        voice(1);
    }

    @OnClick({R.id.btn_jianyijiancha})
    void addJiancha() {
        // Opens the web page with status=1 and the tag Constant.ADDDIAGNOSE1. That same tag is
        // what event matches to fill tvJianyijiancha.
        AppManager.getInstance().goWeb(context, WebUrlConfig.ADDDIAGNOSE + "?status=1", "添加检查", Constant.ADDDIAGNOSE1);
    }

    @OnClick({R.id.btn_jianyijianyan})
    void addJianYan() {
        // Same page with status=0 and Constant.ADDDIAGNOSE0, which event matches to fill
        // tvJianyijianyan.
        AppManager.getInstance().goWeb(context, WebUrlConfig.ADDDIAGNOSE + "?status=0", "添加检验", Constant.ADDDIAGNOSE0);
    }

    @OnClick({R.id.btn_advice})
    void addAdvice() {
        voice(3);
    }

    /**
     * Shared by both history buttons. inputCode starts at 11, so an id other than the two listed
     * is treated as the description field.
     */
    @OnClick({R.id.btn_history_zixunmiaoshu, R.id.btn_history_chuliyijian})
    void inputHistory(View view) {
        int inputCode = 11;

        if (view.getId() == R.id.btn_history_zixunmiaoshu) {
            inputCode = 11;
        } else if (view.getId() == R.id.btn_history_chuliyijian) {
            inputCode = 12;
        }

        Intent intent = new Intent(this, HistoryEditInputActivity.class);
        intent.putExtra("type", inputCode);
        // Request code 12 is the one onActivityResult checks, together with result code 13.
        startActivityForResult(intent, 12);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request or result codes are ignored. The returned type picks the field, 11 for the
        // description and 12 for the handling opinion, and the history text replaces that field's
        // content.
        if (requestCode == 12 && resultCode == 13) {
            String text = data.getStringExtra("his");
            // Defaults to 1 when the extra is absent, and 1 matches neither branch, so nothing is
            // set.
            int type = data.getIntExtra("type", 1);
            if (type == 11) {
                etZixunmiaoshuInput.setText(text);

            } else if (type == 12) {
                etChuliyijianInput.setText(text);
            }
        }
    }

    /**
     * type 1 targets the description field and type 3 the handling-opinion field. Any other value
     * makes a submitted result do nothing.
     */
    private void voice(final int type) {
        SpeechBottomDialog dialog = new SpeechBottomDialog.Builder().build();
        dialog.setOnSpeakClickListener(new SpeechBottomDialog.OnSpeakEvaluateListener() {
            @Override
            public void onSubmitted(String content) {
                // Empty recognition results leave the field untouched.
                if (TextUtils.isEmpty(content)) {
                    return;
                }

                if (type == 1) {
                    // The existing text is trimmed and the speech is appended with no separator,
                    // so "abc " plus "def" becomes "abcdef".
                    String text = etZixunmiaoshuInput.getText().toString().trim();
                    StringBuffer sb = new StringBuffer(text).append(content);
                    etZixunmiaoshuInput.setText(sb);

                } else if (type == 3) {
                    String text = etChuliyijianInput.getText().toString().trim();
                    StringBuffer sb = new StringBuffer(text).append(content);
                    etChuliyijianInput.setText(sb);
                }

            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show(getSupportFragmentManager(), "voice_dialog");
    }

    /**
     * Hold the last parsed selections. Each matching event replaces them, and nothing else here
     * reads them.
     */
    List<InspectTypeBean.InspectListBean> checkList = new ArrayList<>();
    List<InspectTypeBean.InspectListBean> verifyList = new ArrayList<>();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(RefreshDataEvent event) {
        // The message tag tells the check result (ADDDIAGNOSE1) from the lab result
        // (ADDDIAGNOSE0), and other tags are ignored.
        if (event.getMsg().equals(Constant.ADDDIAGNOSE1)) {
            // The event data is parsed as a JSON array of InspectListBean, which replaces the
            // previous list.
            checkList = JSON.parseArray(event.getData(), InspectTypeBean.InspectListBean.class);
            // When DataUtil.idNotNull rejects the list, the TextView keeps its previous text.
            if (DataUtil.idNotNull(checkList)) {
                StringBuffer info = new StringBuffer("");
                // Joins the names with commas and no spaces, so names A, B and C show as "A,B,C".
                for (int i = 0; i < checkList.size(); i++) {
                    if (i == 0) {
                        info.append(checkList.get(i).getName());
                    } else {
                        info.append(",");
                        info.append(checkList.get(i).getName());
                    }
                }
                tvJianyijiancha.setText(info);

            }
        } else if (event.getMsg().equals(Constant.ADDDIAGNOSE0)) {
            // Same parse-and-join as the check branch, but for lab selections shown in
            // tvJianyijianyan.
            verifyList = JSON.parseArray(event.getData(), InspectTypeBean.InspectListBean.class);
            if (DataUtil.idNotNull(verifyList)) {
                StringBuffer info = new StringBuffer("");
                for (int i = 0; i < verifyList.size(); i++) {
                    if (i == 0) {
                        info.append(verifyList.get(i).getName());
                    } else {
                        info.append(",");
                        info.append(verifyList.get(i).getName());
                    }
                }
                tvJianyijianyan.setText(info);
            }
        }
    }
}
