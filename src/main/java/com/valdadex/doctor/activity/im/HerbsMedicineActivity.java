/*
 * Builds a herbal prescription for one consultation, taking the consultation id from the launching
 * intent's extras. It loads the patient header and diagnoses, and with the "edit" extra also loads
 * the saved prescription's diagnoses and herbs. New diagnoses and herbs arrive as RefreshDataEvent
 * messages from pages opened with AppManager.goWeb. Herbs live in mMedicinalBeanList, which
 * DrugAdapter displays and edits in place while updateDrugTitle keeps the count and gram total
 * current. Submitting checks the diagnosis, prescription type and checkbox, then sends the herbs,
 * diagnoses and type as JSON strings to HerbsMedicineUsagesActivity. A
 * "HerbsMedicineUsagesActivity_finish" event closes the screen.
 */
package com.valdadex.doctor.activity.im;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valdadex.doctor.R;
import com.valdadex.doctor.base.BaseActivity;
import com.valdadex.doctor.dialog.inspect.DictSingleDialog;
import com.valdadex.doctor.manager.AppManager;
import com.valdadex.doctor.manager.AppPreferenceManager;
import com.valdadex.doctor.manager.OperaManager;
import com.valdadex.doctor.model.ChineseDrugBean;
import com.valdadex.doctor.model.ConsultCaseBean;
import com.valdadex.doctor.model.DiseaseNameBean;
import com.valdadex.doctor.model.HerbsNameBean;
import com.valdadex.doctor.model.PrescriptionDetailBean;
import com.valdadex.doctor.model.inspect.PatintConsultBean;
import com.valdadex.doctor.util.BeanCoverUtils;
import com.lib.config.Constant;
import com.lib.config.WebUrlConfig;
import com.lib.elinkagescroll.view.LRecyclerView;
import com.lib.event.RefreshDataEvent;
import com.lib.other.FullyLinearLayoutManager;
import com.lib.utils.CommonUtil;
import com.lib.utils.DataUtil;
import com.lib.utils.GsonUtils;
import com.lib.utils.RxTextTool;
import com.lib.utils.ToastUtils;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 编辑草药方
 */
public class HerbsMedicineActivity extends BaseActivity {
    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    @BindView(R.id.tv_hos_title)
    TextView tvHosTitle;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.tv_age)
    TextView tvAge;
    @BindView(R.id.tv_dept)
    TextView tvDept;
    @BindView(R.id.rv_drug)
    LRecyclerView rvDrug;
    /**
     * Built over the same mMedicinalBeanList instance, so every add, remove or dosage change made
     * on the list shows after a notifyDataSetChanged.
     */
    DrugAdapter mDrugAdapter;
    @BindView(R.id.btn_post)
    QMUIRoundButton btnPost;
    @BindView(R.id.btn_add_herbs)
    QMUIRoundRelativeLayout btnAddHerbs;
    @BindView(R.id.btn_check_opinion)
    QMUIRoundRelativeLayout btnCheckOpinion;
    @BindView(R.id.tv_check_opinion)
    TextView tvCheckOpinion;
    PatintConsultBean mPatintBean = new PatintConsultBean();
    @BindView(R.id.btn_drug_type)
    QMUIRoundRelativeLayout btnDrugType;
    @BindView(R.id.tv_drug_type)
    TextView tvDrugType;
    @BindView(R.id.tv_drug_num)
    TextView tvDrugNum;
    /**
     * Set only when the extras contain the key "edit"; it decides whether submit forwards
     * prescriptionNo and the edit flag.
     */
    private boolean edit;
    /**
     * Defaults to 9 until the type dialog replaces it with the chosen tag parsed as an integer; it
     * is passed on as "type".
     */
    private int type = 9;
    /**
     * Never reassigned, only cleared and refilled, because DrugAdapter keeps a reference to this
     * exact list.
     */
    List<ChineseDrugBean> mMedicinalBeanList = new ArrayList<>();
    /**
     * Unlike the herb list, this field is replaced by whole new lists from the prescription load
     * and from diagnosis events.
     */
    List<DiseaseNameBean> diagnoseList = new ArrayList<>();
    ConsultCaseBean mConsultCaseBean = new ConsultCaseBean();
    /**
     * Stays null unless the edit-mode prescription result arrives; submit only forwards it when
     * edit is true.
     */
    private String prescriptionNo = null;
    private String consultId = "";
    /**
     * Comma-joined diagnosis names, e.g. "A,B"; it is sent back to the diagnosis page as its name
     * parameter.
     */
    private String record_diagnose = "";
    @BindView(R.id.ll_cbx)
    LinearLayout llCbx;
    @BindView(R.id.cbx)
    CheckBox cbx;
    /**
     * Both stay null until a type is chosen in the dictionary dialog; adding herbs is refused
     * while grass_type is empty.
     */
    private String grass_type, grass_name;
    private boolean isDiagnose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is inflated and bound with ButterKnife before setContentView, so the bound
        // fields are usable from the next line on.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_herbs_medicine, null, false);
        ButterKnife.bind(this, view);
        setContentView(view);
        topbar.setTitle("草药方");
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvHosTitle.setText(AppPreferenceManager.getHospital() + "电子处方");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The same id feeds both the case request and the prescription request, and submit
            // forwards it again.
            consultId = bundle.getString("consultId");
            // Only the key's presence counts; its value is never read.
            if (bundle.containsKey("edit")) {
                edit = true;
                getPrescriptDetailData();
            }
        }
        // Runs in both modes, so when editing, both results write the header views and the
        // diagnosis label, and whichever arrives last decides them.
        getDetailData();
        mDrugAdapter = new DrugAdapter(mMedicinalBeanList);
        rvDrug.setLayoutManager(new FullyLinearLayoutManager(context));
        rvDrug.setAdapter(mDrugAdapter);
    }

    /**
     * Sends the case request, then registers the callback on the OperaManager singleton; the
     * callback fills the header and, when diagnoses exist, rebuilds diagnoseList and the label.
     */
    private void getDetailData() {
        OperaManager.getInstance().requestConsultCase(consultId);
        OperaManager.getInstance().setOnFindRecoredListener(new OperaManager.OnFindConsultCaseListener() {
            @Override
            public void result(ConsultCaseBean consultCaseBean) {
                mConsultCaseBean = consultCaseBean;
                // Combines years, months and days into one display string through
                // CommonUtil.getAgeStr.
                String age = CommonUtil.getAgeStr(consultCaseBean.getAge(), consultCaseBean.getPatientMonths(), consultCaseBean.getPatientDays());
                RxTextTool.getBuilder("姓名: ")
                        .append(consultCaseBean.getPatientName())
                        .setForegroundColor(getResources().getColor(R.color.app_text_color))
                        .into(tvName);
                RxTextTool.getBuilder("性别: ")
                        .append(CommonUtil.getSex(consultCaseBean.getGender()))
                        .setForegroundColor(getResources().getColor(R.color.app_text_color))
                        .into(tvSex);
                RxTextTool.getBuilder("年龄: ")
                        .append(age)
                        .setForegroundColor(getResources().getColor(R.color.app_text_color))
                        .into(tvAge);
                RxTextTool.getBuilder("科室: ")
                        .append(consultCaseBean.getDeptName())
                        .setForegroundColor(getResources().getColor(R.color.app_text_color))
                        .into(tvDept);
                //录入诊断
                if (DataUtil.idNotNull(consultCaseBean.getDiagnoseDisease())) {
                    isDiagnose = true;
                    StringBuffer stringBuffer = new StringBuffer();
                    diagnoseList.clear();
                    // Each disease is copied into a DiseaseNameBean whose numeric id is kept both
                    // as diseaseId and, as a string, as id.
                    for (int j = 0; j < consultCaseBean.getDiagnoseDisease().size(); j++) {
                        DiseaseNameBean diseaseNameBean = new DiseaseNameBean();
                        diseaseNameBean.setDiseaseId(consultCaseBean.getDiagnoseDisease().get(j).getId());
                        diseaseNameBean.setDiseaseName(consultCaseBean.getDiagnoseDisease().get(j).getDiseaseName());
                        diseaseNameBean.setDiseaseSource(consultCaseBean.getDiagnoseDisease().get(j).getDiseaseSource());
                        diseaseNameBean.setId(consultCaseBean.getDiagnoseDisease().get(j).getId() + "");
                        diagnoseList.add(diseaseNameBean);
                        // The last name gets no trailing comma, so diseases A, B, C become
                        // "A,B,C".
                        if (j == consultCaseBean.getDiagnoseDisease().size() - 1) {
                            stringBuffer.append(consultCaseBean.getDiagnoseDisease().get(j).getDiseaseName());
                        } else {
                            stringBuffer.append(consultCaseBean.getDiagnoseDisease().get(j).getDiseaseName());
                            stringBuffer.append(",");
                        }
                    }
                    record_diagnose = stringBuffer.toString();
                    tvCheckOpinion.setText(stringBuffer);
                }
            }
        });
    }


    /**
     * Edit mode only: loads the saved prescription, overwrites the header, replaces the diagnoses,
     * and refills the herb list when the prescription holds Chinese drug details.
     */
    private void getPrescriptDetailData() {
        OperaManager.getInstance().requestConsultPrescription(consultId);
        OperaManager.getInstance().setOnFindPrescriptionListener(new OperaManager.OnFindPrescriptionListener() {
            @Override
            public void result(PrescriptionDetailBean prescriptionDetailBean) {
                if (prescriptionDetailBean != null) {
                    // Kept so that an edited prescription is submitted under its existing number.
                    prescriptionNo = prescriptionDetailBean.getPrescriptionNo();
                    String age = CommonUtil.getAgeStr(prescriptionDetailBean.getPatientAge(), prescriptionDetailBean.getPatientMonths(), prescriptionDetailBean.getPatientDays());
                    RxTextTool.getBuilder("姓名: ")
                            .append(prescriptionDetailBean.getPatientName())
                            .setForegroundColor(getResources().getColor(R.color.app_text_color))
                            .into(tvName);
                    RxTextTool.getBuilder("性别: ")
                            .append(CommonUtil.getSex(prescriptionDetailBean.getPatientGender()))
                            .setForegroundColor(getResources().getColor(R.color.app_text_color))
                            .into(tvSex);
                    RxTextTool.getBuilder("年龄: ")
                            .append(age)
                            .setForegroundColor(getResources().getColor(R.color.app_text_color))
                            .into(tvAge);
                    RxTextTool.getBuilder("科室: ")
                            .append(prescriptionDetailBean.getDeptName())
                            .setForegroundColor(getResources().getColor(R.color.app_text_color))
                            .into(tvDept);

                    if (DataUtil.idNotNull(prescriptionDetailBean.getDiagnoseSource())) {
                        diagnoseList.clear();
                        // The clear above acts on the old list; the field then points at a new
                        // list converted by BeanCoverUtils.
                        diagnoseList = BeanCoverUtils.PrescriptionDiagnoseBeanList(
                                prescriptionDetailBean.getDiagnoseSource());
                        StringBuffer stringBuffer = new StringBuffer();
                        for (int j = 0; j < prescriptionDetailBean.getDiagnoseSource().size(); j++) {
                            // Same joining rule as for the case diagnoses: commas only between
                            // names.
                            if (j == prescriptionDetailBean.getDiagnoseSource().size() - 1) {
                                stringBuffer.append(prescriptionDetailBean.getDiagnoseSource().get(j).getDiseaseName());
                            } else {
                                stringBuffer.append(prescriptionDetailBean.getDiagnoseSource().get(j).getDiseaseName());
                                stringBuffer.append(",");
                            }
                        }
                        record_diagnose = stringBuffer.toString();
                        tvCheckOpinion.setText(stringBuffer);
                    }
                    if (prescriptionDetailBean.getDrugMessages() != null) {
                        if (DataUtil.idNotNull(prescriptionDetailBean.getDrugMessages().getChineseDrugs().getChineseDrugDetail())) {
                            // Cleared only when the prescription carries herbs, so an empty saved
                            // list leaves any current rows in place.
                            mMedicinalBeanList.clear();
                            for (int i = 0; i < prescriptionDetailBean.getDrugMessages().getChineseDrugs().getChineseDrugDetail().size(); i++) {
                                ChineseDrugBean mMedicinalBean = new ChineseDrugBean();
                                // Only dosage, unit, id and name are copied into each new
                                // ChineseDrugBean.
                                mMedicinalBean.setDosage(prescriptionDetailBean.getDrugMessages().getChineseDrugs().getChineseDrugDetail().get(i).getDosage());
                                mMedicinalBean.setUnit(prescriptionDetailBean.getDrugMessages().getChineseDrugs().getChineseDrugDetail().get(i).getUnit());
                                mMedicinalBean.setId(prescriptionDetailBean.getDrugMessages().getChineseDrugs().getChineseDrugDetail().get(i).getId());
                                mMedicinalBean.setName(prescriptionDetailBean.getDrugMessages().getChineseDrugs().getChineseDrugDetail().get(i).getName());
                                mMedicinalBeanList.add(mMedicinalBean);
                            }
                            mDrugAdapter.notifyDataSetChanged();
                        }

                    }
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(RefreshDataEvent dataEvent) {
        if (dataEvent.getMsg().equals(Constant.ADDDIAGNOSE2)) {
            // The diagnosis page's result replaces diagnoseList entirely, and the label and the
            // names the page is opened with follow it (an empty result clears them).
            diagnoseList = JSON.parseArray(dataEvent.getData(), DiseaseNameBean.class);
            StringBuffer stringBuffer = new StringBuffer("");
            if (DataUtil.idNotNull(diagnoseList)) {
                for (int j = 0; j < diagnoseList.size(); j++) {
                    // The separator goes before every name after the first, so [A, B] gives "A,B".
                    if (j == 0) {
                        stringBuffer.append(diagnoseList.get(j).getDiseaseName());
                    } else {
                        stringBuffer.append(",");
                        stringBuffer.append(diagnoseList.get(j).getDiseaseName());
                    }
                }
            }
            record_diagnose = stringBuffer.toString();
            tvCheckOpinion.setText(stringBuffer);
        } else if (dataEvent.getMsg().equals(Constant.ADDHERBAL)) {
            // An empty payload is ignored, leaving the herb list unchanged.
            if (!TextUtils.isEmpty(dataEvent.getData())) {
                List<HerbsNameBean> herbsNameBeans = JSON.parseArray(dataEvent.getData(), HerbsNameBean.class);
                List<ChineseDrugBean> chineseDrugList = BeanCoverUtils.chineseDrugList(herbsNameBeans);
                if (DataUtil.idNotNull(chineseDrugList)) {
                    for (ChineseDrugBean mMedicinalBean : chineseDrugList) {
                        // contains and remove use ChineseDrugBean.equals, so a herb already listed
                        // is dropped first and re-added at the end instead of appearing twice.
                        if (mMedicinalBeanList.contains(mMedicinalBean)) {
                            mMedicinalBeanList.remove(mMedicinalBean);
                        }
                    }
                }
                mMedicinalBeanList.addAll(chineseDrugList);
                mDrugAdapter.notifyDataSetChanged();
                // The count and gram label is recomputed after each batch of added herbs.
                updateDrugTitle();
            }
        } else if (dataEvent.getMsg().equals("HerbsMedicineUsagesActivity_finish")) {
            // Closes this screen once the usages step reports it has finished.
            finish();
        }
    }

    /**
     * Counts every row but sums dosages only for unit "g". For example, 10 g, 15 g and one row in
     * another unit show "共3味 25.0克", with the double printing its ".0". Each unit must be
     * non-null, and each "g" dosage must parse as a number, or Double.valueOf throws.
     */
    private void updateDrugTitle() {
        double grams = 0;
        for (int i = 0; i < mMedicinalBeanList.size(); i++) {
            if (mMedicinalBeanList.get(i).getUnit().equals("g")) {
                grams += Double.valueOf(mMedicinalBeanList.get(i).getDosage());
            }
        }
        tvDrugNum.setText("共" + mMedicinalBeanList.size() + "味 " + grams + "克");
    }


    /**
     * Shows one row per herb with its name, an editable dosage field and a delete icon, writing
     * changes straight into mMedicinalBeanList.
     */
    class DrugAdapter extends BaseQuickAdapter<ChineseDrugBean, BaseViewHolder> {
        public DrugAdapter(List<ChineseDrugBean> mMedicinalBeanList) {
            super(R.layout.item_add_herbs, mMedicinalBeanList);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, ChineseDrugBean chineseDrugBean) {
            baseViewHolder.setText(R.id.tv_title, chineseDrugBean.getName());
            EditText ed_num = baseViewHolder.getView(R.id.ed_num);
            // The watcher of the row's previous bind goes first: setText would make it write this
            // dosage into the herb the row showed before.
            ed_num.removeTextChangedListener((TextWatcher) ed_num.getTag());
            // The new watcher is attached only after this setText, so filling the field does not
            // trigger a write-back for this bind.
            ed_num.setText(chineseDrugBean.getDosage());
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable et) {
                    // Empty text is skipped, so clearing the field keeps the previous dosage in
                    // the list and in the total.
                    if (!TextUtils.isEmpty(et.toString())) {
                        // Writes the dosage both to the list entry at the row's current layout
                        // position and to the bean this row was bound with.
                        mMedicinalBeanList.get(baseViewHolder.getLayoutPosition()).setDosage(et.toString());
                        chineseDrugBean.setDosage(et.toString());
                        updateDrugTitle();
                    }
                }
            };
            ed_num.addTextChangedListener(watcher);
            // The tag holds this watcher so the next bind of the same view can detach it first.
            ed_num.setTag(watcher);
            ImageView iv_del = baseViewHolder.getView(R.id.iv_del);
            iv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by current layout position, then rebinds all rows so the remaining
                    // positions and watchers line up again.
                    mMedicinalBeanList.remove(baseViewHolder.getLayoutPosition());
                    notifyDataSetChanged();
                    rvDrug.setFocusable(true);
                    rvDrug.setFocusableInTouchMode(true);
                    updateDrugTitle();
                }
            });
        }
    }

    @OnClick({R.id.btn_check_opinion})
    void setBtnAddDisease() {
        // Returns early whenever CommonUtil.onClick() reports true.
        if (CommonUtil.onClick()) return;
        // The diagnosis page opens with the current names, e.g. "...?status=2&name=A,B"; its
        // result returns as an ADDDIAGNOSE2 event.
        String url = WebUrlConfig.ADDDIAGNOSE + "?" + "status=2";
        if (!TextUtils.isEmpty(url)) {
            url += "&name=" + record_diagnose;
        }
        AppManager.getInstance().goWeb(context, url, "添加诊断", Constant.ADDDIAGNOSE2);
    }

    @OnClick({R.id.btn_drug_type})
    void setBtnAddType() {
        if (CommonUtil.onClick()) return;
        DictSingleDialog.Builder builder = new DictSingleDialog.Builder();
        builder.setTitle("选择药方类型");
        // Options come from the GRASS_TYPE dictionary; each option's tag must be numeric, since it
        // is parsed into type.
        builder.setDict_type("GRASS_TYPE");
        DictSingleDialog dictSingleDialog = builder.build();
        dictSingleDialog.setOnCntentClickListener(new DictSingleDialog.OnContentClickListener() {
            @Override
            public void onContent(String titleString, String contentString, String tag) {
                // A selection with an empty title changes nothing.
                if (!TextUtils.isEmpty(titleString)) {
                    grass_type = tag;
                    grass_name = titleString;
                    type = Integer.valueOf(grass_type);
                    tvDrugType.setText(titleString);
                }
            }
        });
        dictSingleDialog.show(getSupportFragmentManager(), "gr_type");
    }

    @OnClick({R.id.btn_add_herbs})
    void setBtnAddDrug() {
        if (CommonUtil.onClick()) return;
        // The herb page opens only after a prescription type has been chosen; its result returns
        // as an ADDHERBAL event.
        if (!TextUtils.isEmpty(grass_type)) {
            String url = WebUrlConfig.ADDHERBAL + "?" + "status=1";
            AppManager.getInstance().goWeb(context, url, "添加药品", Constant.ADDHERBAL);
        } else {
            ToastUtils.showToast("选择成药类型");
        }
    }

    @OnClick(R.id.ll_cbx)
    void llcbx() {
        // Tapping anywhere on the row toggles the checkbox.
        if (cbx.isChecked()) {
            cbx.setChecked(false);
        } else {
            cbx.setChecked(true);
        }
    }

    @OnClick({R.id.btn_post})
    void cilckNest() {
        if (CommonUtil.onClick()) return;
        // Checks run in order: diagnosis label, type label, checkbox, then at least one herb; the
        // first failure shows a toast or the signature dialog and stops.
        if (TextUtils.isEmpty(tvCheckOpinion.getText().toString())) {
            ToastUtils.showToast("请添加诊断建议");
            return;
        }
        if (TextUtils.isEmpty(tvDrugType.getText().toString().trim())) {
            ToastUtils.showToast("选择成药类型");
            return;
        }
        if (!cbx.isChecked()) {
            // An unchecked box only shows the signature notice and does not tick the box.
            showSignDialog();
        } else {
            if (DataUtil.idNotNull(mMedicinalBeanList)) {
                Bundle bundle = new Bundle();
                bundle.putString("consultId", consultId);
                // Herbs and diagnoses travel as JSON strings, with the dosages as last edited in
                // the rows.
                bundle.putString("data", GsonUtils.toJsonString(mMedicinalBeanList));
                bundle.putString("diagnose", GsonUtils.toJsonString(diagnoseList));
                bundle.putInt("type", type);
                bundle.putString("grass_type_name", grass_name);
                if (edit) {
                    // When editing, the existing number and an "edit" key with an empty value are
                    // added for the next screen.
                    bundle.putString("prescriptionNo", prescriptionNo);
                    bundle.putString("edit", "");
                }
                CommonUtil.startActivity(context, HerbsMedicineUsagesActivity.class, bundle);
            } else {
                ToastUtils.showToast("请添加药品信息");
            }
        }
    }

    private void showSignDialog() {
        // A one-button notice whose action just dismisses the dialog.
        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(context);
        builder.setSkinManager(QMUISkinManager.defaultInstance(context))
                .setMessage("请允许获取电子签名").addAction("我知道了", new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                dialog.dismiss();
            }
        }).create(R.style.QMUI_Dialog).show();
    }

    @Override
    protected boolean registerEventBus() {
        return true;
    }
}
