/*
 * Keeps the shift list and one form that either adds a new shift or edits the shift last tapped.
 * editId is the only state that tells these two cases apart. It is set by tapping a row, sent with
 * every save, and cleared after any successful change. Saves and deletes both go through change().
 * On success, change() resets the form, reloads the list from SHIFTSLIST and posts a
 * RefreshDataEvent tagged "ShiftSetAndNewActivity".
 */
package com.valdadex.doctor.activity.plan;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lib.config.UrlConfig;
import com.lib.event.RefreshDataEvent;
import com.lib.net.HttpParam;
import com.lib.net.HttpTask;
import com.lib.net.callback.SimpleCallback;
import com.lib.net.error.Error;
import com.lib.utils.TimeUtil;
import com.lib.utils.ToastUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.valdadex.doctor.R;
import com.valdadex.doctor.base.BaseActivity;
import com.valdadex.doctor.model.ShiftListBean;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.Map;

/**
 * 班次设置: the shifts with their hours. The form below the list adds a shift, or changes the one
 * tapped in the list; each row can be deleted. Every change tells the plan screens through the
 * "ShiftSetAndNewActivity" event.
 */
public class ShiftSetListActivity extends BaseActivity {
    /**
     * Created once in onCreate with no data; initData replaces its whole list after each load.
     */
    private ShiftAdapter adapter;
    private EditText etName;
    private TextView tvStart;
    private TextView tvEnd;
    /**
     * Null while the form holds a new shift; holds the tapped row's id while that row is being
     * edited.
     */
    private String editId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shift_set_list);
        QMUITopBarLayout topbar = findViewById(R.id.topbar);
        topbar.setTitle("班次设置");
        topbar.addLeftBackImageButton().setOnClickListener(v -> finish());
        etName = findViewById(R.id.et_shift_name);
        tvStart = findViewById(R.id.tv_start_time);
        tvEnd = findViewById(R.id.tv_end_time);
        tvStart.setOnClickListener(v -> pickTime(tvStart));
        tvEnd.setOnClickListener(v -> pickTime(tvEnd));
        findViewById(R.id.btn_save).setOnClickListener(v -> save());
        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ShiftAdapter();
        rv.setAdapter(adapter);
        // The first load happens only here; later reloads come from change().
        initData();
    }

    private void initData() {
        HttpTask.with(this).param(new HttpParam(UrlConfig.SHIFTSLIST).post()).netHandle(this).request(new SimpleCallback<String>() {
            @Override
            public void onSuccess(String data, Map<String, String> headers) {
                super.onSuccess(data, headers);
                // An empty response body gives a null list rather than a parse attempt. A
                // non-empty body is parsed as a JSON array of ShiftListBean.
                List<ShiftListBean> list = TextUtils.isEmpty(data) ? null : JSON.parseArray(data, ShiftListBean.class);
                adapter.setList(list);
            }

            @Override
            public void onError(Error error, Map<String, String> headers) {
                super.onError(error, headers);
                ToastUtils.showToast(error.getMessage());
            }
        });
    }

    private void pickTime(TextView target) {
        // The picker shows only hours and minutes. The chosen time is written to the target view
        // as zero-padded "HH:mm", so picked values compare correctly as plain strings in save().
        new TimePickerBuilder(this, (date, v) -> target.setText(TimeUtil.timeStamp2Date(date.getTime(), "HH:mm")))
                .setType(new boolean[]{false, false, false, true, true, false})
                .build().show();
    }

    private void save() {
        String name = etName.getText().toString().trim();
        String start = tvStart.getText().toString();
        String end = tvEnd.getText().toString();
        // Name, start and end must all be filled in before anything is sent.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
            ToastUtils.showToast("请填写班次名称和时间");
            return;
        }
        // This is a plain string comparison, which matches time order for zero-padded "HH:mm"
        // values. For example, "08:30" against "17:00" is negative, so it passes. Equal times are
        // rejected. A shift that crosses midnight, such as "22:00" to "06:00", is rejected too.
        if (start.compareTo(end) >= 0) {
            ToastUtils.showToast("结束时间须晚于开始时间");
            return;
        }
        // The "id" value is editId. It is null unless a row was tapped since the last successful
        // change.
        change(new HttpParam(UrlConfig.SHIFTS_SAVE).param("id", editId).param("shiftsName", name)
                .param("startTime", start).param("endTime", end).json(true).post());
    }

    /** Sends a change; on success clears the form, reloads and tells the plan screens. */
    private void change(HttpParam param) {
        HttpTask.with(this).param(param).netHandle(this).request(new SimpleCallback<String>() {
            @Override
            public void onSuccess(String data, Map<String, String> headers) {
                super.onSuccess(data, headers);
                // Clearing editId means the next save is a new shift again. The form is emptied to
                // match.
                editId = null;
                etName.setText("");
                tvStart.setText("");
                tvEnd.setText("");
                // The list is reloaded from the server instead of being patched locally.
                initData();
                // Posted after every successful add, edit or delete, so other screens can refresh
                // their shift data.
                EventBus.getDefault().post(new RefreshDataEvent("ShiftSetAndNewActivity"));
            }

            @Override
            public void onError(Error error, Map<String, String> headers) {
                super.onError(error, headers);
                ToastUtils.showToast(error.getMessage());
            }
        });
    }

    class ShiftAdapter extends BaseQuickAdapter<ShiftListBean, BaseViewHolder> {

        ShiftAdapter() {
            // Starts with null data; the rows arrive in initData through setList.
            super(R.layout.item_shift_set, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, ShiftListBean item) {
            helper.setText(R.id.tv_name, item.getShiftsName())
                    .setText(R.id.tv_time, item.getStartTime() + "-" + item.getEndTime());
            // Tapping a row loads it into the form and switches the form to edit mode through
            // editId.
            helper.itemView.setOnClickListener(v -> {
                editId = item.getId();
                etName.setText(item.getShiftsName());
                tvStart.setText(item.getStartTime());
                tvEnd.setText(item.getEndTime());
            });
            // A delete also goes through change(). On success it clears the form, so any edit in
            // progress is dropped as well.
            helper.getView(R.id.btn_del).setOnClickListener(v ->
                    change(new HttpParam(UrlConfig.SHIFTS_DELETE).param("id", item.getId()).json(true).post()));
        }
    }
}
