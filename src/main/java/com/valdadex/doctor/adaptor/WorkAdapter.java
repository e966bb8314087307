/*
 * Fills one item_work row per consult as BaseQuickAdapter binds it; taps on the two status
 * controls go to the host's child-click listener, not the row click.
 */
package com.valdadex.doctor.adaptor;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lib.utils.TimeUtil;
import com.lib.utils.CommonUtil;
import com.valdadex.doctor.R;
import com.valdadex.doctor.model.ConsultBean;

import java.util.List;

/**
 * The consults of one status: patient, type, complaint and time. A waiting consult (1) offers
 * "接诊" (btn_jiezhen), one in progress (2) the way into its chat (iv_status_chuli).
 */
public class WorkAdapter extends BaseQuickAdapter<ConsultBean.ListBean, BaseViewHolder> {

    public WorkAdapter(List<ConsultBean.ListBean> data) {
        super(R.layout.item_work, data);
        // Registering these ids makes BaseQuickAdapter pass their taps, with the row position, to
        // the item-child-click listener.
        addChildClickViewIds(R.id.btn_jiezhen, R.id.iv_status_chuli);
    }

    @Override
    protected void convert(BaseViewHolder holder, ConsultBean.ListBean item) {
        // The sex line reads "(" gender, a space, the age, ")"; with age 0 and months 5 the age
        // part is "5个月".
        holder.setText(R.id.tv_name, item.getPatientName())
                .setText(R.id.tv_sex, "(" + item.getPatientGender2() + " "
                        + CommonUtil.getAgeStr(item.getPatientAge(), item.getPatientMonths(), item.getPatientDays()) + ")")
                .setText(R.id.tv_disease, item.getDisease())
                .setText(R.id.tv_content, item.getConsultContent())
                .setText(R.id.tv_time, TimeUtil.timeStamp2Date(item.getCreateTime(), "yyyy-MM-dd HH:mm"))
                .setBackgroundResource(R.id.iv_tag, CommonUtil.getTypeDrawable(getContext(), item.getConsultType()));
        // Both visibilities are set on every bind because rows are recycled; any status other than
        // 1 or 2 hides both controls.
        holder.getView(R.id.btn_jiezhen).setVisibility(item.getConsultStatus() == 1 ? View.VISIBLE : View.GONE);
        holder.getView(R.id.iv_status_chuli).setVisibility(item.getConsultStatus() == 2 ? View.VISIBLE : View.GONE);
    }
}
