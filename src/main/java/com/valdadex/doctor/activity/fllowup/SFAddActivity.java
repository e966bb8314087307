/*
 * Lets a doctor write a follow-up message with a name, up to 100 characters of content and one or
 * more target patients, then save it as a draft or send it. The shared state is mPatientBeanList.
 * It is filled either from the intent when a single patient is given, or from a RefreshDataEvent
 * posted back by the patient picker, and TagFlowAdapter shows it as removable tags. Both submit
 * paths copy that list into an array and post it to the same endpoint, differing only in the
 * status value. Each then broadcasts a RefreshDataEvent and closes the screen. Typing a name sends
 * a server check whose answer shows or hides a tip view.
 */
package com.valdadex.doctor.activity.fllowup;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.valdadex.doctor.R;
import com.valdadex.doctor.base.BaseActivity;
import com.valdadex.doctor.dialog.SpeechBottomDialog;
import com.valdadex.doctor.model.PatientBean;
import com.valdadex.doctor.model.PatientInfoBean;
import com.valdadex.doctor.net.SimpleNetHandler;
import com.lib.config.UrlConfig;
import com.lib.event.RefreshDataEvent;
import com.lib.net.HttpParam;
import com.lib.net.HttpTask;
import com.lib.net.callback.SimpleCallback;
import com.lib.net.error.BusinessError;
import com.lib.utils.CommonUtil;
import com.lib.utils.DataUtil;
import com.lib.utils.ToastUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundRelativeLayout;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SFAddActivity extends BaseActivity {

    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    @BindView(R.id.et_sf_input_name)
    EditText etSfInputName;
    @BindView(R.id.tv_sf_input_tip)
    TextView tvSfInputTip;
    @BindView(R.id.et_sf_obj_btn_choose)
    QMUIRoundButton etSfObjBtnChoose;
    @BindView(R.id.flow_patient)
    TagFlowLayout flowLayout;
    @BindView(R.id.et_sf_content_input)
    EditText etSfContentInput;
    @BindView(R.id.et_sf_content_text_num)
    TextView etSfContentTextNum;
    @BindView(R.id.btn_voice)
    QMUIRoundRelativeLayout btnVoice;
    @BindView(R.id.et_sf_questionnaire_btn_choose)
    QMUIRoundButton etSfQuestionnaireBtnChoose;
    @BindView(R.id.et_sf_questionnaire_list)
    RecyclerView etSfQuestionnaireList;
    @BindView(R.id.et_sf_btn_save_draft)
    LinearLayout etSfBtnSaveDraft;
    @BindView(R.id.et_sf_btn_save_and_send)
    LinearLayout etSfBtnSaveAndSend;
    @BindView(R.id.tv_sf_user_name)
    TextView tvSfUserName;
    @BindView(R.id.ll_btns_layout1)
    LinearLayout llBtnsLayout1;
    @BindView(R.id.et_sf_btn_save_and_send1)
    QMUIRoundButton etSfBtnSaveAndSend1;
    @BindView(R.id.ll_btns_layout2)
    QMUIRoundLinearLayout llBtnsLayout2;
    /**
     * Intent extra that picks the screen mode. "2" means one fixed patient, and saveAndSend treats
     * "1" as the mode whose tag list it empties after sending.
     */
    private String layout_type;
    private PatientInfoBean mPatientInfoBean;
    /**
     * Target patients for the follow-up. It is package-visible and is the very list the adapter
     * renders, so changes here reach the tags only after notifyDataChanged or onChanged.
     */
    List<PatientBean> mPatientBeanList = new ArrayList<>();
    /**
     * Created lazily on the first picker result in event(). It stays null until then, including in
     * the single-patient mode, which never goes through that path.
     */
    private TagFlowAdapter tagFlowAdapter;
    private int textLength = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated first so ButterKnife can bind to that view. initView runs last
        // because it reads the bound fields.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_s_f_add, null);
        ButterKnife.bind(this, view);
        setContentView(view);
        initView();
    }

    /**
     * Returns true for this screen; event() below handles the RefreshDataEvent posts.
     */
    @Override
    protected boolean registerEventBus() {
        return true;
    }

    private void initView() {
        // getExtras() must not be null: the screen expects a Bundle carrying layout_type and, for
        // the single-patient mode, patientInfo as a JSON string.
        layout_type = getIntent().getExtras().getString("layout_type");
        mPatientInfoBean = JSON.parseObject(getIntent().getExtras().getString("patientInfo"), PatientInfoBean.class);
        // Opened for a single known patient: show the name instead of the patient picker
        if (TextUtils.equals(layout_type, "2")) {
            if (mPatientInfoBean != null) {
                etSfObjBtnChoose.setVisibility(View.GONE);
                tvSfUserName.setVisibility(View.VISIBLE);
                tvSfUserName.setText(mPatientInfoBean.getName());
                // Swaps which button row is visible for this mode.
                llBtnsLayout1.setVisibility(View.GONE);
                llBtnsLayout2.setVisibility(View.VISIBLE);
                // Seeds the target list with the one patient. The send button used in this mode
                // skips the empty-list check, so this entry is its recipient. Gender and id are
                // stored as strings.
                PatientBean patientBean = new PatientBean();
                patientBean.setPatientName(mPatientInfoBean.getName());
                patientBean.setPatientGender(String.valueOf(mPatientInfoBean.getGender()));
                patientBean.setPatientId(String.valueOf(mPatientInfoBean.getId()));
                mPatientBeanList.add(patientBean);
            }
        }

        topbar.setTitle("新增随访");
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        etSfContentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                textLength = etSfContentInput.getText().length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Enforces the 100-character cap. With 130 characters, the text is cut to the first
            // 100 and set back. That runs this watcher again at 100, so the else branch shows
            // "100/100", and the counter is only updated on that second pass.
            @Override
            public void afterTextChanged(Editable s) {
                textLength = etSfContentInput.getText().length();
                if (textLength > 100) {
                    CharSequence newStr = etSfContentInput.getText().subSequence(0, 100);
                    etSfContentInput.setText(newStr);
                } else {
                    etSfContentTextNum.setText(textLength + "/100");
                }
            }
        });
        etSfInputName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Each non-empty edit sends its own name check, so typing a five-letter name sends up
            // to five requests. Clearing the field sends none and leaves the tip as it was.
            @Override
            public void afterTextChanged(Editable s) {
                String name = s.toString();
                if (!TextUtils.isEmpty(name)) {
                    checkName(name);
                }
            }
        });

        flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                mPatientBeanList.remove(position);
                tagFlowAdapter.notifyDataChanged();
                return true;
            }
        });
    }

    /**
     * Receives the picker result. Only events with the message "SFSelectPatientsActivity" and
     * non-empty data are handled. The data is a JSON array of PatientBean that replaces the whole
     * selection rather than adding to it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(RefreshDataEvent event) {
        if (event.getMsg().equals("SFSelectPatientsActivity")) {
            String data = event.getData();
            if (!TextUtils.isEmpty(data)) {
                mPatientBeanList.clear();
                List<PatientBean> list = JSON.parseArray(data, PatientBean.class);
                mPatientBeanList.addAll(list);
                // The first result creates and attaches the adapter. Later results reuse it and
                // only ask the layout to redraw from the updated list.
                if (tagFlowAdapter == null) {
                    tagFlowAdapter = new TagFlowAdapter(mPatientBeanList);
                    flowLayout.setAdapter(tagFlowAdapter);
                } else {
                    flowLayout.onChanged();
                }
            }
        }
    }

    /**
     * Renders each selected patient as a tag inflated from item_del_tag, showing only the patient
     * name. Every call inflates a new view.
     */
    class TagFlowAdapter extends TagAdapter<PatientBean> {

        public TagFlowAdapter(List<PatientBean> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, PatientBean item) {
            QMUIRoundRelativeLayout tagLayout = (QMUIRoundRelativeLayout) View.inflate(context, R.layout.item_del_tag, null);
            TextView tvTag = tagLayout.findViewById(R.id.tv_tag);
            tvTag.setText(item.getPatientName());
            return tagLayout;
        }
    }

    @OnClick({R.id.et_sf_obj_btn_choose, R.id.btn_voice, R.id.et_sf_questionnaire_btn_choose,
            R.id.et_sf_btn_save_draft, R.id.et_sf_btn_save_and_send, R.id.et_sf_btn_save_and_send1})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.et_sf_obj_btn_choose:
                // The current selection is passed as JSON only when DataUtil.isNotEmpty accepts the
                // list. Otherwise an empty string is passed.
                String pickedJson = "";
                if (DataUtil.isNotEmpty(mPatientBeanList)) {
                    pickedJson = JSON.toJSONString(mPatientBeanList);
                }
                Bundle bundle = new Bundle();
                bundle.putString("data", pickedJson);
                CommonUtil.startActivity(this, SelectPatientsActivity.class, bundle);
                break;
            case R.id.btn_voice:
                voice();
                break;
            case R.id.et_sf_questionnaire_btn_choose:
                break;
            // Draft and send from the first button row both require non-empty content and at least
            // one patient. The name field is not checked here.
            case R.id.et_sf_btn_save_draft:
                if (TextUtils.isEmpty(etSfContentInput.getText().toString())) {
                    ToastUtils.showToast("随访内容不能为空");
                    return;
                }
                if (mPatientBeanList.size() <= 0) {
                    ToastUtils.showToast("随访对象不能为空");
                    return;
                }
                draft();
                break;
            case R.id.et_sf_btn_save_and_send:
                if (TextUtils.isEmpty(etSfContentInput.getText().toString())) {
                    ToastUtils.showToast("随访内容不能为空");
                    return;
                }
                if (mPatientBeanList.size() <= 0) {
                    ToastUtils.showToast("随访对象不能为空");
                    return;
                }
                saveAndSend();
                break;
            // The single-patient send button checks only the content. Its recipient comes from the
            // entry seeded in initView.
            case R.id.et_sf_btn_save_and_send1:
                if (TextUtils.isEmpty(etSfContentInput.getText().toString())) {
                    ToastUtils.showToast("随访内容不能为空");
                    return;
                }
                saveAndSend();
                break;
        }
    }

    /**
     * Opens a speech dialog. Recognised text is appended to the trimmed current content, and
     * setting it runs the content watcher, so dictated text is also cut at 100 characters.
     */
    private void voice() {
        SpeechBottomDialog speechBottomDialog = new SpeechBottomDialog.Builder().build();
        speechBottomDialog.setOnSpeakClickListener(new SpeechBottomDialog.OnSpeakEvaluateListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onSubmitted(String text) {
                if (!TextUtils.isEmpty(text)) {
                    String old = etSfContentInput.getText().toString().trim();
                    StringBuffer sb = new StringBuffer(old);
                    sb.append(text);
                    etSfContentInput.setText(sb);
                }
            }
        });
        speechBottomDialog.show(getSupportFragmentManager(), "voice_dialog");
    }

    /**
     * Saves the follow-up with status 1. The selection is copied into an array for
     * busFollowUpUserDtoList and sent with content and name as a JSON POST to FOLLOWUP_ADD.
     */
    private void draft() {
        PatientBean[] patientBeans = new PatientBean[mPatientBeanList.size()];
        for (int i = 0; i < mPatientBeanList.size(); i++) {
            patientBeans[i] = mPatientBeanList.get(i);
        }
        HttpParam param = new HttpParam(UrlConfig.FOLLOWUP_ADD)
                .param("busFollowUpUserDtoList", patientBeans)
                .param("content", etSfContentInput.getText().toString())
                .param("name", etSfInputName.getText().toString())
                .param("status", 1)
                .json(true)
                .post();
        HttpTask.with(this).param(param).netHandle(this).request(new SimpleCallback<String>() {
            @Override
            public void onSuccess(String data, Map<String, String> responseHeader) {
                super.onSuccess(data, responseHeader);
                ToastUtils.showToast("保存成功");
                etSfInputName.getText().clear();
                etSfContentInput.getText().clear();
                EventBus.getDefault().post(new RefreshDataEvent("SFAddActivity_add_draft"));
                CommonUtil.startActivity(context, SFDraftActivity.class);
                finish();
            }

            @Override
            public void onError(com.lib.net.error.Error error, Map<String, String> responseHeader) {
                super.onError(error, responseHeader);
                // On failure only the error message is shown, and everything typed stays in the
                // form.
                ToastUtils.showToast(error.getMessage());
            }
        });
    }

    /**
     * Same request as draft() but with status 2. The two differ only in this value and in what
     * they do on success.
     */
    private void saveAndSend() {
        PatientBean[] patientBeans = new PatientBean[mPatientBeanList.size()];
        for (int i = 0; i < mPatientBeanList.size(); i++) {
            patientBeans[i] = mPatientBeanList.get(i);
        }
        HttpParam param = new HttpParam(UrlConfig.FOLLOWUP_ADD)
                .param("busFollowUpUserDtoList", patientBeans)
                .param("content", etSfContentInput.getText().toString())
                .param("name", etSfInputName.getText().toString())
                .param("status", 2)
                .json(true)
                .post();
        HttpTask.with(this).param(param).netHandle(this).request(new SimpleCallback<String>() {
            @Override
            public void onSuccess(String data, Map<String, String> responseHeader) {
                super.onSuccess(data, responseHeader);
                ToastUtils.showToast("发送成功");
                etSfInputName.getText().clear();
                etSfContentInput.getText().clear();
                // In mode "1" the selection and its tags are emptied too.
                if (TextUtils.equals(layout_type, "1")) {
                    mPatientBeanList.clear();
                    tagFlowAdapter.notifyDataChanged();
                }
                // Screens listening for "SFAddActivity_add" get the event before this one closes.
                EventBus.getDefault().post(new RefreshDataEvent("SFAddActivity_add"));
                finish();
            }

            @Override
            public void onError(com.lib.net.error.Error error, Map<String, String> responseHeader) {
                super.onError(error, responseHeader);
                ToastUtils.showToast(error.getMessage());
            }
        });
    }

    /**
     * Posts the typed name to CHECKNAME. A body of exactly "true" shows the tip view, and any
     * other body hides it.
     */
    private void checkName(String name) {
        HttpParam param = new HttpParam(UrlConfig.CHECKNAME)
                .param("name", name)
                .json(true)
                .post();
        // Uses its own SimpleNetHandler rather than the activity, unlike the two submit requests.
        HttpTask.with(this).param(param).netHandle(new SimpleNetHandler()).request(new SimpleCallback<String>() {
            @Override
            public void onSuccess(String data, Map<String, String> responseHeader) {
                super.onSuccess(data, responseHeader);
                if (data.equals("true")) {
                    tvSfInputTip.setVisibility(View.VISIBLE);
                } else {
                    tvSfInputTip.setVisibility(View.GONE);
                }
            }

            @Override
            public void onBusiError(BusinessError error, Map<String, String> responseHeader) {
                super.onBusiError(error, responseHeader);
            }
        });
    }
}
