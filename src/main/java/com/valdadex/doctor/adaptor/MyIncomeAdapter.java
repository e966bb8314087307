/*
 * Shows one row per income record: the patient's name, the order number with a "订单号：" prefix, the
 * formatted creation time, and the amount with a "+¥" prefix.
 */
package com.valdadex.doctor.adaptor;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lib.utils.TimeUtil;
import com.valdadex.doctor.R;
import com.valdadex.doctor.model.AccountWaterBean;

import java.util.List;

/**
 * The income records of a month: patient, order number, time and amount.
 */
public class MyIncomeAdapter extends BaseQuickAdapter<AccountWaterBean.ListBean, BaseViewHolder> {

    public MyIncomeAdapter(Context context, List<AccountWaterBean.ListBean> data) {
        super(R.layout.item_my_income, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AccountWaterBean.ListBean item) {
        helper.setText(R.id.tv_income_name, item.getPatientName())
                .setText(R.id.tv_income_order, "订单号：" + item.getOrderNo())
                .setText(R.id.tv_income_time, TimeUtil.timeStamp2Date(item.getCreateTime(), null))
                .setText(R.id.tv_income_money, "+¥" + item.getOperateMoney());
    }
}
