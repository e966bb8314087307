/*
 * Lists visit drafts, each showing its name, creation date and the number of people followed. The
 * progress view is hidden and swiping is locked. The delete view removes the row from the
 * adapter's own list.
 */
package com.valdadex.doctor.adaptor;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.valdadex.doctor.R;
import com.valdadex.doctor.model.DraftListBean;
import com.lib.utils.TimeUtil;

import java.util.List;

/**
 * 访视草稿箱的适配器
 */

public class SFDarftAdapter extends BaseQuickAdapter<DraftListBean,BaseViewHolder> {
    private Context mContext;
    private List<DraftListBean> mIconBeans;

    public SFDarftAdapter(@Nullable List<DraftListBean> data) {
        super(R.layout.s_f_item, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, DraftListBean bean) {
        helper.setText(R.id.tv_sf_item_title,bean.getName());

        // createTime is parsed with Long.valueOf, so a null or non-numeric value throws
        // NumberFormatException during bind.
        String time= TimeUtil.timeStamp2Date(Long.valueOf(bean.getCreateTime()),"");

        helper.setText(R.id.tv_sf_item_date,time);
        helper.setText(R.id.tv_sf_item_person_num,"随访人数："+bean.getUserCount());

        helper.getView(R.id.tv_sf_item_progress).setVisibility(View.GONE);
        SwipeRevealLayout srl = helper.getView(R.id.srl);
        // Drag is locked, so the user cannot swipe the row open.
        srl.setLockDrag(true);


        helper.getView(R.id.tv_sf_item_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getLayoutPosition is read at click time rather than bind time, so it points at
                // the row's current place even after earlier rows were removed. The full refresh
                // that follows rebinds every row.
                remove(helper.getLayoutPosition());
                notifyDataSetChanged();
            }
        });

    }
}
