/*
 * Shows today's plans as rows, each with the shift name, its start and end time, and the doctor's
 * name. No click handling is bound here.
 */
package com.valdadex.doctor.adaptor;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valdadex.doctor.R;
import com.valdadex.doctor.model.PlanSetListBean;

import java.util.List;

/**
 * Today's plans on the plan calendar: shift, hours and doctor (the row's buttons stay hidden).
 */
public class TodayPlanListAdapter extends BaseQuickAdapter<PlanSetListBean.BusDoctorPlanTodyVoListBean, BaseViewHolder> {

    public TodayPlanListAdapter(List<PlanSetListBean.BusDoctorPlanTodyVoListBean> data) {
        super(R.layout.item_single_plan, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PlanSetListBean.BusDoctorPlanTodyVoListBean item) {
        helper.setText(R.id.tv_shift_name, item.getShiftsName())
                .setText(R.id.tv_time, item.getStartTime() + "-" + item.getEndTime())
                .setText(R.id.tv_doctor, "医生：" + item.getDoctorName());
    }
}
