/*
 * Shows each patient a follow-up went to, with the name and the sex. The sex text comes from the
 * patient's gender code.
 */
package com.valdadex.doctor.adaptor;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lib.utils.CommonUtil;
import com.valdadex.doctor.R;
import com.valdadex.doctor.model.PatientBean;

import java.util.List;

/**
 * The patients a follow-up went to: name and sex.
 */
public class SFObjectAdapter extends BaseQuickAdapter<PatientBean, BaseViewHolder> {

    public SFObjectAdapter(Context context, List<PatientBean> data) {
        super(R.layout.item_sf_object, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PatientBean item) {
        String gender = item.getPatientGender();
        helper.setText(R.id.tv_name, item.getPatientName())
                .setText(R.id.tv_sex, CommonUtil.getSex(gender == null || !gender.matches("\\d+") ? 0 : Integer.parseInt(gender)));
    }
}
