/*
 * Shows each patient group as a header row with a collapsible nested list of its patients. The
 * expanded flag lives on the GroupPatientsBean itself. convert restores the arrow and the child
 * visibility from that flag, and the header click flips the flag and updates the views directly.
 * Each bind builds a new PatientGroupSecondChildAdapter over the group's patient list. Tapping
 * delete posts a RefreshDataEvent tagged "FreshPatientGroup" with the group id on the default
 * EventBus, and whoever subscribes handles it.
 */
package com.valdadex.doctor.adaptor;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valdadex.doctor.R;
import com.valdadex.doctor.model.GroupPatientsBean;
import com.lib.event.RefreshDataEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的患者的分组适配器
 */

public class PatientGroupAdapter extends BaseQuickAdapter<GroupPatientsBean, BaseViewHolder> {
    private Context mContext;

    public PatientGroupAdapter(Context context, List<GroupPatientsBean> data) {
        super(R.layout.item_patient_group, data);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final GroupPatientsBean item) {

        // Holders are not recycled, so each group row keeps its own views and listeners. The
        // nested list is still rebuilt on every bind.
        helper.setIsRecyclable(false);
        helper.setText(R.id.patient_group_head_title, item.getGroupVo().getGroupName());
        // Up arrow means expanded and down arrow means collapsed; the click handler below keeps
        // the same pairing.
        helper.setImageResource(R.id.iv, item.isEpend() ? R.drawable.ic_tran_top : R.drawable.ic_tran_bottom);


        final RelativeLayout patient_group_head = helper.getView(R.id.patient_group_head);
        final RecyclerView patient_group_child = helper.getView(R.id.patient_group_child);

        if (item.isEpend()) {
            patient_group_child.setVisibility(View.VISIBLE);
        } else {
            patient_group_child.setVisibility(View.GONE);
        }
        // A new vertical layout manager and a new child adapter are made on each bind, so the
        // nested list always reflects the bean's current patient list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        patient_group_child.setLayoutManager(layoutManager);


        PatientGroupSecondChildAdapter patientGroupSecondChildAdapter = new PatientGroupSecondChildAdapter(mContext, item.getPatientVoList());

        patient_group_child.setAdapter(patientGroupSecondChildAdapter);


        patient_group_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch is chosen from the child list's visibility rather than the bean flag.
                // Both are kept in step, and the flag is written so that a later rebind shows the
                // same state.
                if (patient_group_child.getVisibility() == View.VISIBLE) {
                    item.setEpend(false);
                    patient_group_child.setVisibility(View.GONE);
                    helper.setImageResource(R.id.iv, R.drawable.ic_tran_bottom);

                } else {
                    item.setEpend(true);
                    patient_group_child.setVisibility(View.VISIBLE);
                    helper.setImageResource(R.id.iv, R.drawable.ic_tran_top);
                }
            }
        });

        helper.getView(R.id.patient_group_btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event carries the group id as a string alongside the fixed tag, so
                // subscribers can match on the tag.
                EventBus.getDefault().post(new RefreshDataEvent("FreshPatientGroup",String.valueOf(item.getGroupVo().getId())));
            }
        });
    }
}
