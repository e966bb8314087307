package com.valdadex.doctor.im.adapter;


import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valdadex.doctor.R;
import com.lib.image.ImageLoader;

import java.util.List;

/**
 * Shows a grid of images; each list item is the image source string handed to ImageLoader.
 */
public class GridImgAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public GridImgAdapter(List<String> taskList) {
        super(R.layout.im_msg_grid_img, taskList);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // The im_msg_grid_img layout must contain an ImageView with id iv, or getView's cast fails.
        ImageLoader.getInstance().displayImage(helper.getView(R.id.iv), item);
    }
}
