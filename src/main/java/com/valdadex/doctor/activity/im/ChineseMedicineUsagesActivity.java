/*
 * Collects the usage and dosage for one medicine and hands the result back through EventBus.
 * `initView` reads a JSON drug list from the intent extras and shows the first drug. It seeds
 * `mMedicinalBean` with defaults, then wires the step counters and the dose field to write into
 * that bean. Each tappable row opens a dictionary dialog whose pick updates both a label and one
 * bean field. `btnPost` requires four of those picks, then posts the bean as JSON and closes.
 * Views must be bound before `initView` runs, because every listener is attached to a bound field.
 */
package com.valdadex.doctor.activity.im;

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
import com.valdadex.doctor.dialog.inspect.DictMultiDialog;
import com.valdadex.doctor.dialog.inspect.DictSingleDialog;
import com.valdadex.doctor.model.DrugNameBean;
import com.valdadex.doctor.model.inspect.MedicinalBean;
import com.valdadex.doctor.view.AmountView;
import com.lib.config.Constant;
import com.lib.event.RefreshDataEvent;
import com.lib.utils.CommonUtil;
import com.lib.utils.DataUtil;
import com.lib.utils.GsonUtils;
import com.lib.utils.ToastUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChineseMedicineUsagesActivity extends BaseActivity {

    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;

    @BindView(R.id.tv_drugs_title)
    TextView tvDrugsTitle;
    @BindView(R.id.tv_spec)
    TextView tvSpec;
    @BindView(R.id.amount_view)
    AmountView amountView;
    @BindView(R.id.tv_tujing)
    TextView tvTujing;
    @BindView(R.id.ed_jiliang)
    EditText edJiliang;
    @BindView(R.id.tv_unit)
    TextView tvUnit;
    @BindView(R.id.tv_pinglv)
    TextView tvPinglv;
    @BindView(R.id.amount_day)
    AmountView amountDay;
    @BindView(R.id.tv_tishi)
    TextView tvTishi;
    @BindView(R.id.btn_tishi)
    QMUIRoundRelativeLayout btnTishi;
    @BindView(R.id.tv_yizhu)
    TextView tvYizhu;
    @BindView(R.id.btn_yizhu)
    QMUIRoundRelativeLayout btnYizhu;

    /**
     * Starts empty and is replaced by the list parsed from the extras. Only its first element is
     * ever read.
     */
    List<DrugNameBean> mDrugList = new ArrayList<>();
    /**
     * Starts as a blank bean, so `initView` reads from an empty drug rather than skipping setup
     * when no list arrives.
     */
    DrugNameBean drugNameBean = new DrugNameBean();

    /**
     * Holds the form's state. Every listener and dialog callback writes here, and `btnPost`
     * serializes the whole object.
     */
    MedicinalBean mMedicinalBean=new MedicinalBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
     // Inflates with no parent and binds against that view before `setContentView`, so
     // ButterKnife's two-argument binding searches the inflated tree; `initView` then relies on
     // the bound fields.
     View  view = LayoutInflater.from(this).inflate(R.layout.activity_chinese_medicine_usages, null, false);
        ButterKnife.bind(this,view);
        setContentView(view);
        topbar.setTitle("用法用量");
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initView();
    }


    public void initView() {
        // The "data" extra is expected to be a JSON array of `DrugNameBean`; `fastjson` parses it.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String data = extras.getString("data");
            mDrugList = JSON.parseArray(data, DrugNameBean.class);
        }
        if (DataUtil.idNotNull(mDrugList)){
            drugNameBean=mDrugList.get(0);
        }

        // The drug id is turned into a string by concatenating "". Dose, count and duration
        // default to "1" and the unit to a preset value, so these fields need no user input;
        // `btnPost` checks only the four dialog-chosen fields.
        mMedicinalBean.setDrugId(drugNameBean.getDrugId()+"");
        mMedicinalBean.setName(drugNameBean.getName());
        mMedicinalBean.setType(1);
        mMedicinalBean.setDrugDose("1");
        mMedicinalBean.setDrugDoseUnit("粒");
        mMedicinalBean.setCount("1");
        mMedicinalBean.setDrugDuration("1");
        mMedicinalBean.setSpecifications(drugNameBean.getSpecifications());


        tvDrugsTitle.setText(drugNameBean.getName());
        tvSpec.setText(drugNameBean.getSpecifications());
        // Both counters store their int as a string, so stepping to 3 stores "3".
        amountView.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
            @Override
            public void onAmountChange(View view, int amount) {
                mMedicinalBean.setCount(amount + "");
            }
        });
        amountDay.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
            @Override
            public void onAmountChange(View view, int amount) {
                mMedicinalBean.setDrugDuration(String.valueOf(amount));
            }
        });
        edJiliang.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is ignored. If the user types "3" and then clears the field, the dose
                // stays "3"; until something non-empty is typed, the default "1" remains.
                if(!TextUtils.isEmpty(s.toString())){
                    mMedicinalBean.setDrugDose(s.toString());
                }
            }
        });
    }

    /**
     * Submits the form. If `CommonUtil.onClick()` reports true, the tap does nothing.
     */
    @OnClick(R.id.btn_post)
    void btnPost() {
        if (CommonUtil.onClick()) {
            return;
        }
        // The checks run in a fixed order: route, reminder, frequency, advice. The first empty one
        // shows a toast and stops, so at most one message appears per tap.
        if(TextUtils.isEmpty(mMedicinalBean.getDrugAdminRouteName())){
            ToastUtils.showToast("请选择给药途经");
            return;
        }
        if(TextUtils.isEmpty(mMedicinalBean.getUseDrugReminder())){
            ToastUtils.showToast("选择用药提示");
            return;
        }
        if(TextUtils.isEmpty(mMedicinalBean.getDrugUsingFreq())){
            ToastUtils.showToast("选择用药频率");
            return;
        }
        if(TextUtils.isEmpty(mMedicinalBean.getDoctorAdvice())){
            ToastUtils.showToast("请选择医嘱");
            return;
        }
        // The `WEB_CLOSE` event is posted before the data event, which is tagged with this class's
        // name and carries the Gson JSON of `mMedicinalBean`; the activity finishes only after
        // both are posted.
        EventBus.getDefault().post(new RefreshDataEvent(Constant.WEB_CLOSE));
        EventBus.getDefault().post(new RefreshDataEvent("ChineseMedicineUsagesActivity",GsonUtils.toJsonString(mMedicinalBean)));
        finish();
    }
    @OnClick(R.id.btn_add_tujing)
    void routeDialog() {
        DictSingleDialog.Builder builder = new DictSingleDialog.Builder();
        builder.setCustom(true);
        builder.setTitle("选择用药途径");
        builder.setDict_type("ROUTE_OF_ADMINISTRATION");
        DictSingleDialog  dialog = builder.build();
        dialog.setOnCntentClickListener(new DictSingleDialog.OnContentClickListener() {
            @Override
            public void onContent(String txt, String codeNum, String txtLabel) {
                // An empty pick leaves the previous label and bean value untouched; the same guard
                // appears in each dialog callback below.
                if(!TextUtils.isEmpty(txt)){
                    tvTujing.setText(txt);
                    mMedicinalBean.setDrugAdminRouteName(txt);
                }
            }
        });
        dialog.show(getSupportFragmentManager(), "drug_rout");
    }
    @OnClick(R.id.tv_unit)
    void unitDialog() {
        DictSingleDialog.Builder builder = new DictSingleDialog.Builder();
        builder.setDict_type("DRUGDOSEUNIT");
        builder.setTitle("选择单次单位");
        DictSingleDialog  dialog = builder.build();
        dialog.setOnCntentClickListener(new DictSingleDialog.OnContentClickListener() {
            @Override
            public void onContent(String txt, String codeNum, String txtLabel) {
                if(!TextUtils.isEmpty(txt)) {
                    tvUnit.setText(txt);
                    mMedicinalBean.setDrugDoseUnit(txt);
                }
            }
        });
        dialog.show(getSupportFragmentManager(), "unit");
    }
    @OnClick(R.id.btn_pinglv)
    void useFrequencyDialog() {
        DictSingleDialog.Builder builder = new DictSingleDialog.Builder();
        builder.setCustom(false);
        builder.setTitle("选择用药频率");
        builder.setDict_type("DRUG_USE_FREQUENCY");
        DictSingleDialog  dialog = builder.build();
        dialog.setOnCntentClickListener(new DictSingleDialog.OnContentClickListener() {
            @Override
            public void onContent(String txt, String codeNum, String txtLabel) {
                if(!TextUtils.isEmpty(txt)) {
                    tvPinglv.setText(txt);
                    mMedicinalBean.setDrugUsingFreq(txt);
                }
            }
        });
        dialog.show(getSupportFragmentManager(), "drug_freq");
    }

    @OnClick(R.id.btn_tishi)
    void remindDialog() {
        DictMultiDialog.Builder builder = new DictMultiDialog.Builder();
        builder.setCustom(true);
        builder.setTitle("选择用药提示");
        builder.setDict_type("USE_DRUG_REMINDER");
        DictMultiDialog  dialog = builder.build();
        dialog.setOnCntentClickListener(new DictMultiDialog.OnContentClickListener() {
            @Override
            public void onContent(String val, String key, String tag) {
                if(!TextUtils.isEmpty(val)) {
                    tvTishi.setText(val);
                    mMedicinalBean.setUseDrugReminder(val);
                }
            }
        });
        dialog.show(getSupportFragmentManager(), "drug_remd");
    }

    @OnClick(R.id.btn_yizhu)
    void docAdviceDialog() {
        DictSingleDialog.Builder builder = new DictSingleDialog.Builder();
        builder.setCustom(true);
        builder.setTitle("选择医嘱");
        builder.setDict_type("DOCTOR_ADVICE");
        DictSingleDialog  dialog = builder.build();
        dialog.setOnCntentClickListener(new DictSingleDialog.OnContentClickListener() {
            @Override
            public void onContent(String txt, String codeNum, String txtLabel) {
                if(!TextUtils.isEmpty(txt)) {
                    tvYizhu.setText(txt);
                    mMedicinalBean.setDoctorAdvice(txt);
                }
            }
        });
        dialog.show(getSupportFragmentManager(), "drug_adi");
    }

}
