/*
 * Binds the patients inside one group of the nested patient list, reusing the item_patient layout
 * for name, gender icons and age text. Two taps are wired per row. The send button opens a private
 * chat keyed by the patient's user id. Tapping the row opens PatientDetialImActivity with a bundle
 * holding a type and the patient's id. The parent group adapter creates one of these for each
 * group row it binds.
 */
package com.valdadex.doctor.adaptor;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valdadex.doctor.R;
import com.valdadex.doctor.activity.im.PatientDetialImActivity;
import com.valdadex.doctor.model.GroupPatientsBean;
import com.lib.utils.CommonUtil;

import io.rong.imkit.RongIM;

import java.util.List;

/**
 * 我的患者分组 的第二级 患者的适配器
 */

public class PatientGroupSecondChildAdapter extends BaseQuickAdapter<GroupPatientsBean.PatientVoListBean,BaseViewHolder> {
    private Context mContext;

    public PatientGroupSecondChildAdapter(Context context, List<GroupPatientsBean.PatientVoListBean> data){
        super(R.layout.item_patient,data);
        this.mContext = context;
    }


    @Override
    protected void convert(BaseViewHolder helper, final GroupPatientsBean.PatientVoListBean item) {
        helper.setText(R.id.tv_name,item.getName());

        // Gender 1 gives the man icons and 2 gives the woman icons. Any other value leaves
        // whatever images the layout or a recycled row already had. setImageResource works on
        // every API level.
        if(item.getGender()==1){
            helper.setImageResource(R.id.iv_sex,R.drawable.ic_sex_man);
            helper.setImageResource(R.id.iv,R.drawable.icon_man);
        }else if(item.getGender()==2){
            helper.setImageResource(R.id.iv_sex,R.drawable.ic_sex_woman);
            helper.setImageResource(R.id.iv,R.drawable.icon_women);
        }

        helper.setText(R.id.tv_sex, CommonUtil.getAgeStr(item.getAge(), item.getMonths(), item.getDays()));




        helper.getView(R.id.iv_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RongIM.getInstance().startPrivateChat(getContext(), String.valueOf(item.getUserId()), item.getName());

            }
        });
        helper.getView(R.id.patient_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Both extras are strings: "type" is "1" and "id" is the record's getId. The chat
                // button above uses getUserId instead.
                bundle.putString("type","1");
                bundle.putString("id",String.valueOf(item.getId()));
                CommonUtil.startActivity(getContext(),PatientDetialImActivity.class,bundle);
            }
        });

    }

    /**
     * Resolves a drawable through Resources.getDrawable and casts it to BitmapDrawable. A resource
     * that is not a bitmap, such as a vector or shape, makes the cast throw ClassCastException.
     */
    private BitmapDrawable getDrawableFromId(int resId) {
        Resources resources = mContext.getResources();
        Drawable drawable = resources.getDrawable(resId);
        return (BitmapDrawable)drawable;
    }


}
