/*
 * Lists address-book contacts who have already joined the platform, showing avatar, name,
 * nickname, join date and an add button. Contacts who are already friends get a grey,
 * non-clickable "已添加" button. Other contacts get a skinned "添加" button. Tapping it posts the
 * contact's mobile and name as JSON to the add-friends URL through HttpTask. On success the item
 * is marked as a friend and the button switches to the same disabled look. BaseRecyclerAdapter
 * calls bindData for each row and takes the row layout from getItemLayoutId.
 */
package com.valdadex.doctor.adaptor;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.valdadex.doctor.R;
import com.valdadex.doctor.base.BaseRecyclerAdapter;
import com.valdadex.doctor.base.RecyclerViewHolder;
import com.valdadex.doctor.model.AddressBookBean;
import com.lib.config.UrlConfig;
import com.lib.net.HttpParam;
import com.lib.net.HttpTask;
import com.lib.net.callback.SimpleCallback;
import com.lib.utils.TimeUtil;
import com.lib.utils.ToastUtils;
import com.qmuiteam.qmui.util.QMUIResHelper;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.List;
import java.util.Map;

public class PatientHasJoinedAdapter extends BaseRecyclerAdapter<AddressBookBean.PlatformListBean> {

    private Context mContext;

    public PatientHasJoinedAdapter(Context context, List<AddressBookBean.PlatformListBean> data) {
        super(context, data);
        this.mContext = context;
    }


    @Override
    public void bindData(RecyclerViewHolder holder, int position, final AddressBookBean.PlatformListBean item) {
        // 图片
        if (!TextUtils.isEmpty(item.getUserAvatar())) {
            // The avatar loads only for a non-empty URL. An empty URL leaves the ImageView showing
            // what it had before, which may be a recycled row's picture.
            Glide.with(mContext).load(item.getUserAvatar()).into(holder.getImageView(R.id.has_joined_img));
        }
        // 名字
        holder.setText(R.id.has_joined_name, "" + item.getName());
        // The "" + concatenation turns a null name or nickname into the text "null" instead of
        // passing null to setText.
        holder.setText(R.id.has_joined_nick, "" + item.getNickName());

        //时间
        holder.setText(R.id.has_joined_time, TimeUtil.timeStamp2Date(item.getCreateTime(), "yyyy-MM-dd") + "加入");

        // Held in a final local so the network callbacks can restyle this same button after the
        // request returns.
        final QMUIRoundButton add = holder.getView(R.id.has_joined_add_btn);
        // 是否已添加
        if(item.isIsFriend()){
            add.setText("已添加");
            add.setTextColor(mContext.getResources().getColor(R.color.app_tag_yincang));
            add.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            // A non-clickable view ignores taps, even though a listener from an earlier bind of
            // this holder may still be attached.
            add.setClickable(false);
        }else {
            // A row last bound to a friend gets the button's own text and colours back.
            add.setText("添加");
            add.setTextColor(QMUIResHelper.getAttrColorStateList(mContext, R.attr.qmui_skin_support_round_btn_text_color));
            add.setBgData(QMUIResHelper.getAttrColorStateList(mContext, R.attr.qmui_skin_support_round_btn_bg_color));
            // 添加好友
            add.setClickable(true);
            // A new listener is set on each bind and captures this row's item, so the request
            // sends the right mobile and name.
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The request is a POST whose JSON body has the keys mobile and name.
                    HttpParam httpParam = new HttpParam(UrlConfig.ADD_FRIENDS)
                            .param("mobile",item.getMobile())
                            .param("name",item.getName())
                            .json(true).post();
                    HttpTask.with(this)
                            .param(httpParam)
                            .request(new SimpleCallback<AddressBookBean>() {
                                @Override
                                public void onSuccess(AddressBookBean data, Map<String, String> headers) {
                                    super.onSuccess(data, headers);
                                    // Same look as a friend row, and the item is one now, so a
                                    // rebind keeps it.
                                    item.setIsFriend(true);
                                    add.setText("已添加");
                                    add.setTextColor(mContext.getResources().getColor(R.color.app_tag_yincang));
                                    add.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                                    add.setClickable(false);
                                }

                                @Override
                                public void onError(com.lib.net.error.Error error, Map<String, String> headers) {
                                    super.onError(error, headers);
                                    // A failure only shows the error message. The item and button
                                    // stay in the add state, so the user can tap again.
                                    ToastUtils.showToast(error.getMessage());
                                }
                            });
                }
            });
        }
    }

    @Override
    public int getItemLayoutId(int viewType) {

        return R.layout.ll_patient_has_joined_item;
    }
}
