/*
 * Collects a consult record and posts it together with patient details kept in SPManager. The
 * record comes from five text inputs, an allergy text picked in a dialog, and three lists that web
 * pages send back as RefreshDataEvent messages. The button handlers map each history or voice
 * button to its input by view id. History texts return through onActivityResult and dictated text
 * is appended. Diagnoses are kept in diagnoseList, while check and test advice live only as label
 * text.
 */
package com.valdadex.doctor.activity.im;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.config.Constant;
import com.lib.config.WebUrlConfig;
import com.lib.event.RefreshDataEvent;
import com.lib.net.HttpParam;
import com.lib.net.HttpTask;
import com.lib.net.callback.SimpleCallback;
import com.lib.roundview.RoundRelativeLayout;
import com.lib.utils.SPManager;
import com.lib.utils.ToastUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.valdadex.doctor.R;
import com.valdadex.doctor.base.BaseActivity;
import com.valdadex.doctor.dialog.SpeechBottomDialog;
import com.valdadex.doctor.dialog.inspect.DictMultiDialog;
import com.valdadex.doctor.manager.AppManager;
import com.valdadex.doctor.model.DiseaseNameBean;
import com.valdadex.doctor.model.InspectTypeBean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import butterknife.ButterKnife;

/**
 * Writes the consult's record (病历): complaint, present illness, the other histories (folded away
 * under "其他"), allergies, diagnoses, check and test advice and the handling opinion. Texts may be
 * typed, dictated or taken from earlier entries. Saving needs the complaint, a diagnosis, the
 * opinion and the confirmation; reached from a transfer (type 1) it then opens the doctor list.
 */
public class WriteRecordsActivity extends BaseActivity {
    QMUITopBarLayout topbar;
    TextView btnHistoryZhushu, btnHistoryXianbingshi, btnHistoryJiwangshi, btnHistoryGeren, btnHistoryChuliyijian;
    TextView tvZhushuTextNum, tvXianbingsTextNum, tvJiwangTextNum, tvGuomin, tvGerenTextNum, tvJibingzhenduan;
    TextView tvJianyijiancha, tvChuliyijianTextNum, tvTips, tvJianyijianyan;
    EditText etZhushuInput, etXianbingsInput, etJiwangsInput, etGerenInput, etChuliyijianInput;
    RoundRelativeLayout btnExpendOther, btnGuomin, btnJibingzhenduan, btnJianyijiancha;
    LinearLayout llExpend;
    QMUIRoundButton btnPost;
    CheckBox cbx;
    /**
     * Sent with the record; left null when no extras arrive.
     */
    private String consultId;
    /**
     * A value of 1 makes a successful save go on to the doctor list; any other value, including
     * the default 0, just closes.
     */
    private int type;
    /**
     * Replaced by each diagnosis reply in event(); addSave() refuses to post while it is empty.
     */
    private List<DiseaseNameBean> diagnoseList = new ArrayList<>();

    @Override
    protected boolean registerEventBus() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding runs on the inflated view before it becomes the content, so the fields are set
        // before the code below uses them.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_write_records, null, false);
        ButterKnife.bind(this, view);
        setContentView(view);
        topbar.setTitle("写病历");
        topbar.addLeftBackImageButton().setOnClickListener(v -> finish());
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            consultId = bundle.getString("consultId", "");
            type = bundle.getInt("type", 0);
        }
        count(etZhushuInput, tvZhushuTextNum);
        count(etXianbingsInput, tvXianbingsTextNum);
        count(etJiwangsInput, tvJiwangTextNum);
        count(etGerenInput, tvGerenTextNum);
        count(etChuliyijianInput, tvChuliyijianTextNum);
        // The name shown is read from SPManager under SP_PATIENT_NAME, the same value post()
        // sends.
        tvTips.setText("患者：" + SPManager.sGetString(Constant.SP_PATIENT_NAME));
    }

    /** Shows the input's length out of 500. */
    private void count(EditText input, final TextView counter) {
        // Counts characters only and does not stop typing past 500; for example, 12 characters
        // show "12/500".
        counter.setText(input.length() + "/500");
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Updated after every change, including setText from history or voice input.
                counter.setText(s.length() + "/500");
            }
        });
    }

    /** The input that a history or voice button fills, and its history type. */
    private EditText inputOf(int id) {
        // A field's history button and voice button lead to the same input; any other id,
        // including the etZhushuInput buttons, gets etZhushuInput.
        if (id == R.id.btn_history_xianbingshi || id == R.id.btn_voice_xianbingshi) return etXianbingsInput;
        if (id == R.id.btn_history_jiwangshi || id == R.id.btn_voice_jiwangshi) return etJiwangsInput;
        if (id == R.id.btn_history_geren || id == R.id.btn_voice_geren) return etGerenInput;
        if (id == R.id.btn_history_chuliyijian || id == R.id.btn_voice_chuliyijian) return etChuliyijianInput;
        return etZhushuInput;
    }

    void inputHistory(View view) {
        EditText[] inputs = {etZhushuInput, etXianbingsInput, etJiwangsInput, etGerenInput, etChuliyijianInput};
        // History types follow the order of inputs; for example, btn_voice_geren maps to
        // etGerenInput at index 3 and so to type 4, and an unknown id stays at 1.
        int[] types = {1, 2, 3, 4, 12};
        EditText input = inputOf(view.getId());
        int historyType = 1;
        for (int i = 0; i < inputs.length; i++) {
            if (inputs[i] == input) historyType = types[i];
        }
        Intent intent = new Intent(this, HistoryEditInputActivity.class);
        intent.putExtra("type", historyType);
        // Request code 12 is what onActivityResult checks for.
        startActivityForResult(intent, 12);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 12 with result code 13 and a non-null intent is taken; anything else, such
        // as backing out, changes nothing.
        if (requestCode == 12 && resultCode == 13 && data != null) {
            int historyType = data.getIntExtra("type", 1);
            EditText[] inputs = {etZhushuInput, etXianbingsInput, etJiwangsInput, etGerenInput};
            // Type 12 goes to etChuliyijianInput. Other types are clamped to 1–4 and pick the
            // input at type minus one: 3 gives etJiwangsInput, 0 gives etZhushuInput and 7 gives
            // etGerenInput.
            EditText input = historyType == 12 ? etChuliyijianInput : inputs[Math.max(0, Math.min(historyType, 4) - 1)];
            // Replaces the whole text with the picked entry rather than appending.
            input.setText(data.getStringExtra("his"));
        }
    }

    void voicePut(View view) {
        final EditText input = inputOf(view.getId());
        SpeechBottomDialog dialog = new SpeechBottomDialog.Builder().build();
        dialog.setOnSpeakClickListener(new SpeechBottomDialog.OnSpeakEvaluateListener() {
            @Override
            public void onSubmitted(String content) {
                if (!TextUtils.isEmpty(content)) {
                    // Dictated text is appended to the trimmed current text without a separator;
                    // for example, "abc " plus "def" gives "abcdef". Empty results are ignored.
                    input.setText(input.getText().toString().trim() + content);
                }
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show(getSupportFragmentManager(), "voice_dialog");
    }

    void expendOther() {
        // Toggles between shown and gone; an invisible panel counts as not shown and becomes
        // visible.
        llExpend.setVisibility(llExpend.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    void addAllergy() {
        DictMultiDialog dialog = new DictMultiDialog.Builder().setNone(true).setTitle("选择过敏史(可多选)").setDict_type("ALLERGY_HISTORY").build();
        // The dialog starts from the current label text, and an empty selection keeps the old
        // text.
        dialog.setSelectMsg(tvGuomin.getText().toString());
        dialog.setOnCntentClickListener((labels, values, dictType) -> {
            if (!TextUtils.isEmpty(labels)) tvGuomin.setText(labels);
        });
        dialog.show(getSupportFragmentManager(), "allergy");
    }

    void addjibing() {
        // The status values 2, 1 and 0 each pair with their own tag, which event() uses to route
        // the reply to diagnoses, check advice or test advice.
        AppManager.getInstance().goWeb(context, WebUrlConfig.ADDDIAGNOSE + "?status=2", "添加诊断", Constant.ADDDIAGNOSE2);
    }

    void addJiancha() {
        AppManager.getInstance().goWeb(context, WebUrlConfig.ADDDIAGNOSE + "?status=1", "添加检查", Constant.ADDDIAGNOSE1);
    }

    void addJianYan() {
        AppManager.getInstance().goWeb(context, WebUrlConfig.ADDDIAGNOSE + "?status=0", "添加检验", Constant.ADDDIAGNOSE0);
    }

    void llcbx() {
        // Lets the whole confirmation row toggle the box.
        cbx.setChecked(!cbx.isChecked());
    }

    void addSave() {
        // Checks run in order etZhushuInput, diagnoseList, etChuliyijianInput, then the box; only
        // the first failure is shown, and post() runs only when all pass. Text checks trim, so
        // spaces alone count as empty.
        if (TextUtils.isEmpty(etZhushuInput.getText().toString().trim())) {
            ToastUtils.showToast("请填写主诉");
        } else if (diagnoseList.isEmpty()) {
            ToastUtils.showToast("请添加疾病诊断");
        } else if (TextUtils.isEmpty(etChuliyijianInput.getText().toString().trim())) {
            ToastUtils.showToast("请填写处理意见");
        } else if (!cbx.isChecked()) {
            ToastUtils.showToast("请确认病历内容");
        } else {
            post();
        }
    }

    private void post() {
        // Each diagnosis goes out as id (taken from its diseaseId), diseaseName and diseaseSource;
        // the bean's string id is not sent.
        List<JSONObject> diseases = new ArrayList<>();
        for (DiseaseNameBean bean : diagnoseList) {
            JSONObject disease = new JSONObject();
            disease.put("id", bean.getDiseaseId());
            disease.put("diseaseName", bean.getDiseaseName());
            disease.put("diseaseSource", bean.getDiseaseSource());
            diseases.add(disease);
        }
        // Patient name, gender, age, months, days and department come from SPManager rather than
        // the consult, so they must have been stored before saving. Allergy, check advice and test
        // advice are sent as the label text shown on screen.
        HttpParam param = new HttpParam("/api/core/consultCase/add").param("consultId", consultId)
                .param("patientName", SPManager.sGetString(Constant.SP_PATIENT_NAME))
                .param("gender", SPManager.sGetInt(Constant.SP_PATIENT_GENDER))
                .param("age", SPManager.sGetInt(Constant.SP_PATIENT_AGE))
                .param("patientMonths", SPManager.sGetInt(Constant.SP_PATIENT_MONTH))
                .param("patientDays", SPManager.sGetInt(Constant.SP_PATIENT_DAY))
                .param("deptName", SPManager.sGetString(Constant.SP_DEPT_NAME))
                .param("chiefComplaint", etZhushuInput.getText().toString().trim())
                .param("presentIllness", etXianbingsInput.getText().toString().trim())
                .param("pastHistory", etJiwangsInput.getText().toString().trim())
                .param("allergyHistory", tvGuomin.getText().toString().trim())
                .param("personalHistory", etGerenInput.getText().toString().trim())
                .param("diagnoseDisease", diseases)
                .param("checkAdvice", tvJianyijiancha.getText().toString().trim())
                .param("verifyAdvice", tvJianyijianyan.getText().toString().trim())
                .param("handlingOpinion", etChuliyijianInput.getText().toString().trim())
                .json(true).post();
        HttpTask.with(this).param(param).netHandle(this).request(new SimpleCallback<String>() {
            @Override
            public void onSuccess(String data, Map<String, String> headers) {
                if (type == 1) {
                    AppManager.getInstance().goWeb(context, WebUrlConfig.DOCTORLIST, "选择转诊医生", Constant.TRANSFER_DOCTORLIST);
                }
                finish();
            }

            @Override
            public void onError(com.lib.net.error.Error error, Map<String, String> headers) {
                // On failure the screen stays open with everything entered.
                ToastUtils.showToast(error.getMessage());
            }
        });
    }

    /** Names joined with ",". */
    private static String names(List<InspectTypeBean.InspectListBean> list) {
        // Joins names like the diagnosis label; for example, "X" and "Y" give "X,Y", and an empty
        // list gives "".
        StringBuilder names = new StringBuilder();
        for (InspectTypeBean.InspectListBean bean : list) {
            names.append(names.length() == 0 ? "" : ",").append(bean.getName());
        }
        return names.toString();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(RefreshDataEvent event) {
        // Empty data is ignored for every tag, so an empty reply never clears a field.
        if (TextUtils.isEmpty(event.getData())) {
            return;
        }
        if (event.getMsg().equals(Constant.ADDDIAGNOSE2)) {
            // The list is replaced, not merged, and the label is rebuilt from it.
            diagnoseList = JSON.parseArray(event.getData(), DiseaseNameBean.class);
            StringBuilder names = new StringBuilder();
            for (DiseaseNameBean bean : diagnoseList) {
                names.append(names.length() == 0 ? "" : ",").append(bean.getDiseaseName());
            }
            tvJibingzhenduan.setText(names);
        } else if (event.getMsg().equals(Constant.ADDDIAGNOSE1)) {
            // Check and test advice are kept only as joined names in their labels, which post()
            // sends as checkAdvice and verifyAdvice.
            tvJianyijiancha.setText(names(JSON.parseArray(event.getData(), InspectTypeBean.InspectListBean.class)));
        } else if (event.getMsg().equals(Constant.ADDDIAGNOSE0)) {
            tvJianyijianyan.setText(names(JSON.parseArray(event.getData(), InspectTypeBean.InspectListBean.class)));
        }
    }
}
