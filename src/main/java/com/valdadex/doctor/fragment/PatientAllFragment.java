/*
 * Shows every patient from the patient list endpoint. The list loads once when the view is built,
 * and again whenever a RefreshDataEvent with message "PatientController_tab" arrives on the main
 * thread. EventBus registration lasts from the first onCreateView until onDestroy.
 */
package com.valdadex.doctor.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.lib.event.RefreshDataEvent;
import com.lib.net.HttpParam;
import com.lib.net.HttpTask;
import com.lib.net.callback.SimpleCallback;
import com.lib.net.error.Error;
import com.lib.utils.ToastUtils;
import com.valdadex.doctor.adaptor.PatientAllAdapter;
import com.valdadex.doctor.base.BaseFragment;
import com.valdadex.doctor.model.PatientGroupBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Map;

/** All the doctor's patients with their consult states; reloaded when the patient tab is shown. */
public class PatientAllFragment extends BaseFragment {
    private PatientAllAdapter mAdapter;

    @Override
    protected View onCreateView() {
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new PatientAllAdapter(getContext(), null);
        recyclerView.setAdapter(mAdapter);
        // onCreateView can run again for the same fragment when its view is recreated, and
        // EventBus throws on a second register, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        loadData();
        return recyclerView;
    }

    private void loadData() {
        HttpParam param = new HttpParam("/api/core/patient/list").json(true).post();
        HttpTask.with(this).param(param).netHandle(this).request(new SimpleCallback<String>() {
            @Override
            public void onSuccess(String data, Map<String, String> headers) {
                // The reply body is parsed into PatientListBean items; a null body clears the
                // list.
                mAdapter.setList(data == null ? null : JSON.parseArray(data, PatientGroupBean.PatientListBean.class));
            }

            @Override
            public void onError(Error e, Map<String, String> headers) {
                ToastUtils.showToast(e.getMessage());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshDataEvent event) {
        // Other messages are ignored, including "FreshPatientGroup", which PatientGroupFragment
        // handles.
        if ("PatientController_tab".equals(event.getMsg())) {
            loadData();
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreateView so the bus no longer delivers events to a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
