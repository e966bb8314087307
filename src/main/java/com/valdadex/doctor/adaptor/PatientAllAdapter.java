/*
 * Binds each patient of a group list into the item_patient row. Each row shows the name, an age
 * text built from age, months and days, a consult-status badge and gender icons, and has a send
 * button that opens a private chat. The data list is handed to BaseQuickAdapter, which calls
 * convert for each row it shows. The stored context is used only to load the gender drawables.
 */
package com.valdadex.doctor.adaptor;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valdadex.doctor.R;
import com.valdadex.doctor.model.PatientGroupBean;
import com.lib.utils.CommonUtil;
import com.lib.utils.DataUtil;

import io.rong.imkit.RongIM;

import java.util.List;

/**
 * 全部分类 分组的适配器
 */

public class PatientAllAdapter extends BaseQuickAdapter<PatientGroupBean.PatientListBean, BaseViewHolder> {

    /**
     * Context from the constructor, used for getDrawable in convert; the chat click uses the
     * adapter's own getContext instead.
     */
    private Context mContext;

    public PatientAllAdapter(Context context, List<PatientGroupBean.PatientListBean> patientListBeans) {
        super(R.layout.item_patient,patientListBeans);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final com.valdadex.doctor.model.PatientGroupBean.PatientListBean item) {
        helper.setText(R.id.tv_name, item.getName());
        helper.setText(R.id.tv_sex,CommonUtil.getAgeStr(item.getAge(), item.getMonths(), item.getDays()));

        ImageView iv_consult = helper.getView(R.id.iv_consult);
        // The badge checks status codes in a fixed priority order. A list holding both 1 and 8
        // shows the 1 icon, and a list holding only 8 shows the 8 icon.
        if (DataUtil.idNotNull(item.getConsultStatusList())) {
            iv_consult.setVisibility(View.VISIBLE);
            if(item.getConsultStatusList().contains(1)){
                iv_consult.setImageResource(R.drawable.ic_patient_daijiezhen);
            }else if(item.getConsultStatusList().contains(2)){
                iv_consult.setImageResource(R.drawable.ic_patient_jiezhen);
            }else if(item.getConsultStatusList().contains(8)){
                iv_consult.setImageResource(R.drawable.ic_patient_yiyuyu);
            }

        } else {
            iv_consult.setVisibility(View.GONE);
        }
        // Context.getDrawable(int) exists only from API 21, so older devices skip the gender icons
        // entirely. A gender other than 1 or 2 leaves the row's current images as they are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if(item.getGender() == 1) {
                helper.setImageDrawable(R.id.iv_sex ,mContext.getDrawable(R.drawable.ic_sex_man));
                helper.setImageDrawable(R.id.iv ,mContext.getDrawable(R.drawable.icon_man));
            }else if(item.getGender() == 2) {
                helper.setImageDrawable(R.id.iv_sex,mContext.getDrawable(R.drawable.ic_sex_woman));
                helper.setImageDrawable(R.id.iv , mContext.getDrawable(R.drawable.icon_women));
            }
        }

        helper.getView(R.id.iv_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chat target id is the patient's user id as a string, and the patient's name
                // is passed as the conversation title.
                RongIM.getInstance().startPrivateChat(getContext(), String.valueOf(item.getUserId()), item.getName());
            }
        });
    }
}
