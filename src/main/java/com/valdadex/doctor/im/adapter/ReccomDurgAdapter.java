/*
 * Shows recommended drugs in a list. Each row gets the name, the specification and a ¥-prefixed
 * price, and the drug image loads with a default placeholder. The click text passed to the
 * constructor is kept in mClick for the row click handler.
 */
package com.valdadex.doctor.im.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valdadex.doctor.R;
import com.valdadex.doctor.im.model.DrugInfoListBean;
import com.lib.image.ImageLoader;
import com.lib.utils.CommonUtil;

import java.util.List;

public class ReccomDurgAdapter extends BaseQuickAdapter<DrugInfoListBean, BaseViewHolder> {

    private String mClick;

    public ReccomDurgAdapter(List<DrugInfoListBean> taskList, String clickBuy) {
        super(R.layout.im_msg_recommend_drug_item, taskList);
        mClick=clickBuy;
    }

    @Override
    protected void convert(BaseViewHolder helper, DrugInfoListBean item) {
        // The price is concatenated as is, so a price of 12.5 shows as ¥12.5 and a null price
        // shows as ¥null.
        helper.setText(R.id.tv_name,item.getName())
                .setText(R.id.tv_spec,item.getSpecification())
                .setText(R.id.tv_price,"¥"+ item.getPrice());
        ImageLoader.getInstance().displayImage(helper.getView(R.id.iv),item.getImage(),R.mipmap.ic_drug_default);
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored whenever CommonUtil.onClick() returns true.
                if (CommonUtil.onClick()){
                    return;
                }
                if (!TextUtils.isEmpty(mClick)){
                    TextUtils.equals(mClick,"0");
                }

            }
        });
    }
}
