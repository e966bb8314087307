/*
 * Lists the groups a patient can be moved to. A check mark shows only on the group whose id equals
 * the oldGroupId given at construction.
 */
package com.valdadex.doctor.adaptor;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valdadex.doctor.R;
import com.valdadex.doctor.model.GroupPatientsBean;

import java.util.List;

/**
 * 移动至分组适配器
 */

public class PatientManagerAdapter extends BaseQuickAdapter<GroupPatientsBean.GroupVoBean, BaseViewHolder> {

    /**
     * Id of the patient's current group. It has no setter here, so it stays fixed for the
     * adapter's life, and a different mark needs a new adapter.
     */
    private int oldGroupId;

    public PatientManagerAdapter(int oldGroupId,List<GroupPatientsBean.GroupVoBean> groupVoBeans) {
        super(R.layout.item_patient_manager, groupVoBeans);
        this.oldGroupId = oldGroupId;
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupPatientsBean.GroupVoBean item) {
        helper.setText(R.id.manager_group_name,item.getGroupName());

        // Plain int comparison against each group's id; a recycled row loses a stale mark.
        helper.getView(R.id.manager_group_ischeck).setVisibility(oldGroupId == item.getId() ? View.VISIBLE : View.GONE);
    }
}
