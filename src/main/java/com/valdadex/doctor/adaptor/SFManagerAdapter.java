/*
 * Shows each follow-up with its title, creation date, patient count and completion percentage.
 * Tapping a row opens SFInfoActivity with the follow-up's id. Swiping is locked on every row.
 */
package com.valdadex.doctor.adaptor;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.lib.utils.CommonUtil;
import com.lib.utils.TimeUtil;
import com.valdadex.doctor.R;
import com.valdadex.doctor.activity.fllowup.SFInfoActivity;
import com.valdadex.doctor.model.FollowUpListBean;

import java.util.List;

/**
 * The sent follow-ups: title, date, number of patients and how far they are done; a tap opens the
 * follow-up's detail.
 */
public class SFManagerAdapter extends BaseQuickAdapter<FollowUpListBean.ListBean, BaseViewHolder> {

    public SFManagerAdapter(List<FollowUpListBean.ListBean> data, Context context) {
        super(R.layout.s_f_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final FollowUpListBean.ListBean bean) {
        // achievePercent is a fraction held as a string; a null value counts as 0. For example,
        // "0.375" becomes 37.5 and is shown as "已完成38%" after Math.round. A non-numeric string
        // throws NumberFormatException.
        float percent = bean.getAchievePercent() == null ? 0 : Float.parseFloat(bean.getAchievePercent()) * 100;
        helper.setText(R.id.tv_sf_item_title, bean.getName())
                .setText(R.id.tv_sf_item_date, TimeUtil.timeStamp2Date(Long.parseLong(bean.getCreateTime()), null))
                .setText(R.id.tv_sf_item_person_num, "随访人数：" + bean.getUserCount())
                .setText(R.id.tv_sf_item_progress, "已完成" + Math.round(percent) + "%");
        SwipeRevealLayout srl = helper.getView(R.id.srl);
        // Dragging is locked, so the swipe layout never reveals its hidden part on these rows.
        srl.setLockDrag(true);
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The follow-up's id is the only value passed to the detail screen, under the key
                // "id".
                bundle.putString("id", bean.getId());
                CommonUtil.startActivity(v.getContext(), SFInfoActivity.class, bundle);
            }
        });
    }
}
