/*
 * Keeps the picked patient ids in one set that both the list rows and confirm() read, so a check
 * survives scrolling. onCreate seeds the set from the incoming JSON, builds the top bar and list,
 * then loads the patients with a JSON POST. Each row tap toggles its id in the set. confirm()
 * turns the checked rows back into PatientBean objects for the event.
 */
package com.valdadex.doctor.activity.fllowup;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CheckBox;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lib.config.UrlConfig;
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
import com.valdadex.doctor.model.PatientBean;
import com.valdadex.doctor.model.PatientInfoBean;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Picks the patients a follow-up goes to. The "data" extra holds the ones already picked (JSON of
 * PatientBean, or ""), which start checked; "确定" sends the checked ones back to SFAddActivity as
 * the "SFSelectPatientsActivity" event.
 */
public class SelectPatientsActivity extends BaseActivity {
    /**
     * Holds patient ids, matched against PatientInfoBean.getId() in rows and in confirm() and
     * seeded from PatientBean.getPatientId(); an id that never shows up in the loaded list is
     * never sent back.
     */
    private final Set<String> checked = new HashSet<>();
    private PatientAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_patients);
        String data = getIntent().getStringExtra("data");
        // An empty or missing extra leaves nothing checked; otherwise each picked patient's id
        // starts checked.
        if (!TextUtils.isEmpty(data)) {
            for (PatientBean bean : JSON.parseArray(data, PatientBean.class)) {
                checked.add(bean.getPatientId());
            }
        }
        QMUITopBarLayout topbar = findViewById(R.id.topbar);
        topbar.setTitle("选择随访对象");
        topbar.addLeftBackImageButton().setOnClickListener(v -> finish());
        topbar.addRightTextButton("确定", R.id.sf_bar_check).setOnClickListener(v -> confirm());
        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(context));
        adapter = new PatientAdapter();
        rv.setAdapter(adapter);
        HttpTask.with(this).param(new HttpParam(UrlConfig.PATIENT_LIST).json(true).post()).netHandle(this)
                .request(new SimpleCallback<String>() {
                    @Override
                    public void onSuccess(String result, Map<String, String> headers) {
                        super.onSuccess(result, headers);
                        // An empty body clears the list; the no-data view is attached only when
                        // the list ends up empty.
                        adapter.setList(TextUtils.isEmpty(result) ? null : JSON.parseArray(result, PatientInfoBean.class));
                        if (adapter.getData().isEmpty()) {
                            adapter.setEmptyView(getLayoutInflater().inflate(R.layout.layout_no_data, rv, false));
                        }
                    }

                    @Override
                    public void onError(Error error, Map<String, String> headers) {
                        super.onError(error, headers);
                        // On failure only the error message is shown and the list is not filled.
                        ToastUtils.showToast(error.getMessage());
                    }
                });
    }

    private void confirm() {
        List<PatientBean> picked = new ArrayList<>();
        // Walks the loaded rows in list order, so the result follows the list's order rather than
        // the order of tapping.
        for (PatientInfoBean info : adapter.getData()) {
            if (checked.contains(info.getId())) {
                PatientBean bean = new PatientBean();
                bean.setPatientId(info.getId());
                bean.setPatientName(info.getName());
                // Gender goes out as text; for example, a gender of 1 becomes "1".
                bean.setPatientGender(String.valueOf(info.getGender()));
                picked.add(bean);
            }
        }
        // With nothing checked the screen stays open with a toast, and no event is posted.
        if (picked.isEmpty()) {
            ToastUtils.showToast("请选择随访对象");
            return;
        }
        // Posts before finishing; the payload is the picked list as a JSON array, so two checked
        // rows give a two-element array.
        EventBus.getDefault().post(new RefreshDataEvent("SFSelectPatientsActivity", JSON.toJSONString(picked)));
        finish();
    }

    class PatientAdapter extends BaseQuickAdapter<PatientInfoBean, BaseViewHolder> {

        PatientAdapter() {
            super(R.layout.item_select_patient, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, PatientInfoBean item) {
            helper.setText(R.id.tv_name, item.getName()).setText(R.id.tv_sex, CommonUtil.getSex(item.getGender()));
            CheckBox cbx = helper.getView(R.id.cbx);
            // Each bind sets the box from the set, so a recycled row never shows another patient's
            // state.
            cbx.setChecked(checked.contains(item.getId()));
            helper.itemView.setOnClickListener(v -> {
                // remove() returns false when the id was absent, so one tap flips it: an unchecked
                // id is added and a checked one removed.
                if (!checked.remove(item.getId())) {
                    checked.add(item.getId());
                }
                cbx.setChecked(checked.contains(item.getId()));
            });
        }
    }
}
