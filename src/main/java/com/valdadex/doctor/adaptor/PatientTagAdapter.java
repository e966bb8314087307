/*
 * Shows each label of a patient as a tag chip in the item_tag_white layout, filling in only the
 * label's name.
 */
package com.valdadex.doctor.adaptor;

import android.content.Context;

import com.valdadex.doctor.R;
import com.valdadex.doctor.base.BaseRecyclerAdapter;
import com.valdadex.doctor.base.RecyclerViewHolder;
import com.valdadex.doctor.model.PatientInfoBean;

import java.util.List;

/**
 * 就诊人页面的  标签的适配器
 */

public class PatientTagAdapter extends BaseRecyclerAdapter<PatientInfoBean.LabelListBean> {
    private Context mContext;

    public PatientTagAdapter(Context context,List<PatientInfoBean.LabelListBean> data) {
        super(context,data);
        this.mContext =context;
    }


    @Override
    public void bindData(RecyclerViewHolder holder,int position,PatientInfoBean.LabelListBean bean) {
        // Only the text is bound, so the chip's look comes entirely from the layout and holds no
        // per-label state.
        holder.setText(R.id.tag_name,bean.getLabelName());
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_tag_white;
    }
}
