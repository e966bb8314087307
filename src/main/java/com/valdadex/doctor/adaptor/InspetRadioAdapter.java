/*
 * Shows a dictionary's options as chips. A chip's selected state follows the item's check flag,
 * and this adapter never changes that flag itself.
 */
package com.valdadex.doctor.adaptor;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valdadex.doctor.R;
import com.valdadex.doctor.model.inspect.DictBean;

import java.util.List;

/** Options of a dictionary as chips, the checked one marked. */
public class InspetRadioAdapter extends BaseQuickAdapter<DictBean, BaseViewHolder> {

    public InspetRadioAdapter(List<DictBean> data) {
        super(R.layout.item_inspect_radio, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, DictBean item) {
        holder.setText(R.id.tv_name, item.getLabel());
        // The selected state drives the chip's checked look. Callers must update isCheck and
        // rebind for the mark to move.
        holder.getView(R.id.tv_name).setSelected(item.isCheck());
    }
}
