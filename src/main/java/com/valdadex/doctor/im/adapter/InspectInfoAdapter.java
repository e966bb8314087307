/*
 * Fills each inspection row with the item's name and price, and labels the row 单项 when its project
 * type is "1" and 复合 otherwise.
 */
package com.valdadex.doctor.im.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valdadex.doctor.R;
import com.valdadex.doctor.im.model.InspectBean;

import java.util.List;

public class InspectInfoAdapter extends BaseQuickAdapter<InspectBean, BaseViewHolder> {

    public InspectInfoAdapter(List<InspectBean> data) {
        super(R.layout.item_im_inspect, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, InspectBean item) {
        helper.setText(R.id.tv_title,item.getName())
                .setText(R.id.tv_price,item.getPrice());
        // Any value other than "1", including an empty string, falls to 复合, while a null project
        // type throws here.
        if (item.getProjectType().equals("1")){
            helper.setText(R.id.tv_type,"单项");
        }else {
            helper.setText(R.id.tv_type,"复合");
        }

    }
}
