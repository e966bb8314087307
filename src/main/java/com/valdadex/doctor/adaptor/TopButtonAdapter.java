/*
 * BaseQuickAdapter inflates item_top_button for each row and calls convert with that row's button.
 */
package com.valdadex.doctor.adaptor;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valdadex.doctor.R;
import com.valdadex.doctor.model.ImInfoBean;

import java.util.List;

/** The chat's top buttons; one not usable now is dimmed. */
public class TopButtonAdapter extends BaseQuickAdapter<ImInfoBean.ButtonsBean.TopButtonBean, BaseViewHolder> {

    public TopButtonAdapter(List<ImInfoBean.ButtonsBean.TopButtonBean> data) {
        super(R.layout.item_top_button, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ImInfoBean.ButtonsBean.TopButtonBean item) {
        holder.setText(R.id.tv_name, item.getButtonElement().getName());
        // Alpha is set in both cases because rows are recycled; otherwise a reused dimmed row
        // would stay at 0.4.
        holder.itemView.setAlpha(item.isIsClick() ? 1f : 0.4f);
    }
}
