/*
 * Lists address-book contacts who have not registered, each with avatar, name and an invite
 * button. The button opens the SMS composer addressed to the contact's mobile. The message is
 * prefilled with the invite text and link taken from string resources.
 */
package com.valdadex.doctor.adaptor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.valdadex.doctor.R;
import com.valdadex.doctor.base.BaseRecyclerAdapter;
import com.valdadex.doctor.base.RecyclerViewHolder;
import com.valdadex.doctor.model.AddressBookBean;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.List;

public class PatientNotJoinedAdapter extends BaseRecyclerAdapter<AddressBookBean.UnregisteredListBean> {
    private Context mContext;

    public PatientNotJoinedAdapter(Context context, List<AddressBookBean.UnregisteredListBean> data) {
        super(context, data);
        this.mContext = context;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int position, final AddressBookBean.UnregisteredListBean item) {
        // 图片
        if (!TextUtils.isEmpty(item.getUserAvatar())) {
            Glide.with(mContext).load(item.getUserAvatar()).into(holder.getImageView(R.id.not_joined_img));
        }
        // 名字
        holder.setText(R.id.not_joined_name, "" + item.getName());
        // 邀请好友
        QMUIRoundButton inviteBtn = holder.getView(R.id.not_joined_invite_btn);
        // Also set by setOnClickListener below; the explicit call keeps a recycled row tappable
        // regardless of its earlier state.
        inviteBtn.setClickable(true);
        inviteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone_number = item.getMobile();
                // The message body is the invite_people string, a newline, and then the invite_url
                // string.
                String text = mContext.getResources().getString(R.string.invite_people) + "\n" + mContext.getResources().getString(R.string.invite_url);
                // The smsto: URI carries the recipient; a null mobile produces "smsto:null".
                Uri uri = Uri.parse("smsto:" + phone_number);
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SENDTO);
                sendIntent.putExtra("sms_body", text);
                sendIntent.setType("vnd.android-dir/mms-sms");
                // Intent.setData clears any type set earlier, so the intent is resolved by the
                // smsto URI and the ACTION_SENDTO action alone.
                sendIntent.setData(uri);
                mContext.startActivity(sendIntent);
            }
        });
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.ll_patient_not_joined_item;
    }
}
