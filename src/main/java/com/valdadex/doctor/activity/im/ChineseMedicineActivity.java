/*
 * Builds a patent-drug prescription from three sources. The consult case supplies the patient
 * header and, for a new prescription, the starting diagnoses. Web pages send back diagnoses and
 * picked drugs as RefreshDataEvent messages, and the usage page sends back one finished drug.
 * diagnoseList and the adapter rows are the state that post() sends. In edit mode the stored
 * prescription supplies the diagnoses, drug rows and prescriptionNo instead of the case.
 */
package com.valdadex.doctor.activity.im;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lib.config.Constant;
import com.lib.config.WebUrlConfig;
import com.lib.event.RefreshDataEvent;
import com.lib.net.HttpParam;
import com.lib.net.HttpTask;
import com.lib.net.callback.SimpleCallback;
import com.lib.net.error.Error;
import com.lib.utils.CommonUtil;
import com.lib.utils.ToastUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.valdadex.doctor.R;
import com.valdadex.doctor.base.BaseActivity;
import com.valdadex.doctor.manager.AppManager;
import com.valdadex.doctor.manager.AppPreferenceManager;
import com.valdadex.doctor.manager.OperaManager;
import com.valdadex.doctor.model.ConsultCaseBean;
import com.valdadex.doctor.model.DiseaseNameBean;
import com.valdadex.doctor.model.DrugNameBean;
import com.valdadex.doctor.model.inspect.MedicinalBean;
import com.valdadex.doctor.util.BeanCoverUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A patent-drug prescription (type 1) for the consult: the patient, the diagnoses, and the drugs,
 * each added from the drug page and then given its usage (ChineseMedicineUsagesActivity). With
 * "edit" the consult's prescription is loaded and updated instead of added.
 */
public class ChineseMedicineActivity extends BaseActivity {
    /**
     * Tag handed to the drug web page and matched in event(), keeping its replies apart from the
     * diagnosis replies.
     */
    private static final String DRUG_FLAG = "ChineseMedicineActivity_drug";
    private TextView tvName, tvSex, tvAge, tvDept, tvCheckOpinion;
    private CheckBox cbx;
    private String consultId, prescriptionNo;
    private boolean edit;
    /**
     * Replaced wholesale by loadPrescription() and by diagnosis events, and cleared then refilled
     * by loadCase(); post() refuses to send while it is empty.
     */
    private List<DiseaseNameBean> diagnoseList = new ArrayList<>();
    private final BaseQuickAdapter<MedicinalBean, BaseViewHolder> mAdapter = new BaseQuickAdapter<MedicinalBean, BaseViewHolder>(R.layout.item_chinese_drug) {
        @Override
        protected void convert(@NonNull BaseViewHolder holder, MedicinalBean item) {
            // The usage line joins route, frequency, dose with its unit, and box count; for
            // example, dose 2, unit g and count 3 give "…，每次2g，共3盒".
            holder.setText(R.id.tv_name, item.getName()).setText(R.id.tv_spec, item.getSpecifications())
                    .setText(R.id.tv_usage, item.getDrugAdminRouteName() + "，" + item.getDrugUsingFreq() + "，每次"
                            + item.getDrugDose() + item.getDrugDoseUnit() + "，共" + item.getCount() + "盒");
        }
    };

    @Override
    protected boolean registerEventBus() {
        // Opts in to EventBus events, which event() relies on for every reply.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chinese_medicine);
        Bundle bundle = getIntent().getExtras();
        // Missing extras leave consultId as "", which is still sent with every request.
        consultId = bundle == null ? "" : bundle.getString("consultId", "");
        // Edit mode needs the extra "edit" with exactly the value "edit"; any other value adds a
        // new prescription.
        edit = bundle != null && "edit".equals(bundle.getString("edit"));
        QMUITopBarLayout topbar = findViewById(R.id.topbar);
        topbar.setTitle("中成药处方");
        topbar.addLeftBackImageButton().setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_hos_title)).setText(AppPreferenceManager.getHospital());
        tvName = findViewById(R.id.tv_name);
        tvSex = findViewById(R.id.tv_sex);
        tvAge = findViewById(R.id.tv_age);
        tvDept = findViewById(R.id.tv_dept);
        tvCheckOpinion = findViewById(R.id.tv_check_opinion);
        cbx = findViewById(R.id.cbx);
        RecyclerView rvDrug = findViewById(R.id.rv_drug);
        rvDrug.setLayoutManager(new LinearLayoutManager(this));
        rvDrug.setAdapter(mAdapter);
        mAdapter.addChildClickViewIds(R.id.btn_delete);
        // Each row's delete button removes that row at once, with no confirmation.
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> mAdapter.removeAt(position));
        // status=2 and the ADDDIAGNOSE2 tag make the page's reply arrive in event() as the new
        // diagnosis list.
        findViewById(R.id.btn_check_opinion).setOnClickListener(v -> AppManager.getInstance().goWeb(context,
                WebUrlConfig.ADDDIAGNOSE + "?status=2", "添加诊断", Constant.ADDDIAGNOSE2));
        findViewById(R.id.btn_add_drug).setOnClickListener(v -> AppManager.getInstance().goWeb(context,
                WebUrlConfig.RECOMMENDDRUG + "?status=1", "添加药品", DRUG_FLAG));
        // Tapping the whole row toggles the signature box, not only the box itself.
        findViewById(R.id.ll_cbx).setOnClickListener(v -> cbx.setChecked(!cbx.isChecked()));
        findViewById(R.id.btn_post).setOnClickListener(v -> post());
        // The case is always loaded for the patient header. In edit mode loadCase() leaves the
        // diagnoses alone, so the prescription's diagnoses win whichever response arrives first.
        loadCase();
        if (edit) {
            loadPrescription();
        }
    }

    private void loadCase() {
        OperaManager.getInstance().requestConsultCase(consultId);
        // The listener is registered on the shared OperaManager right after the request; a null
        // case leaves the header blank.
        OperaManager.getInstance().setOnFindRecoredListener(new OperaManager.OnFindConsultCaseListener() {
            @Override
            public void result(ConsultCaseBean bean) {
                if (bean == null) {
                    return;
                }
                tvName.setText("姓名: " + bean.getPatientName());
                tvSex.setText("性别: " + CommonUtil.getSex(bean.getGender()));
                tvAge.setText("年龄: " + CommonUtil.getAgeStr(bean.getAge(), bean.getPatientMonths(), bean.getPatientDays()));
                tvDept.setText("科室: " + bean.getDeptName());
                // Only a new prescription takes the case's diagnoses; each is copied with its id
                // both as a string in id and as-is in diseaseId.
                if (!edit && bean.getDiagnoseDisease() != null) {
                    diagnoseList.clear();
                    for (ConsultCaseBean.DiagnoseDiseaseBean disease : bean.getDiagnoseDisease()) {
                        DiseaseNameBean item = new DiseaseNameBean();
                        item.setId(disease.getId() + "");
                        item.setDiseaseId(disease.getId());
                        item.setDiseaseName(disease.getDiseaseName());
                        item.setDiseaseSource(disease.getDiseaseSource());
                        diagnoseList.add(item);
                    }
                    showDiagnoses();
                }
            }
        });
    }

    private void loadPrescription() {
        OperaManager.getInstance().requestConsultPrescription(consultId);
        OperaManager.getInstance().setOnFindPrescriptionListener(bean -> {
            if (bean == null) {
                return;
            }
            // Kept so that post() can name the prescription to update.
            prescriptionNo = bean.getPrescriptionNo();
            if (bean.getDiagnoseSource() != null) {
                diagnoseList = BeanCoverUtils.PrescriptionDiagnoseBeanList(bean.getDiagnoseSource());
                showDiagnoses();
            }
            // Drug rows are replaced only when drugMessage, after trimming, starts with "[", so an
            // object or plain text leaves the current rows untouched.
            if (bean.getDrugMessage() != null && bean.getDrugMessage().trim().startsWith("[")) {
                mAdapter.setList(JSON.parseArray(bean.getDrugMessage(), MedicinalBean.class));
            }
        });
    }

    private void showDiagnoses() {
        StringBuilder names = new StringBuilder();
        for (DiseaseNameBean bean : diagnoseList) {
            // Comma-joins the names with no leading comma; for example, "A" and "B" give "A,B",
            // and an empty list clears the label.
            names.append(names.length() == 0 ? "" : ",").append(bean.getDiseaseName());
        }
        tvCheckOpinion.setText(names);
    }

    private void post() {
        // Checks run in order diagnoses, drugs, then signature box; the first failure shows its
        // toast and stops.
        if (diagnoseList.isEmpty()) {
            ToastUtils.showToast("请添加诊断");
            return;
        }
        if (mAdapter.getData().isEmpty()) {
            ToastUtils.showToast("请添加药品");
            return;
        }
        if (!cbx.isChecked()) {
            ToastUtils.showToast("请确认使用电子签名");
            return;
        }
        // Edit mode switches the endpoint and adds prescriptionNo; both paths send type 1 and the
        // rows as one JSON string in drugMessage.
        HttpParam param = new HttpParam(edit ? "/api/core/prescription/update" : "/api/core/prescription/addChineseMedicine")
                .param("consultId", consultId).param("diagnose", diagnoseList).param("type", 1)
                .param("drugMessage", JSON.toJSONString(mAdapter.getData()));
        if (edit) {
            param.param("prescriptionNo", prescriptionNo);
        }
        HttpTask.with(this).param(param.json(true).post()).netHandle(this).request(new SimpleCallback<String>() {
            @Override
            public void onSuccess(String data, Map<String, String> headers) {
                // Broadcasts WEB_CLOSE before closing; on error the screen stays open with its
                // input.
                EventBus.getDefault().post(new RefreshDataEvent(Constant.WEB_CLOSE));
                finish();
            }

            @Override
            public void onError(Error e, Map<String, String> headers) {
                ToastUtils.showToast(e.getMessage());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(RefreshDataEvent event) {
        // Replies with empty data change nothing, whatever their tag.
        if (TextUtils.isEmpty(event.getData())) {
            return;
        }
        if (event.getMsg().equals(Constant.ADDDIAGNOSE2)) {
            // A diagnosis reply replaces the whole list rather than adding to it.
            diagnoseList = JSON.parseArray(event.getData(), DiseaseNameBean.class);
            showDiagnoses();
        } else if (event.getMsg().equals(DRUG_FLAG)) {
            // The picked drugs go on unchanged to the usage page, and only when they parse to a
            // non-empty list.
            if (!JSON.parseArray(event.getData(), DrugNameBean.class).isEmpty()) {
                Bundle bundle = new Bundle();
                bundle.putString("data", event.getData());
                CommonUtil.startActivity(context, ChineseMedicineUsagesActivity.class, bundle);
            }
        } else if (event.getMsg().equals("ChineseMedicineUsagesActivity")) {
            MedicinalBean bean = JSON.parseObject(event.getData(), MedicinalBean.class);
            List<MedicinalBean> drugs = mAdapter.getData();
            // Walks backward so removeAt() does not shift rows not yet checked. Every row with the
            // same drugId is removed and the new one appended, so re-entering a drug's usage
            // replaces it and moves it to the end.
            for (int i = drugs.size() - 1; i >= 0; i--) {
                if (TextUtils.equals(drugs.get(i).getDrugId(), bean.getDrugId())) {
                    mAdapter.removeAt(i);
                }
            }
            mAdapter.addData(bean);
        }
    }
}
