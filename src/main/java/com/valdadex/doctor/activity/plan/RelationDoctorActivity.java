/*
 * Lets the user pick doctors from the list returned by the relation-doctor endpoint and sends the
 * choice back as JSON. Doctors passed in as a JSON "data" extra start out in oldDoctor, and the
 * adapter marks them checked whenever they are bound. Row taps, the select-all box and that
 * marking all act on each bean's check flag. The confirm button collects flagged or previously
 * chosen beans into selectDoctor and posts them on the default EventBus as a RefreshDataEvent
 * tagged "RelationDoctorActivity", then closes the screen.
 */
package com.valdadex.doctor.activity.plan;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valdadex.doctor.R;
import com.valdadex.doctor.base.BaseActivity;
import com.valdadex.doctor.model.DoctorBean;
import com.lib.config.UrlConfig;
import com.lib.event.RefreshDataEvent;
import com.lib.net.HttpParam;
import com.lib.net.HttpTask;
import com.lib.net.callback.SimpleCallback;
import com.lib.utils.DataUtil;
import com.lib.utils.ToastUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class RelationDoctorActivity extends BaseActivity {
    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    @BindView(R.id.rv)
    RecyclerView rv;

    DoctorAdapter mDoctorAdapter;

    /**
     * Rebuilt on each confirm, and holds the beans that were posted.
     */
    List<DoctorBean> selectDoctor = new ArrayList<>();
    /**
     * Doctors chosen before this screen opened. contains and remove compare through
     * DoctorBean.equals, so beans parsed from the extra match list beans only as far as that
     * method treats them as equal.
     */
    List<DoctorBean> oldDoctor = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.activity_doctor_list, null, false);
        ButterKnife.bind(this, layout);
        setContentView(layout);
        initView();
        // The list loads only once here, so check flags set by taps are kept while the screen
        // stays open.
        initData();
    }

    private void initData() {
        HttpParam httpParam = new HttpParam(UrlConfig.FINDRELATIONDOCTORLIST).json(true).post();
        HttpTask.with(this).param(httpParam).netHandle(this)
                .request(new SimpleCallback<String>() {
                    @Override
                    public void onSuccess(String result, Map<String, String> head) {
                        super.onSuccess(result, head);
                        // The body is JSON array text parsed with fastjson. An empty body and an
                        // empty array both show the no-data layout instead of rows.
                        if (!TextUtils.isEmpty(result)) {
                            List<DoctorBean> doctorBeans = JSON.parseArray(result, DoctorBean.class);
                            if (DataUtil.isNotEmpty(doctorBeans)) {
                                mDoctorAdapter.setNewInstance(doctorBeans);
                            } else {
                                mDoctorAdapter.setEmptyView(getEmptyDataView());
                            }
                        } else {
                            mDoctorAdapter.setEmptyView(getEmptyDataView());
                        }

                    }

                    @Override
                    public void onError(final com.lib.net.error.Error error, final Map<String, String> head) {
                        super.onError(error, head);
                        ToastUtils.showToast(error.getMessage());
                    }
                });
    }

    private View getEmptyDataView() {
        // Inflated against rv to get its layout params but not attached, because the adapter
        // places the view itself.
        return getLayoutInflater().inflate(R.layout.layout_no_data, rv, false);
    }

    private void initView() {
        topbar.setTitle("选择医生");
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        topbar.addRightTextButton("确定", R.id.sf_bar_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmSelection();
            }
        });
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            String data = bundle.getString("data");
            if (!TextUtils.isEmpty(data)) {
                // If the extra is missing or empty, oldDoctor stays the empty list set at its
                // declaration.
                oldDoctor = JSON.parseArray(data, DoctorBean.class);
            }
        }
        rv.setLayoutManager(new LinearLayoutManager(context));
        mDoctorAdapter = new DoctorAdapter(null);
        rv.setAdapter(mDoctorAdapter);
    }

    /**
     * The selection is rebuilt from the adapter rows on each confirm: the checked ones and those
     * chosen before (rows never bound have no check flag yet). If nothing is checked, no event is
     * posted and the screen just closes.
     */
    private void confirmSelection() {
        selectDoctor.clear();
        for (int i = 0; i < mDoctorAdapter.getData().size(); i++) {
            DoctorBean bean = mDoctorAdapter.getData().get(i);
            if (bean.isCheck() || oldDoctor.contains(bean)) {
                selectDoctor.add(bean);
            }
        }
        if (DataUtil.isNotEmpty(selectDoctor)) {
            // The payload is the JSON array of the chosen beans; for example, two chosen doctors
            // give a two-element array.
            EventBus.getDefault().post(new RefreshDataEvent("RelationDoctorActivity", JSON.toJSONString(selectDoctor)));
        }
        finish();
    }

    /**
     * Sets the check flag on every row, then redraws all of them. Unchecking also forgets the
     * doctors chosen before, which the bind would check again.
     */
    @OnCheckedChanged(R.id.cbx_all)
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            for (int i = 0; i < mDoctorAdapter.getData().size(); i++) {
                // Only the flags change here, and the CheckBoxes follow on the redraw from
                // notifyDataSetChanged.
                mDoctorAdapter.getData().get(i).setCheck(true);
            }
            mDoctorAdapter.notifyDataSetChanged();
        } else {
            oldDoctor.clear();
            for (int i = 0; i < mDoctorAdapter.getData().size(); i++) {
                mDoctorAdapter.getData().get(i).setCheck(false);
            }
            mDoctorAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds one doctor per row with name, department and title, plus a CheckBox that mirrors the
     * bean's check flag.
     */
    private class DoctorAdapter extends BaseQuickAdapter<DoctorBean, BaseViewHolder> {

        public DoctorAdapter(List<DoctorBean> data) {
            super(R.layout.item_plan_doctor, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, DoctorBean item) {
            // This runs on every bind, so a doctor still in oldDoctor is checked again each time
            // the row is drawn.
            if (oldDoctor.contains(item)) {
                item.setCheck(true);
            }
            // Holders are not reused, so each row keeps its own views and one row's CheckBox state
            // never shows on another.
            helper.setIsRecyclable(false);
            helper.setText(R.id.name, item.getDoctorName()).setText(R.id.tv_dept, item.getDeptName()).setText(R.id.tv_title, item.getTechnicalTitles());
            CheckBox cbx = helper.getView(R.id.cbx);
            if (item.isCheck()) {
                cbx.setChecked(true);
            } else {
                cbx.setChecked(false);
            }
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Unchecking also drops the doctor from oldDoctor; without that, the next bind
                    // would set the flag again.
                    if (item.isCheck()) {
                        oldDoctor.remove(item);
                        item.setCheck(false);
                    } else {
                        item.setCheck(true);
                    }
                    // Redraws every row so each CheckBox reflects its bean's flag.
                    notifyDataSetChanged();
                }
            });
        }
    }
}
