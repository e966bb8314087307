/*
 * Lists the doctor's patient groups from the group list endpoint and reacts to two
 * RefreshDataEvent messages. "PatientController_tab" reloads the list, and "FreshPatientGroup"
 * deletes the group whose id is in the event's data, then reloads. EventBus registration runs from
 * onCreateView to onDestroy and is guarded against a repeat.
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
import com.valdadex.doctor.adaptor.PatientGroupAdapter;
import com.valdadex.doctor.base.BaseFragment;
import com.valdadex.doctor.model.GroupPatientsBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Map;

/** The doctor's patient groups, each opening to its patients; a group's delete removes it on the server. */
public class PatientGroupFragment extends BaseFragment {
    private PatientGroupAdapter mAdapter;

    @Override
    protected View onCreateView() {
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new PatientGroupAdapter(getContext(), null);
        recyclerView.setAdapter(mAdapter);
        // Guards against registering twice when the view is recreated, since EventBus throws on a
        // second register.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        loadData();
        return recyclerView;
    }

    private void loadData() {
        HttpParam param = new HttpParam("/api/core/patient/groupList").json(true).post();
        HttpTask.with(this).param(param).netHandle(this).request(new SimpleCallback<String>() {
            @Override
            public void onSuccess(String data, Map<String, String> headers) {
                // Each group in the reply becomes a GroupPatientsBean; a null body clears the
                // list.
                mAdapter.setList(data == null ? null : JSON.parseArray(data, GroupPatientsBean.class));
            }

            @Override
            public void onError(Error e, Map<String, String> headers) {
                ToastUtils.showToast(e.getMessage());
            }
        });
    }

    private void deleteGroup(String groupId) {
        // The event's data is sent as the group's "id".
        HttpParam param = new HttpParam("/api/core/patient/deleteGroup").param("id", groupId).json(true).post();
        HttpTask.with(this).param(param).netHandle(this).request(new SimpleCallback<String>() {
            @Override
            public void onSuccess(String data, Map<String, String> headers) {
                // The list is fetched again instead of the row being removed locally, so it shows
                // the server's state. On failure the list stays unchanged and a toast shows the
                // error.
                loadData();
            }

            @Override
            public void onError(Error e, Map<String, String> headers) {
                ToastUtils.showToast(e.getMessage());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshDataEvent event) {
        // This message triggers a delete rather than a plain reload, with the group id taken from
        // getData; only one branch runs per event.
        if ("FreshPatientGroup".equals(event.getMsg())) {
            deleteGroup(event.getData());
        } else if ("PatientController_tab".equals(event.getMsg())) {
            // The same tab message also reloads PatientAllFragment when that fragment is
            // registered.
            loadData();
        }
    }

    @Override
    public void onDestroy() {
        // Matches the guarded register in onCreateView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
