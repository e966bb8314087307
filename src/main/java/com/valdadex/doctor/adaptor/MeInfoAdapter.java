/*
 * Shows each IconBean of a "mine" grid as a tile, with its icon resource over its title. The
 * layout id is the same for every view type.
 */
package com.valdadex.doctor.adaptor;

import android.content.Context;

import com.valdadex.doctor.R;
import com.valdadex.doctor.base.BaseRecyclerAdapter;
import com.valdadex.doctor.base.RecyclerViewHolder;
import com.valdadex.doctor.model.IconBean;

import java.util.List;

/** The tiles of a "mine" grid: icon over label. */
public class MeInfoAdapter extends BaseRecyclerAdapter<IconBean> {

    public MeInfoAdapter(Context context, List<IconBean> list) {
        super(context, list);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_me_info;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int position, IconBean item) {
        // getIcon() is used as a drawable resource id, not as a URL or file.
        holder.getImageView(R.id.iv_icon).setImageResource(item.getIcon());
        holder.setText(R.id.tv_title, item.getTitle());
    }
}
