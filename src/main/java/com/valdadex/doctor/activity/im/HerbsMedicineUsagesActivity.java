/*
 * Shows a fixed set of herbs with their total weight, then a per-type form of usage rows, and
 * sends the filled form as a new or an updated prescription. onCreate reads the herbs, diagnoses,
 * consult id, type and edit flag from the intent extras. It then calls initMode to request
 * dictionary data, initView to draw the herb grid and register one binder per row class, and
 * initModeData to fill the form rows for the type. Each row binder writes the user's pick into a
 * string field of the activity or into the shared accessory list, and btnPost reads those back to
 * build the request body. A successful request posts two refresh events on EventBus and closes the
 * screen, while a failed one only shows a toast.
 */
package com.valdadex.doctor.activity.im;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseBinderAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.binder.QuickItemBinder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valdadex.doctor.R;
import com.valdadex.doctor.adaptor.InspetRadioAdapter;
import com.valdadex.doctor.base.BaseActivity;
import com.valdadex.doctor.dialog.inspect.DictMultiDialog;
import com.valdadex.doctor.dialog.inspect.DictSingleDialog;
import com.valdadex.doctor.manager.OperaManager;
import com.valdadex.doctor.model.ChineseDrugBean;
import com.valdadex.doctor.model.DiseaseNameBean;
import com.valdadex.doctor.model.inspect.DictBean;
import com.valdadex.doctor.model.inspect.DoctorAdviceType;
import com.valdadex.doctor.model.inspect.GaoPackageType;
import com.valdadex.doctor.model.inspect.GrassAccessoriesType;
import com.valdadex.doctor.model.inspect.GrassDecotingType;
import com.valdadex.doctor.model.inspect.GrassGranuleType;
import com.valdadex.doctor.model.inspect.GrassNumberPackageType;
import com.valdadex.doctor.model.inspect.GrassPackageType;
import com.valdadex.doctor.model.inspect.GrassPiecesType;
import com.valdadex.doctor.model.inspect.GrassPilllType;
import com.valdadex.doctor.model.inspect.GrassPillllSpecificationType;
import com.valdadex.doctor.model.inspect.GrassPowerType;
import com.valdadex.doctor.model.inspect.GrassTakeDateType;
import com.valdadex.doctor.model.inspect.GrassTakeModeType;
import com.valdadex.doctor.model.inspect.GrassTakeTabooType;
import com.valdadex.doctor.model.inspect.HospitalGrassFrequencyType;
import com.valdadex.doctor.model.inspect.HospitalGrassTakeDateType;
import com.valdadex.doctor.model.inspect.InputNumType;
import com.valdadex.doctor.model.sub.ChengGuMedicineMessage;
import com.valdadex.doctor.model.sub.ChineseDrugMessage;
import com.valdadex.doctor.model.sub.TraditionalMedicinalMessage;
import com.valdadex.doctor.model.sub.TraditionalOintmentMessage;
import com.lib.config.Constant;
import com.lib.event.RefreshDataEvent;
import com.lib.net.HttpParam;
import com.lib.net.HttpTask;
import com.lib.net.callback.SimpleCallback;
import com.lib.net.error.Error;
import com.lib.utils.SPManager;
import com.lib.utils.ToastUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundRelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

/**
 * Activity with two lists: a two-column grid of herbs and a vertical form whose rows come from one
 * BaseBinderAdapter that picks a binder by the row's class.
 */
public class HerbsMedicineUsagesActivity extends BaseActivity {
    /**
     * Filled by ButterKnife.bind in onCreate, so this view and the other bound views are null
     * until that call has run.
     */
    @BindView(R.id.rv_herbs_info)
    RecyclerView rvHerbsInfo;
    @BindView(R.id.rv_medical)
    RecyclerView rvMedical;
    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    @BindView(R.id.tv_herbs_title)
    TextView tvHerbsTitle;
    /**
     * Form adapter. It is created in onCreate, gets its binders in initView and its rows in
     * initModeData, and that order is required.
     */
    private BaseBinderAdapter adapter;

    /**
     * Herbs given as JSON under the "data" extra. They are shown in the grid, summed for the title
     * weight and sent as the drug detail. The list stays empty when the extra is missing or empty.
     */
    List<ChineseDrugBean> mMedicinalBeanList;
    /**
     * Diagnoses given as JSON under the "diagnose" extra and passed as the diagnose parameter of
     * every request without change.
     */
    List<DiseaseNameBean> diagnoseList;

    /**
     * Reads the extras into fields first, then runs the three init steps. Those steps read type,
     * so they must come after the extras are read.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates with a null parent so ButterKnife can bind against the returned view before it
        // becomes the content view.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_inspect_medicine_usages, null, false);

        ButterKnife.bind(this, view);
        setContentView(view);
        topbar.setTitle("用法用量");
        // The back button only finishes the screen. No request is made and the picks are dropped.
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Must exist before initView, which adds binders to this same instance.
        adapter = new BaseBinderAdapter();
        // Without extras every field keeps its initial value: type stays 9, consultId stays "" and
        // both lists stay empty.
        Bundle bundle = getIntent().getExtras();

        // Empty lists here mean initView's loop and the requests never meet a null list when an
        // extra is absent.
        mMedicinalBeanList = new ArrayList<>();
        diagnoseList = new ArrayList<>();

        if (bundle != null) {
            String data = bundle.getString("data");
            String diagnose = bundle.getString("diagnose");
            // Bundle.getString returns null for a missing key, so a bundle without "consultId"
            // replaces the "" default with null.
            consultId = bundle.getString("consultId");
            // Bundle.getInt returns 0 for a missing key. 0 matches no branch in initModeData or in
            // either send method, so the form is empty and the OK button sends nothing.
            type = bundle.getInt("type");
            // Only the key's presence counts: a bundle carrying "edit" with any value, false
            // included, switches the OK button to the update path.
            if (bundle.containsKey("edit")) {
                edit = true;
                prescriptionNo = bundle.getString("prescriptionNo");
            }
            // Overwrites the initial name whenever extras exist. The name starts the herb title
            // that initView builds.
            grass_type_name = bundle.getString("grass_type_name");
            if (!TextUtils.isEmpty(data)) {
                // fastjson maps each JSON object to a ChineseDrugBean. Its dosage string is later
                // parsed as a double for the title weight.
                mMedicinalBeanList = JSON.parseArray(data, ChineseDrugBean.class);
            }
            if (!TextUtils.isEmpty(diagnose)) {
                diagnoseList = JSON.parseArray(diagnose, DiseaseNameBean.class);
            }
        }
        // initMode starts the dictionary requests for the type. initView must run before
        // initModeData, because the adapter can draw a row only if a binder is registered for its
        // class.
        initMode();
        initView();
        initModeData();
    }

    /**
     * OK button handler. The edit flag picks the update endpoint over the add endpoint, and both
     * paths read the same pick fields.
     */
    @OnClick(R.id.btn_ok)
    void btnPost() {
        if (edit) {
            editPresciption();
        } else {
            postPrescipiton();
        }
    }

    /**
     * Set only in onCreate, when the extras contain the "edit" key.
     */
    private boolean edit;
    /**
     * Read only by editPresciption. It stays null for a new prescription, and the add path never
     * sends it.
     */
    private String prescriptionNo = null;

    // 编辑, 修改处方
    private void editPresciption() {
        // For type 6, medicineWay comes from the pieces dialog, useDrugWay from the granule radio
        // row and waitDecoct from the decoction radio row. The last two have non-empty initial
        // values, so they are sent even when those rows were never touched.
        if (type == 6) {
            TraditionalMedicinalMessage message = new TraditionalMedicinalMessage();
            ChineseDrugMessage chineseDrugMessage = new ChineseDrugMessage();
            // Sends the text that initView built, so the title carries the type name, herb count
            // and total weight, for example "name 共2味 30.0克".
            chineseDrugMessage.setTitle(tvHerbsTitle.getText().toString().trim());
            chineseDrugMessage.setChineseDrugDetail(mMedicinalBeanList);
            message.setChineseDrugs(chineseDrugMessage);
            // Starts as "" and changes only when the doctor-advice dialog returns a non-empty key.
            // Types 6 and 7 send it even while empty.
            message.setDoctorAdvice(grass_doctor_advice);
            message.setMedicineTime(grass_take_date);
            message.setMedicineWay(grass_pieces_type);
            message.setPasteNum(unit_tie);
            message.setUseDrugWay(grass_granule_type);
            message.setTaboo(grass_take_taboo);
            message.setWaitDecoct(grass_decoting);
            message.setType(type);
            // A JSON POST body. drugMessage is serialised to a JSON string first and goes in as a
            // string value, while diagnose is handed over as the list object.
            HttpParam param = new HttpParam("/api/core/prescription/update")
                    .param("consultId", consultId)
                    .param("diagnose", diagnoseList)
                    .param("prescriptionNo", prescriptionNo)
                    .param("type", type)
                    .param("drugMessage", JSON.toJSONString(message))
                    .json(true)
                    .post();
            // The callback runs when the request completes. The screen finishes only on success,
            // so after an error the form and every pick stay in place for another tap.
            HttpTask.with(this)
                    .param(param)
                    .netHandle(this)
                    .request(new SimpleCallback<String>() {
                        @Override
                        public void onSuccess(String response, Map<String, String> headers) {
                            super.onSuccess(response, headers);
                            // Two events go out before finish: one tagged with this screen's name
                            // and one with Constant.WEB_CLOSE. Their subscribers are outside this
                            // activity.
                            EventBus.getDefault().post(new RefreshDataEvent("HerbsMedicineUsagesActivity_finish"));
                            EventBus.getDefault().post(new RefreshDataEvent(Constant.WEB_CLOSE));
                            finish();
                        }

                        @Override
                        public void onError(Error error, Map<String, String> headers) {
                            super.onError(error, headers);
                            // The error's message is shown as given, and nothing else changes.
                            ToastUtils.showToast(error.getMessage());
                        }
                    });
        } else if (type == 7) {
            // For type 7 the accessory list takes the place of dosing fields. It is the same list
            // object that the accessory row adds to and removes from, so the request holds its
            // content at the moment of the tap.
            TraditionalOintmentMessage message = new TraditionalOintmentMessage();
            message.setAccessoryList(mFuliaoBeanList);
            ChineseDrugMessage chineseDrugMessage = new ChineseDrugMessage();
            chineseDrugMessage.setTitle(tvHerbsTitle.getText().toString().trim());
            chineseDrugMessage.setChineseDrugDetail(mMedicinalBeanList);
            message.setChineseDrugs(chineseDrugMessage);
            message.setDoctorAdvice(grass_doctor_advice);
            // The ointment value comes from the number-package dialog and the packaging value from
            // the paste-package dialog. Both are "" until picked, and type 7 sends them without a
            // check.
            message.setOintment(grass_number_package);
            message.setPackaging(grass_gao_package_method);
            message.setType(type);
            HttpParam param = new HttpParam("/api/core/prescription/update")
                    .param("consultId", consultId)
                    .param("diagnose", diagnoseList)
                    .param("prescriptionNo", prescriptionNo)
                    .param("type", type)
                    .param("drugMessage", JSON.toJSONString(message))
                    .json(true)
                    .post();
            HttpTask.with(this)
                    .param(param)
                    .netHandle(this)
                    .request(new SimpleCallback<String>() {
                        @Override
                        public void onSuccess(String response, Map<String, String> headers) {
                            super.onSuccess(response, headers);
                            EventBus.getDefault().post(new RefreshDataEvent("HerbsMedicineUsagesActivity_finish"));
                            EventBus.getDefault().post(new RefreshDataEvent(Constant.WEB_CLOSE));
                            finish();
                        }

                        @Override
                        public void onError(Error error, Map<String, String> headers) {
                            super.onError(error, headers);
                            ToastUtils.showToast(error.getMessage());
                        }
                    });
        } else if (type == 9) {
            // The checks run in a fixed order and stop at the first empty field, so one tap shows
            // one prompt. The two hospital fields, the taboo and the doctor advice start as "" and
            // are set only by their dialog rows.
            if (TextUtils.isEmpty(unit_tie)) {
                ToastUtils.showToast("请输入帖数");
                return;
            }
            if (TextUtils.isEmpty(hospital_grass_take_mode)) {
                ToastUtils.showToast("请选择服用方式");
                return;
            }
            if (TextUtils.isEmpty(hospital_grass_frequency)) {
                ToastUtils.showToast("请选择用药频率");
                return;
            }
            if (TextUtils.isEmpty(grass_take_taboo)) {
                ToastUtils.showToast("请选择服用禁忌");
                return;
            }
            if (TextUtils.isEmpty(grass_doctor_advice)) {
                ToastUtils.showToast("请选择医嘱");
                return;
            }
            // Built only after every check passes, so no request leaves with one of these five
            // fields empty.
            ChengGuMedicineMessage message = new ChengGuMedicineMessage();
            ChineseDrugMessage chineseDrugMessage = new ChineseDrugMessage();
            chineseDrugMessage.setTitle(tvHerbsTitle.getText().toString().trim());
            chineseDrugMessage.setChineseDrugDetail(mMedicinalBeanList);
            message.setChineseDrugs(chineseDrugMessage);
            message.setDoctorAdvice(grass_doctor_advice);
            // For type 9 the frequency pick fills medicineTime and the hospital take-mode pick
            // fills medicineWay, which type 6 fills from other fields.
            message.setMedicineTime(hospital_grass_frequency);
            message.setMedicineWay(hospital_grass_take_mode);
            message.setPasteNum(unit_tie);
            message.setTaboo(grass_take_taboo);
            message.setType(type);

            // Same endpoint as the other update branches. This body also carries prescriptionNo,
            // which stays null unless the extras held the "edit" key.
            HttpParam param = new HttpParam("/api/core/prescription/update")
                    .param("consultId", consultId)
                    .param("diagnose", diagnoseList)
                    .param("prescriptionNo", prescriptionNo)
                    .param("type", type)
                    .param("drugMessage", JSON.toJSONString(message))
                    .json(true)
                    .post();
            // Same success and error handling as the other branches: two events and finish on
            // success, a toast on error.
            HttpTask.with(this)
                    .param(param)
                    .netHandle(this)
                    .request(new SimpleCallback<String>() {
                        @Override
                        public void onSuccess(String response, Map<String, String> headers) {
                            super.onSuccess(response, headers);
                            EventBus.getDefault().post(new RefreshDataEvent("HerbsMedicineUsagesActivity_finish"));
                            EventBus.getDefault().post(new RefreshDataEvent(Constant.WEB_CLOSE));
                            finish();
                        }

                        @Override
                        public void onError(Error error, Map<String, String> headers) {
                            super.onError(error, headers);
                            ToastUtils.showToast(error.getMessage());
                        }
                    });
        }
    }

    /**
     * Counterpart of editPresciption for a new prescription. It builds the same message for each
     * type but posts to the add endpoint without prescriptionNo. Types other than 6, 7 and 9 send
     * nothing and show nothing.
     */
    private void postPrescipiton() {
        if (type == 6) {
            TraditionalMedicinalMessage message = new TraditionalMedicinalMessage();
            ChineseDrugMessage chineseDrugMessage = new ChineseDrugMessage();
            chineseDrugMessage.setTitle(tvHerbsTitle.getText().toString().trim());
            chineseDrugMessage.setChineseDrugDetail(mMedicinalBeanList);
            message.setChineseDrugs(chineseDrugMessage);
            message.setDoctorAdvice(grass_doctor_advice);
            message.setMedicineTime(grass_take_date);
            message.setMedicineWay(grass_pieces_type);
            message.setPasteNum(unit_tie);
            message.setUseDrugWay(grass_granule_type);
            message.setTaboo(grass_take_taboo);
            message.setWaitDecoct(grass_decoting);
            message.setType(type);
            // The body matches the type 6 update except for the path and the missing
            // prescriptionNo, so the server tells add from update by the endpoint.
            HttpParam param = new HttpParam("/api/core/prescription/addChineseMedicine")
                    .param("consultId", consultId)
                    .param("diagnose", diagnoseList)
                    .param("type", type)
                    .param("drugMessage", JSON.toJSONString(message))
                    .json(true)
                    .post();
            // The screen closes only after the server answers with success. A failed add leaves
            // the activity open with the form as filled.
            HttpTask.with(this)
                    .param(param)
                    .netHandle(this)
                    .request(new SimpleCallback<String>() {
                        @Override
                        public void onSuccess(String response, Map<String, String> headers) {
                            super.onSuccess(response, headers);
                            EventBus.getDefault().post(new RefreshDataEvent("HerbsMedicineUsagesActivity_finish"));
                            EventBus.getDefault().post(new RefreshDataEvent(Constant.WEB_CLOSE));
                            finish();
                        }

                        @Override
                        public void onError(Error error, Map<String, String> headers) {
                            super.onError(error, headers);
                            ToastUtils.showToast(error.getMessage());
                        }
                    });
        } else if (type == 7) {
            // The type 7 message reads the accessory list at the moment of the tap, after any
            // dosage edits and deletions made in FuliaoAdapter.
            TraditionalOintmentMessage message = new TraditionalOintmentMessage();
            message.setAccessoryList(mFuliaoBeanList);
            ChineseDrugMessage chineseDrugMessage = new ChineseDrugMessage();
            chineseDrugMessage.setTitle(tvHerbsTitle.getText().toString().trim());
            chineseDrugMessage.setChineseDrugDetail(mMedicinalBeanList);
            message.setChineseDrugs(chineseDrugMessage);
            message.setDoctorAdvice(grass_doctor_advice);
            message.setOintment(grass_number_package);
            message.setPackaging(grass_gao_package_method);
            message.setType(type);
            // Type 7 sends no dosing numbers at all. Only the packaging, ointment, advice and
            // accessories describe usage.
            HttpParam param = new HttpParam("/api/core/prescription/addChineseMedicine")
                    .param("consultId", consultId)
                    .param("diagnose", diagnoseList)
                    .param("type", type)
                    .param("drugMessage", JSON.toJSONString(message))
                    .json(true)
                    .post();
            HttpTask.with(this)
                    .param(param)
                    .netHandle(this)
                    .request(new SimpleCallback<String>() {
                        @Override
                        public void onSuccess(String response, Map<String, String> headers) {
                            super.onSuccess(response, headers);
                            EventBus.getDefault().post(new RefreshDataEvent("HerbsMedicineUsagesActivity_finish"));
                            EventBus.getDefault().post(new RefreshDataEvent(Constant.WEB_CLOSE));
                            finish();
                        }

                        @Override
                        public void onError(Error error, Map<String, String> headers) {
                            super.onError(error, headers);
                            ToastUtils.showToast(error.getMessage());
                        }
                    });
        } else if (type == 9) {
            // Same required-field order as the type 9 update, so add and update show the same
            // first prompt for the same form.
            if (TextUtils.isEmpty(unit_tie)) {
                ToastUtils.showToast("请输入帖数");
                return;
            }
            if (TextUtils.isEmpty(hospital_grass_take_mode)) {
                ToastUtils.showToast("请选择服用方式");
                return;
            }
            if (TextUtils.isEmpty(hospital_grass_frequency)) {
                ToastUtils.showToast("请选择用药频率");
                return;
            }
            if (TextUtils.isEmpty(grass_take_taboo)) {
                ToastUtils.showToast("请选择服用禁忌");
                return;
            }
            if (TextUtils.isEmpty(grass_doctor_advice)) {
                ToastUtils.showToast("请选择医嘱");
                return;
            }
            // Filled like the type 9 update: frequency into medicineTime, hospital take mode into
            // medicineWay and unit_tie into pasteNum.
            ChengGuMedicineMessage message = new ChengGuMedicineMessage();
            ChineseDrugMessage chineseDrugMessage = new ChineseDrugMessage();
            chineseDrugMessage.setTitle(tvHerbsTitle.getText().toString().trim());
            chineseDrugMessage.setChineseDrugDetail(mMedicinalBeanList);
            message.setChineseDrugs(chineseDrugMessage);
            message.setDoctorAdvice(grass_doctor_advice);
            message.setMedicineTime(hospital_grass_frequency);
            message.setMedicineWay(hospital_grass_take_mode);
            message.setPasteNum(unit_tie);
            message.setTaboo(grass_take_taboo);
            message.setType(type);

            // Posted as JSON to the add endpoint. The type goes both as a top-level parameter and
            // inside the serialised drugMessage.
            HttpParam param = new HttpParam("/api/core/prescription/addChineseMedicine")
                    .param("consultId", consultId)
                    .param("diagnose", diagnoseList)
                    .param("type", type)
                    .param("drugMessage", JSON.toJSONString(message))
                    .json(true)
                    .post();
            // On success the two refresh events are posted before finish, the same as in every
            // other branch.
            HttpTask.with(this)
                    .param(param)
                    .netHandle(this)
                    .request(new SimpleCallback<String>() {
                        @Override
                        public void onSuccess(String response, Map<String, String> headers) {
                            super.onSuccess(response, headers);
                            EventBus.getDefault().post(new RefreshDataEvent("HerbsMedicineUsagesActivity_finish"));
                            EventBus.getDefault().post(new RefreshDataEvent(Constant.WEB_CLOSE));
                            finish();
                        }

                        @Override
                        public void onError(Error error, Map<String, String> headers) {
                            super.onError(error, headers);
                            ToastUtils.showToast(error.getMessage());
                        }
                    });
        }

    }

    /**
     * Fills the herb grid and its title, then registers the binders for the form list. It must run
     * before initModeData supplies the rows.
     */
    private void initView() {

        // Sums the dosage strings as doubles. For example, "10" and "20" give 30.0 and "10",
        // "12.5" and "6" give 28.5. A dosage that is not a number makes Double.valueOf throw,
        // which ends onCreate.
        double weight = 0;
        for (int i = 0; i < mMedicinalBeanList.size(); i++) {
            weight = weight + Double.valueOf(mMedicinalBeanList.get(i).getDosage());
        }

        // Builds the header from the type name, the herb count and the double sum. With two herbs
        // of "10" and "20" grams it reads name + " 共2味 30.0克", since the double prints with ".0".
        tvHerbsTitle.setText(grass_type_name + " " + "共" + mMedicinalBeanList.size() + "味" + " " + weight + "克");

        // The grid adapter gets the same list object the requests send, so the grid shows exactly
        // the herbs that are submitted.
        mHerbsAdapter = new HerbsAdapter(mMedicinalBeanList);

        // Two columns: herb names fill left to right, two per grid row.
        rvHerbsInfo.setLayoutManager(new GridLayoutManager(context, 2));

        rvHerbsInfo.setAdapter(mHerbsAdapter);

        // Each row class maps to exactly one binder. A row added in initModeData with a class
        // missing from this chain has no binder to draw it, so new row classes must be registered
        // here as well.
        adapter.addItemBinder(GrassGranuleType.class, new GrassGranuleTypeBinder())
                .addItemBinder(GrassDecotingType.class, new GrassDecotingTypeBinder())
                .addItemBinder(InputNumType.class, new InputNumTypeBinder())
                .addItemBinder(GrassTakeModeType.class, new GrassTakeModeTypeBinder())
                .addItemBinder(GrassTakeDateType.class, new GrassTakeDateTypeBinder())
                .addItemBinder(GrassTakeTabooType.class, new GrassTakeTabooTypeBinder())
                .addItemBinder(DoctorAdviceType.class, new DoctorAdviceTypeBinder())
                .addItemBinder(GrassPiecesType.class, new GrassPiecesTypeBinder())
                .addItemBinder(GaoPackageType.class, new GrassGaoPackageBinder())
                .addItemBinder(GrassPackageType.class, new GrassPackageBinder())
                .addItemBinder(GrassAccessoriesType.class, new GrassAccessoriesBinder())
                .addItemBinder(GrassNumberPackageType.class, new GrassNumberPackageTypeBinder())
                .addItemBinder(GrassPowerType.class, new GrassPowerTypeBinder())
                .addItemBinder(GrassPilllType.class, new GrassPilllTypeBinder())
                .addItemBinder(GrassPillllSpecificationType.class, new GrassPillllSpecificationTypeBinder())
                .addItemBinder(HospitalGrassTakeDateType.class, new HospitalGrassTakeDateTypeBinder())
                .addItemBinder(HospitalGrassFrequencyType.class, new HospitalGrassFrequencyTypeBinder())
        ;

        // Vertical list: the form rows appear top to bottom in the order initModeData adds them.
        rvMedical.setLayoutManager(new LinearLayoutManager(this));
        rvMedical.setAdapter(adapter);
    }

    /**
     * Builds the ordered rows for the current type and hands them over in one setList call,
     * replacing any rows set before. A type matching no branch gives an empty form.
     */
    public void initModeData() {
        List<Object> data = new ArrayList<>();
        // The rows differ per type, and each row's class selects its binder from initView. Number
        // rows write to the field named by their type key, so two rows with the same key
        // share one value.
        if (type == 4) {
            // For a radio row the second argument names the dictionary list. For an InputNumType
            // row the third argument is the type key that InputNumTypeBinder matches.
            data.add(new GrassGranuleType("用药方式", "GRASS_GRANULE_TYPE"));
            data.add(new InputNumType("贴数", "贴", "tie"));
            data.add(new GrassTakeModeType("服用方式", "请选择服用方式"));
            data.add(new GrassTakeDateType("服用时间", "请选择服用时间"));
            data.add(new GrassTakeTabooType("服用禁忌", "请选择服用禁忌"));
            data.add(new DoctorAdviceType("医嘱", "请选择医嘱"));
        } else if (type == 6) {
            data.add(new GrassGranuleType("用药方式", "GRASS_GRANULE_TYPE"));
            data.add(new GrassDecotingType("是否代煎", "GRASS_DECOTING"));
            // Key "tie" writes unit_tie, which both type 6 paths send as pasteNum. Typing "3" here
            // sends "3".
            data.add(new InputNumType("贴数", "贴", "tie"));
            data.add(new GrassPiecesType("服用方式", "请选择服用方式"));
            data.add(new GrassTakeDateType("服用时间", "请选择服用时间"));
            data.add(new GrassTakeTabooType("服用禁忌", "请选择服用禁忌"));
            data.add(new DoctorAdviceType("医嘱", "请选择医嘱"));
        } else if (type == 7) {
            data.add(new GaoPackageType("包装方式", "请选择包装方式"));
            // Built without a title or hint because the accessory binder draws only its list and
            // its add button.
            data.add(new GrassAccessoriesType());
            data.add(new GrassNumberPackageType("出膏方式", "请选择出膏方式"));
            data.add(new DoctorAdviceType("医嘱", "请选择医嘱"));
        } else if (type == 3) {
            data.add(new GrassPilllType("丸剂类型", "GRASS_PILLLL_TYPE"));
            data.add(new InputNumType("贴数", "贴", "tie"));
            // Type 3 has four number rows with the distinct keys tie, ci, ke and day, so each
            // fills its own field. Typing "2" in this row sets unit_ci to "2".
            data.add(new InputNumType("每天服用", "次", "ci"));
            data.add(new InputNumType("每次服用", "g", "ke"));
            data.add(new InputNumType("服用天数", "天", "day"));
            data.add(new GrassTakeDateType("服用时间", "请选择服用时间"));
            data.add(new DoctorAdviceType("医嘱", "请选择医嘱"));
        } else if (type == 2) {
            data.add(new InputNumType("贴数", "贴", "tie"));
            data.add(new GrassGranuleType("丸剂规格", "GRASS_PILLLL_SPECIFICATION"));
            data.add(new InputNumType("每天服用", "次", "ci"));
            // Key "keli" is used only by type 2 and is the only row that writes unit_keli.
            data.add(new InputNumType("每次服用", "颗", "keli"));
            data.add(new GrassTakeDateType("服用时间", "请选择服用时间"));
            data.add(new DoctorAdviceType("医嘱", "请选择医嘱"));
        } else if (type == 8) {
            data.add(new GrassPowerType("粉剂类型", "请选择粉剂类型"));
            data.add(new InputNumType("贴数", "贴", "tie"));
            data.add(new InputNumType("每天服用", "次", "ci"));
            data.add(new InputNumType("每次服用", "g", "ke"));
            data.add(new GrassTakeDateType("服用时间", "请选择服用时间"));
            data.add(new DoctorAdviceType("医嘱", "请选择医嘱"));
        } else if (type == 5) {

            data.add(new GaoPackageType("包装方式", "请选择包装方式"));
            data.add(new GrassAccessoriesType());
            // Type 5 reuses the row classes of type 7 with different labels, so it writes the same
            // two package fields and the same accessory list.
            data.add(new GrassNumberPackageType("出膏包数", "请选择出膏包数"));
            data.add(new DoctorAdviceType("医嘱", "请选择医嘱"));
        } else if (type == 9) {

            data.add(new InputNumType("贴数", "贴", "tie"));
            // The hospital rows write hospital_grass_take_mode and hospital_grass_frequency, the
            // two fields that type 9 requires before sending.
            data.add(new HospitalGrassTakeDateType("服用方式", "请选择服用方式"));
            data.add(new HospitalGrassFrequencyType("用药频率", "请选择用药频率"));
            data.add(new GrassTakeTabooType("服用禁忌", "请选择服用禁忌"));
            data.add(new DoctorAdviceType("医嘱", "请选择医嘱"));
        }
        // Replaces the adapter's whole list. Each row then binds through the binder registered for
        // its class in initView.
        adapter.setList(data);
    }


    /**
     * Asks OperaManager for the dictionary lists of the radio rows that the type shows. Types 7,
     * 5, 8 and 9 have no radio rows and request nothing here.
     */
    private void initMode() {
        if (type == 4) {
            //颗粒剂  初始化 方式
            OperaManager.getInstance().getGrassData("GRASS_GRANULE_TYPE");
        } else if (type == 6) {
            //中药汤剂 初始化 方式
            OperaManager.getInstance().getGrassData("GRASS_GRANULE_TYPE");
            // Type 6 is the only type with a decoction radio row, so it is the only one that asks
            // for this key.
            OperaManager.getInstance().getGrassData("GRASS_DECOTING");
        } else if (type == 3) {
            //丸剂类型 初始化
            OperaManager.getInstance().getGrassData("GRASS_PILLll_TYPE");
        } else if (type == 2) {
            //丸剂规格 初始化
            OperaManager.getInstance().getGrassData("GRASS_PILLll_SPECIFICATION");
        }

    }

    /**
     * Radio row: shows the entries stored as JSON in SPManager under the granule key in a
     * horizontal list. A tap marks one entry and stores its value in grass_granule_type.
     */
    private final class GrassGranuleTypeBinder extends QuickItemBinder<GrassGranuleType> {

        @Override
        public void convert(@NotNull BaseViewHolder holder, GrassGranuleType data) {
            holder.setText(R.id.tv_title, data.getTitle());
            RecyclerView rv = holder.getView(R.id.rv);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            //设置为横向滑动
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            rv.setLayoutManager(layoutManager);
            // The list is parsed fresh on every bind, so check marks reset when the row rebinds,
            // while grass_granule_type keeps the last pick.
            List<DictBean> dictBeans = JSON.parseArray(SPManager.sGetString("GRASS_GRANULE_TYPE"), DictBean.class);
            InspetRadioAdapter adapter = new InspetRadioAdapter(dictBeans);
            rv.setAdapter(adapter);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {
                    // Clears every mark before setting the tapped one, so at most one entry in
                    // this row is ever marked.
                    for (int i = 0; i < dictBeans.size(); i++) {
                        dictBeans.get(i).setCheck(false);

                    }
                    dictBeans.get(position).setCheck(true);
                    adapter.notifyDataSetChanged();
                    // Stores the entry's value, not its shown label, and the value is what type 6
                    // sends as useDrugWay.
                    grass_granule_type = dictBeans.get(position).getValue();
                }
            });
        }

        @NotNull
        @Override
        public int getLayoutId() {
            // The same layout serves every radio row, and each one has a title and a list with the
            // id rv.
            return R.layout.item_ins_grass_granule_type;
        }

        /**
         * Left empty: clicks inside the row are handled by the listeners that convert attaches.
         */
        @Override
        public void onClick(@NotNull BaseViewHolder holder, @NotNull View view, @NotNull GrassGranuleType data, int position) {

        }
    }

    /**
     * 数量输入
     */
    private final class InputNumTypeBinder extends QuickItemBinder<InputNumType> {

        /**
         * Sets the unit and title, then adds a TextWatcher bound to this row's data, so the row's
         * type key chooses which field a typed number goes to.
         */
        @Override
        public void convert(@NotNull BaseViewHolder holder, InputNumType data) {
            holder.setText(R.id.tv_num_title2, data.getUnit())
                    .setText(R.id.tv_num_title, data.getTitle());
            EditText editText = holder.getView(R.id.ed_num);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Empty text is ignored, so deleting the number keeps the previous value in
                    // its field. The row's type key decides which field is written. A key
                    // other than the five checked here writes nothing.
                    if (!TextUtils.isEmpty(s)) {
                        // The text is stored as a string without parsing, so whatever the EditText
                        // accepts is sent exactly as typed.
                        if (data.getType().equals("ke")) {
                            unit_ke = s.toString();
                        }
                        if (data.getType().equals("keli")) {
                            unit_keli = s.toString();
                        }
                        if (data.getType().equals("ci")) {
                            unit_ci = s.toString();
                        }
                        if (data.getType().equals("day")) {
                            unit_day = s.toString();
                        }
                        // Example: typing "5" in a row with key "tie" sets unit_tie to "5".
                        // Clearing the box leaves "5" in place, because empty text is skipped.
                        if (data.getType().equals("tie")) {
                            unit_tie = s.toString();
                        }
                    }
                }
            });
        }

        @NotNull
        @Override
        public int getLayoutId() {
            // Layout with the number box ed_num and the two labels tv_num_title and tv_num_title2.
            return R.layout.item_ins_edit_input_num;
        }

        @Override
        public void onClick(@NotNull BaseViewHolder holder, @NotNull View view, @NotNull InputNumType data, int position) {

        }
    }

    /**
     * 丸剂类型
     */
    private final class GrassPilllTypeBinder extends QuickItemBinder<GrassPilllType> {

        /**
         * Radio row whose entries come from the row object's own list rather than from SPManager.
         * Check marks stay on that object and survive a rebind.
         */
        @Override
        public void convert(@NotNull BaseViewHolder holder, GrassPilllType data) {
            holder.setText(R.id.tv_title, data.getTitle());
            RecyclerView rv = holder.getView(R.id.rv);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            //设置为横向滑动
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            rv.setLayoutManager(layoutManager);
            JSON.parseArray(SPManager.sGetString("GRASS_PILLll_TYPE"), DictBean.class);
            InspetRadioAdapter adapter = new InspetRadioAdapter(data.getList());
            rv.setAdapter(adapter);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {
                    // Clears all marks and then marks the tapped entry, so the row keeps a single
                    // choice.
                    for (int i = 0; i < data.getList().size(); i++) {
                        data.getList().get(i).setCheck(false);

                    }
                    data.getList().get(position).setCheck(true);
                    adapter.notifyDataSetChanged();
                    // The pick is stored only when the row's type key equals this exact lower-case
                    // string, since equals is case-sensitive.
                    if (data.getType().equals("grass_pillll_type")) {
                        grass_pillll_type = data.getList().get(position).getValue();
                    }
                }
            });
        }

        @NotNull
        @Override
        public int getLayoutId() {
            return R.layout.item_ins_grass_granule_type;
        }

        @Override
        public void onClick(@NotNull BaseViewHolder holder, @NotNull View view, @NotNull GrassPilllType data, int position) {

        }
    }

    /**
     * 丸剂规格
     */
    private final class GrassPillllSpecificationTypeBinder extends QuickItemBinder<GrassPillllSpecificationType> {

        /**
         * Radio row for the pill specification list, read from SPManager under its own key and
         * parsed again on each bind.
         */
        @Override
        public void convert(@NotNull BaseViewHolder holder, GrassPillllSpecificationType data) {
            holder.setText(R.id.tv_title, data.getTitle());
            RecyclerView rv = holder.getView(R.id.rv);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            //设置为横向滑动
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            rv.setLayoutManager(layoutManager);
            List<DictBean> dictBeans = JSON.parseArray(SPManager.sGetString("GRASS_PILLll_SPECIFICATION"), DictBean.class);
            InspetRadioAdapter adapter = new InspetRadioAdapter(dictBeans);
            rv.setAdapter(adapter);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {
                    // Resets every mark, then marks the tapped entry and redraws the list.
                    for (int i = 0; i < dictBeans.size(); i++) {
                        dictBeans.get(i).setCheck(false);

                    }
                    dictBeans.get(position).setCheck(true);
                    adapter.notifyDataSetChanged();
                    grass_decoting = dictBeans.get(position).getValue();
                }
            });
        }

        @NotNull
        @Override
        public int getLayoutId() {
            return R.layout.item_ins_grass_granule_type;
        }

        @Override
        public void onClick(@NotNull BaseViewHolder holder, @NotNull View view, @NotNull GrassPillllSpecificationType data, int position) {

        }
    }

    /**
     * 粉剂类型
     */
    private final class GrassPowerTypeBinder extends QuickItemBinder<GrassPowerType> {

        /**
         * Dialog row for the powder type. A tap on the row opens a single-choice dialog, and a
         * non-empty key it returns goes into grass_powder_type and is shown in tv_content.
         */
        @Override
        public void convert(@NotNull BaseViewHolder holder, GrassPowerType data) {
            holder.setText(R.id.tv_title, data.getTitle());
            TextView tv_content = holder.getView(R.id.tv_content);
            tv_content.setHint(data.getHint());

            // A new dialog and a new listener are built on every bind. The click listener below
            // captures the one from the latest bind.
            DictSingleDialog.Builder builder = new DictSingleDialog.Builder();
            builder.setCustom(true);
            builder.setTitle("选择粉剂类型");
            builder.setDict_type("GRASS_POWDER_TYPE ");
            DictSingleDialog dialog = builder.build();
            dialog.setOnCntentClickListener(new DictSingleDialog.OnContentClickListener() {
                @Override
                public void onContent(String key, String value, String msg) {
                    // An empty key, as from a dismissed dialog, is ignored, so the previous pick
                    // and the shown text stay.
                    if (!TextUtils.isEmpty(key)) {
                        grass_powder_type = key;
                        tv_content.setText(key);
                    }

                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // view.getContext() must be a FragmentActivity for the cast to succeed,
                    // because the dialog needs its fragment manager.
                    FragmentActivity activity = (FragmentActivity) view.getContext();
                    dialog.show(activity.getSupportFragmentManager(), "GRASS_POWDER_TYPE ");
                }
            });

        }

        @NotNull
        @Override
        public int getLayoutId() {
            return R.layout.item_ins_grass_take_mode_type;
        }

        @Override
        public void onClick(@NotNull BaseViewHolder holder, @NotNull View view, @NotNull GrassPowerType data, int position) {

        }
    }


    /**
     * 中药汤剂
     */
    private final class GrassPiecesTypeBinder extends QuickItemBinder<GrassPiecesType> {

        /**
         * Dialog row for the take mode of type 6. The chosen key is stored in grass_pieces_type,
         * which type 6 sends as medicineWay.
         */
        @Override
        public void convert(@NotNull BaseViewHolder holder, GrassPiecesType data) {
            holder.setText(R.id.tv_title, data.getTitle());
            TextView tv_content = holder.getView(R.id.tv_content);
            tv_content.setHint(data.getHint());

            DictSingleDialog.Builder builder = new DictSingleDialog.Builder();
            builder.setCustom(true);
            builder.setTitle("选择服用方式");
            builder.setDict_type("GRASS_PIECES_TYPE");
            DictSingleDialog dialog = builder.build();
            dialog.setOnCntentClickListener(new DictSingleDialog.OnContentClickListener() {
                @Override
                public void onContent(String key, String value, String msg) {
                    // Both the field and the shown text change only for a non-empty key, so the
                    // two stay in step.
                    if (!TextUtils.isEmpty(key)) {
                        grass_pieces_type = key;
                        tv_content.setText(key);

                    }

                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag passed to show matches the dictionary type given to the builder.
                    FragmentActivity activity = (FragmentActivity) view.getContext();
                    dialog.show(activity.getSupportFragmentManager(), "GRASS_PIECES_TYPE");
                }
            });


        }

        @NotNull
        @Override
        public int getLayoutId() {
            return R.layout.item_ins_grass_take_mode_type;
        }

        @Override
        public void onClick(@NotNull BaseViewHolder holder, @NotNull View view, @NotNull GrassPiecesType data, int position) {

        }
    }


    /**
     * 服用时间
     */
    private final class GrassTakeDateTypeBinder extends QuickItemBinder<GrassTakeDateType> {

        /**
         * Dialog row for the take time. The key goes into grass_take_date, which type 6 sends as
         * medicineTime.
         */
        @Override
        public void convert(@NotNull BaseViewHolder holder, GrassTakeDateType data) {
            holder.setText(R.id.tv_title, data.getTitle());
            TextView tv_content = holder.getView(R.id.tv_content);
            tv_content.setHint(data.getHint());

            DictSingleDialog.Builder builder = new DictSingleDialog.Builder();
            builder.setCustom(true);
            builder.setTitle("选择服用时间");
            builder.setDict_type("GRASS_TAKE_DATE");
            DictSingleDialog dialog = builder.build();
            dialog.setOnCntentClickListener(new DictSingleDialog.OnContentClickListener() {
                @Override
                public void onContent(String key, String value, String msg) {
                    // Stores the key the dialog returns. The value and msg arguments are not used
                    // here.
                    if (!TextUtils.isEmpty(key)) {
                        grass_take_date = key;
                        tv_content.setText(key);
                    }

                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each tap shows the dialog built in the latest bind of this row.
                    FragmentActivity activity = (FragmentActivity) view.getContext();
                    dialog.show(activity.getSupportFragmentManager(), "GRASS_TAKE_DATE");
                }
            });
        }

        @NotNull
        @Override
        public int getLayoutId() {
            return R.layout.item_ins_grass_take_mode_type;
        }

        @Override
        public void onClick(@NotNull BaseViewHolder holder, @NotNull View view, @NotNull GrassTakeDateType data, int position) {

        }
    }


    /**
     * 服用方式and剂量
     */
    private final class GrassTakeModeTypeBinder extends QuickItemBinder<GrassTakeModeType> {

        /**
         * Dialog row for the take mode of type 4. The chosen key is stored in grass_take_mode.
         */
        @Override
        public void convert(@NotNull BaseViewHolder holder, GrassTakeModeType data) {
            holder.setText(R.id.tv_title, data.getTitle());
            TextView tv_content = holder.getView(R.id.tv_content);
            tv_content.setHint(data.getHint());

            DictSingleDialog.Builder builder = new DictSingleDialog.Builder();
            builder.setCustom(true);
            builder.setTitle("选择服用方式");
            builder.setDict_type("GRASS_TAKE_MODE");
            DictSingleDialog dialog = builder.build();
            dialog.setOnCntentClickListener(new DictSingleDialog.OnContentClickListener() {
                @Override
                public void onContent(String key, String value, String msg) {
                    // A non-empty key both updates the field and replaces the hint shown in
                    // tv_content.
                    if (!TextUtils.isEmpty(key)) {
                        grass_take_mode = key;
                        tv_content.setText(key);
                    }

                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentActivity activity = (FragmentActivity) view.getContext();
                    dialog.show(activity.getSupportFragmentManager(), "GRASS_TAKE_MODE");
                }
            });
        }

        @NotNull
        @Override
        public int getLayoutId() {
            return R.layout.item_ins_grass_take_mode_type;
        }

        @Override
        public void onClick(@NotNull BaseViewHolder holder, @NotNull View view, @NotNull GrassTakeModeType data, int position) {

        }
    }


    /**
     * 膏方出膏方式
     */
    private final class GrassNumberPackageTypeBinder extends QuickItemBinder<GrassNumberPackageType> {

        /**
         * Dialog row for the paste output. The key goes into grass_number_package, which type 7
         * sends as the ointment value.
         */
        @Override
        public void convert(@NotNull BaseViewHolder holder, GrassNumberPackageType data) {
            holder.setText(R.id.tv_title, data.getTitle());
            TextView tv_content = holder.getView(R.id.tv_content);
            tv_content.setHint(data.getHint());

            DictSingleDialog.Builder builder = new DictSingleDialog.Builder();
            builder.setCustom(true);
            builder.setTitle("选择出膏包数");
            builder.setDict_type("GRASS_NUMBER_PACKAGE");
            DictSingleDialog dialog = builder.build();
            dialog.setOnCntentClickListener(new DictSingleDialog.OnContentClickListener() {
                @Override
                public void onContent(String key, String value, String msg) {
                    // Stored as returned. Types 5 and 7 use this same row class, so both write
                    // this one field.
                    if (!TextUtils.isEmpty(key)) {
                        grass_number_package = key;

                        tv_content.setText(key);
                    }

                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentActivity activity = (FragmentActivity) view.getContext();
                    dialog.show(activity.getSupportFragmentManager(), "GRASS_NUMBER_PACKAGE");
                }
            });

        }

        @NotNull
        @Override
        public int getLayoutId() {
            return R.layout.item_ins_grass_take_mode_type;
        }

        @Override
        public void onClick(@NotNull BaseViewHolder holder, @NotNull View view, @NotNull GrassNumberPackageType data, int position) {

        }
    }


    /**
     * 膏方包装方式
     */
    private final class GrassGaoPackageBinder extends QuickItemBinder<GaoPackageType> {

        /**
         * Dialog row for the paste packaging. Unlike most dialog rows it builds its dialog with
         * setCustom(false), and the key goes into grass_gao_package_method.
         */
        @Override
        public void convert(@NotNull BaseViewHolder holder, GaoPackageType data) {
            holder.setText(R.id.tv_title, data.getTitle());
            TextView tv_content = holder.getView(R.id.tv_content);
            tv_content.setHint(data.getHint());

            DictSingleDialog.Builder builder = new DictSingleDialog.Builder();
            builder.setCustom(false);
            builder.setTitle("选择包装方式");
            builder.setDict_type("GRASS_GAO_PACKAGE_METHOD");
            DictSingleDialog dialog = builder.build();
            dialog.setOnCntentClickListener(new DictSingleDialog.OnContentClickListener() {
                @Override
                public void onContent(String key, String value, String msg) {
                    // Type 7 sends this field as packaging without checking it, so it goes out as
                    // "" when never picked.
                    if (!TextUtils.isEmpty(key)) {
                        grass_gao_package_method = key;

                        tv_content.setText(key);
                    }

                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentActivity activity = (FragmentActivity) view.getContext();
                    dialog.show(activity.getSupportFragmentManager(), "GRASS_GAO_PACKAGE_METHOD");
                }
            });
        }

        @NotNull
        @Override
        public int getLayoutId() {
            return R.layout.item_ins_grass_take_mode_type;
        }

        @Override
        public void onClick(@NotNull BaseViewHolder holder, @NotNull View view, @NotNull GaoPackageType data, int position) {

        }
    }

    /**
     * 普方包装方式
     */
    private final class GrassPackageBinder extends QuickItemBinder<GrassPackageType> {

        /**
         * Dialog row for the general package method. It also uses setCustom(false), and its key
         * goes into grass_package_method.
         */
        @Override
        public void convert(@NotNull BaseViewHolder holder, GrassPackageType data) {
            holder.setText(R.id.tv_title, data.getTitle());
            TextView tv_content = holder.getView(R.id.tv_content);
            tv_content.setHint(data.getHint());

            DictSingleDialog.Builder builder = new DictSingleDialog.Builder();
            builder.setCustom(false);
            builder.setTitle("选择包装方式");
            builder.setDict_type("GRASS_PACKAGE_METHOD");
            DictSingleDialog dialog = builder.build();
            dialog.setOnCntentClickListener(new DictSingleDialog.OnContentClickListener() {
                @Override
                public void onContent(String key, String value, String msg) {
                    // A non-empty key replaces the field and the shown text together.
                    if (!TextUtils.isEmpty(key)) {
                        grass_package_method = key;

                        tv_content.setText(key);
                    }

                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentActivity activity = (FragmentActivity) view.getContext();
                    dialog.show(activity.getSupportFragmentManager(), "GRASS_PACKAGE_METHOD");
                }
            });
        }

        @NotNull
        @Override
        public int getLayoutId() {
            return R.layout.item_ins_grass_take_mode_type;
        }

        @Override
        public void onClick(@NotNull BaseViewHolder holder, @NotNull View view, @NotNull GrassPackageType data, int position) {

        }
    }


    /**
     * 禁忌
     */
    private final class GrassTakeTabooTypeBinder extends QuickItemBinder<GrassTakeTabooType> {

        /**
         * Multi-choice dialog row for the taboos. setNone(true) is passed to the builder, and the
         * returned key string is stored whole in grass_take_taboo, which types 6 and 9 send and
         * type 9 requires.
         */
        @Override
        public void convert(@NotNull BaseViewHolder holder, GrassTakeTabooType data) {
            holder.setText(R.id.tv_title, data.getTitle());
            TextView tv_content = holder.getView(R.id.tv_content);
            tv_content.setHint(data.getHint());

            DictMultiDialog.Builder builder = new DictMultiDialog.Builder();
            builder.setNone(true);
            builder.setTitle("选择服用禁忌(可多选)");
            builder.setDict_type("GRASS_TAKE_TABOO");
            DictMultiDialog dialog = builder.build();
            dialog.setOnCntentClickListener(new DictMultiDialog.OnContentClickListener() {
                @Override
                public void onContent(String key, String value, String msg) {
                    // The key is kept as the dialog returns it, with no splitting, so a multi-pick
                    // goes out as one string.
                    if (!TextUtils.isEmpty(key)) {
                        grass_take_taboo = key;

                        tv_content.setText(key);
                    }

                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentActivity activity = (FragmentActivity) view.getContext();
                    if (dialog != null) {
                        // Hands the current taboo string back before showing, so the dialog can
                        // open with the earlier picks.
                        dialog.setSelectMsg(grass_take_taboo);
                        dialog.show(activity.getSupportFragmentManager(), "GRASS_TAKE_TABOO");
                    } else {
                        dialog.show(activity.getSupportFragmentManager(), "GRASS_TAKE_TABOO");
                    }
                }
            });

        }

        @NotNull
        @Override
        public int getLayoutId() {
            return R.layout.item_ins_grass_take_mode_type;
        }

        @Override
        public void onClick(@NotNull BaseViewHolder holder, @NotNull View view, @NotNull GrassTakeTabooType data, int position) {

        }
    }


    /**
     * 医嘱
     */
    private final class DoctorAdviceTypeBinder extends QuickItemBinder<DoctorAdviceType> {

        /**
         * Dialog row for the doctor advice. The chosen key goes into grass_doctor_advice, which
         * every send branch includes and type 9 requires.
         */
        @Override
        public void convert(@NotNull BaseViewHolder holder, DoctorAdviceType data) {
            holder.setText(R.id.tv_title, data.getTitle());
            TextView tv_content = holder.getView(R.id.tv_content);
            tv_content.setHint(data.getHint());

            DictSingleDialog.Builder builder = new DictSingleDialog.Builder();
            builder.setCustom(true);
            builder.setTitle("选择医嘱");
            builder.setDict_type("DOCTOR_ADVICE");
            DictSingleDialog dialog = builder.build();
            dialog.setOnCntentClickListener(new DictSingleDialog.OnContentClickListener() {
                @Override
                public void onContent(String key, String value, String msg) {
                    // An empty key leaves the earlier advice in place, so a dismissed dialog never
                    // clears a pick.
                    if (!TextUtils.isEmpty(key)) {
                        grass_doctor_advice = key;

                        tv_content.setText(key);
                    }

                }
            });


            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Shown on the activity's fragment manager under the DOCTOR_ADVICE tag.
                    FragmentActivity activity = (FragmentActivity) view.getContext();

                    dialog.show(activity.getSupportFragmentManager(), "DOCTOR_ADVICE");

                }
            });

        }

        @NotNull
        @Override
        public int getLayoutId() {
            return R.layout.item_ins_grass_take_mode_type;
        }

        @Override
        public void onClick(@NotNull BaseViewHolder holder, @NotNull View view, @NotNull DoctorAdviceType data, int position) {

        }
    }

    /**
     * 选择辅料
     */
    private final class GrassAccessoriesBinder extends QuickItemBinder<GrassAccessoriesType> {

        /**
         * Accessory row: a vertical list over mFuliaoBeanList and an add button that opens a
         * multi-choice dialog. Every pick appends new entries to that shared list.
         */
        @Override
        public void convert(@NotNull BaseViewHolder holder, GrassAccessoriesType data) {
            RecyclerView rv_fuliao = holder.getView(R.id.rv_fuliao);

            rv_fuliao.setLayoutManager(new LinearLayoutManager(getContext()));

            // A new adapter is built on every bind, but it always wraps the one shared list, so
            // entries added earlier appear again after a rebind.
            FuliaoAdapter fuliaoAdapter = new FuliaoAdapter(mFuliaoBeanList);

            rv_fuliao.setAdapter(fuliaoAdapter);

            QMUIRoundRelativeLayout btn_add_fuliao = holder.getView(R.id.btn_add_fuliao);

            DictMultiDialog.Builder builder = new DictMultiDialog.Builder();
            builder.setTitle("选择辅料方式");
            builder.setDict_type("GRASS_ACCESSORIES");
            DictMultiDialog dialog = builder.build();
            dialog.setOnCntentClickListener(new DictMultiDialog.OnContentClickListener() {
                @Override
                public void onContent(String key, String value, String msg) {
                    if (!TextUtils.isEmpty(key)) {
                        // Splits a multi-pick on commas. Example: key "A,B" appends two entries,
                        // named A and B, each with dosage "1".
                        if (key.contains(",")) {
                            String[] split = key.split(",");
                            for (int i = 0; i < split.length; i++) {
                                ChineseDrugBean chineseDrugBean = new ChineseDrugBean();
                                chineseDrugBean.setName(split[i]);
                                chineseDrugBean.setDosage("1");
                                // Entries are appended with no duplicate check, so picking the
                                // same accessory twice lists it twice and sends it twice.
                                mFuliaoBeanList.add(chineseDrugBean);
                            }
                            fuliaoAdapter.notifyDataSetChanged();
                        } else {
                            ChineseDrugBean chineseDrugBean = new ChineseDrugBean();
                            chineseDrugBean.setName(key);
                            chineseDrugBean.setDosage("1");
                            mFuliaoBeanList.add(chineseDrugBean);
                            // notifyDataSetChanged redraws the adapter built in this bind, which
                            // is the one captured by this listener.
                            fuliaoAdapter.notifyDataSetChanged();
                        }

                    }

                }
            });

            btn_add_fuliao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the add button opens the dialog. Taps elsewhere on the row do nothing.
                    FragmentActivity activity = (FragmentActivity) view.getContext();

                    dialog.show(activity.getSupportFragmentManager(), "GRASS_ACCESSORIES");

                }
            });
        }

        @NotNull
        @Override
        public int getLayoutId() {
            return R.layout.item_ins_grass_acessories;
        }

        @Override
        public void onClick(@NotNull BaseViewHolder holder, @NotNull View view, @NotNull GrassAccessoriesType data, int position) {

        }
    }


    /**
     * 医院版--服用方式and剂量
     */
    private final class HospitalGrassTakeDateTypeBinder extends QuickItemBinder<HospitalGrassTakeDateType> {

        /**
         * Hospital dialog row for the take mode. The key goes into hospital_grass_take_mode, which
         * type 9 requires and sends as medicineWay.
         */
        @Override
        public void convert(@NotNull BaseViewHolder holder, HospitalGrassTakeDateType data) {

            holder.setText(R.id.tv_title, data.getTitle());
            TextView tv_content = holder.getView(R.id.tv_content);
            tv_content.setHint(data.getHint());

            DictSingleDialog.Builder builder = new DictSingleDialog.Builder();
            builder.setCustom(true);
            builder.setTitle("选择服用方式");
            builder.setDict_type("HOSPITAL_GRASS_TAKE_DATE");
            DictSingleDialog dialog = builder.build();
            dialog.setOnCntentClickListener(new DictSingleDialog.OnContentClickListener() {
                @Override
                public void onContent(String key, String value, String msg) {
                    // This field starts as "", so type 9 cannot send until this dialog has
                    // returned a non-empty key.
                    if (!TextUtils.isEmpty(key)) {
                        hospital_grass_take_mode = key;
                        tv_content.setText(key);
                    }

                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Shown under the HOSPITAL_GRASS_TAKE_DATE tag, the same value given to
                    // setDict_type.
                    FragmentActivity activity = (FragmentActivity) view.getContext();
                    dialog.show(activity.getSupportFragmentManager(), "HOSPITAL_GRASS_TAKE_DATE");
                }
            });
        }

        @NotNull
        @Override
        public int getLayoutId() {
            return R.layout.item_ins_grass_take_mode_type;
        }

        @Override
        public void onClick(@NotNull BaseViewHolder holder, @NotNull View view, @NotNull HospitalGrassTakeDateType data, int position) {

        }
    }


    /**
     * 用药频率
     */
    private final class HospitalGrassFrequencyTypeBinder extends QuickItemBinder<HospitalGrassFrequencyType> {

        /**
         * Hospital dialog row for the dosing frequency. The key goes into
         * hospital_grass_frequency, which type 9 requires and sends as medicineTime.
         */
        @Override
        public void convert(@NotNull BaseViewHolder holder, HospitalGrassFrequencyType data) {
            holder.setText(R.id.tv_title, data.getTitle());
            TextView tv_content = holder.getView(R.id.tv_content);
            tv_content.setHint(data.getHint());

            DictSingleDialog.Builder builder = new DictSingleDialog.Builder();
            builder.setCustom(true);
            builder.setTitle("选择用药频率");
            builder.setDict_type("HOSPITAL_GRASS_FREQUENCY");
            DictSingleDialog dialog = builder.build();
            dialog.setOnCntentClickListener(new DictSingleDialog.OnContentClickListener() {
                @Override
                public void onContent(String key, String value, String msg) {
                    // A non-empty key fills the field and replaces the hint in tv_content.
                    if (!TextUtils.isEmpty(key)) {
                        hospital_grass_frequency = key;
                        tv_content.setText(key);
                    }

                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row's context is cast to reach the fragment manager the dialog is shown
                    // on.
                    FragmentActivity activity = (FragmentActivity) view.getContext();
                    dialog.show(activity.getSupportFragmentManager(), "HOSPITAL_GRASS_FREQUENCY");
                }
            });
        }

        @NotNull
        @Override
        public int getLayoutId() {
            return R.layout.item_ins_grass_take_mode_type;
        }

        @Override
        public void onClick(@NotNull BaseViewHolder holder, @NotNull View view, @NotNull HospitalGrassFrequencyType data, int position) {

        }
    }

    /**
     * Read-only grid cell showing the herb name and its dosage with a "g" suffix; for example,
     * dosage "10" shows as "10g".
     */
    class HerbsAdapter extends BaseQuickAdapter<ChineseDrugBean, BaseViewHolder> {

        public HerbsAdapter(List<ChineseDrugBean> data) {
            super(R.layout.item_grid_herbs, data);
        }

        @Override
        protected void convert(@NotNull BaseViewHolder holder, ChineseDrugBean item) {
            holder.setText(R.id.tv_title, item.getName())
                    .setText(R.id.tv_unit, item.getDosage() + "g");
        }
    }


    List<DictBean> grass_granule_typeLi = new ArrayList<>();

    /**
     * Replaced in onCreate whenever extras exist, and sent as consultId on every request.
     */
    private String consultId = "";
    /**
     * Created in initView over mMedicinalBeanList.
     */
    private HerbsAdapter mHerbsAdapter;
    private String grass_type_name = "颗粒剂膏方";
    /**
     * Accessory entries shared by the accessory row, FuliaoAdapter and the type 7 message. The
     * dialog adds entries, and FuliaoAdapter edits their dosages and removes them.
     */
    private List<ChineseDrugBean> mFuliaoBeanList = new ArrayList<>();
    /**
     * Stays 9 only when there are no extras at all. With extras, onCreate replaces it with getInt,
     * which gives 0 for a missing key.
     */
    private int type = 9;

    /**
     * The picks of this screen; the inner binders below assign them. Each prescription starts from
     * these initial values.
     */
    private String grass_take_mode = "";
    private String grass_take_date = "";
    private String grass_pillll_type = "";
    private String grass_pieces_type = "";
    private String grass_number_package = "";
    private String grass_powder_type = "";
    private String grass_gao_package_method = "";
    private String unit_ke = "1";
    private String grass_accessories = "";
    private String grass_take_taboo = "";
    private String grass_doctor_advice = "";
    /**
     * The two radio rows start with these values, so type 6 sends them even when those rows are
     * never tapped.
     */
    private String grass_granule_type = "内服";
    private String grass_decoting = "代煎";
    private String grass_package_method = "";
    private String unit_keli = "1";
    private String unit_day = "1";
    private String unit_ci = "1";
    /**
     * Sent as pasteNum by types 6 and 9. Typed input replaces it only with non-empty text.
     */
    private String unit_tie = "1";
    /**
     * 医院版 用药频率 / 服用方式
     */
    private String hospital_grass_frequency = "";
    /**
     * Written by the hospital take-mode row and checked second in the type 9 send paths, right
     * after unit_tie.
     */
    private String hospital_grass_take_mode = "";


    /**
     * Radio row for decoction, filled from SPManager under GRASS_DECOTING. A tap stores the
     * entry's value in grass_decoting, which type 6 sends as waitDecoct.
     */
    private final class GrassDecotingTypeBinder extends QuickItemBinder<GrassDecotingType> {

        @Override
        public void convert(@NotNull BaseViewHolder holder, GrassDecotingType data) {
            holder.setText(R.id.tv_title, data.getTitle());
            RecyclerView rv = holder.getView(R.id.rv);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            //设置为横向滑动
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            rv.setLayoutManager(layoutManager);
            // Parsed on every bind, so earlier check marks are lost on a rebind while
            // grass_decoting keeps the pick.
            List<DictBean> dictBeans = JSON.parseArray(SPManager.sGetString("GRASS_DECOTING"), DictBean.class);
            InspetRadioAdapter adapter = new InspetRadioAdapter(dictBeans);
            rv.setAdapter(adapter);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {
                    // Clears every mark and then marks the tapped entry, so the row keeps one
                    // choice at a time.
                    for (int i = 0; i < dictBeans.size(); i++) {
                        dictBeans.get(i).setCheck(false);

                    }
                    dictBeans.get(position).setCheck(true);
                    adapter.notifyDataSetChanged();
                    grass_decoting = dictBeans.get(position).getValue();
                }
            });
        }

        @NotNull
        @Override
        public int getLayoutId() {
            return R.layout.item_ins_grass_granule_type;
        }

        @Override
        public void onClick(@NotNull BaseViewHolder holder, @NotNull View view, @NotNull GrassDecotingType data, int position) {

        }
    }


    /**
     * Editable list over mFuliaoBeanList. Each entry has a dosage box and a delete icon, and both
     * change the shared list that type 7 sends.
     */
    private class FuliaoAdapter extends BaseQuickAdapter<ChineseDrugBean, BaseViewHolder> {

        public FuliaoAdapter(List<ChineseDrugBean> data) {
            super(R.layout.item_add_herbs, data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, ChineseDrugBean item) {
            // Marks the holder as not recyclable, so its EditText and the watcher added below are
            // not handed to another accessory.
            baseViewHolder.setIsRecyclable(false);
            baseViewHolder.setText(R.id.tv_title, item.getName());
            EditText editText = baseViewHolder.getView(R.id.ed_num);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (!TextUtils.isEmpty(s.toString())) {
                        // Writes the dosage both to the bound item and to the list entry at the
                        // holder's position. Example: typing "3" in the second row sets that
                        // entry's dosage to "3", and clearing the box keeps "3".
                        item.setDosage(s.toString());
                        mFuliaoBeanList.get(baseViewHolder.getLayoutPosition()).setDosage(s.toString());
                    }
                }
            });

            // The delete icon removes the entry at the holder's current layout position.
            ImageView iv_del = baseViewHolder.getView(R.id.iv_del);
            iv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes from the shared list and redraws the whole list, so the next type 7
                    // request omits this accessory.
                    mFuliaoBeanList.remove(baseViewHolder.getLayoutPosition());
                    notifyDataSetChanged();
                }
            });

        }
    }
}
