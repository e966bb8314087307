/*
 * Loads the referral list for the type in its arguments as soon as the view is created, and shows
 * each item through ReferralAdapter, whose doctor label also depends on that type. A reply that
 * arrives after the fragment is detached is dropped. When the loaded list is empty, a no-data view
 * replaces the rows.
 */
package com.valdadex.doctor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lib.config.UrlConfig;
import com.lib.net.HttpParam;
import com.lib.net.HttpTask;
import com.lib.net.callback.SimpleCallback;
import com.lib.net.error.Error;
import com.lib.other.DateTimeUtil;
import com.lib.utils.CommonUtil;
import com.lib.utils.ToastUtils;
import com.valdadex.doctor.R;
import com.valdadex.doctor.model.ReferralBean;
import com.valdadex.doctor.net.SimpleNetHandler;

import java.util.Map;

/**
 * One page of "我的转诊": the referrals in ("type" "1") or out ("2"), each with the patient, the
 * other doctor, the reason and the time.
 */
public class MyReferralBaseFragment extends Fragment {
    private ReferralAdapter adapter;
    private String type;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout's root must be a RecyclerView; any other root fails this cast.
        RecyclerView rv = (RecyclerView) inflater.inflate(R.layout.fragment_my_referral, container, false);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ReferralAdapter();
        rv.setAdapter(adapter);
        // Without arguments the type is "1". Arguments lacking "type" give null, which is sent as
        // is and labelled like type "2" in convert.
        type = getArguments() == null ? "1" : getArguments().getString("type");
        HttpParam param = new HttpParam(UrlConfig.REFERRAL_LIST).param("type", type).json(true).post();
        HttpTask.with(this).param(param).netHandle(new SimpleNetHandler()).request(new SimpleCallback<ReferralBean>() {
            @Override
            public void onSuccess(ReferralBean data, Map<String, String> headers) {
                super.onSuccess(data, headers);
                if (!isAdded()) {
                    return;
                }
                // A null reply or null list leaves the adapter with no rows, which then shows the
                // empty view.
                adapter.setList(data == null ? null : data.getList());
                if (adapter.getData().isEmpty()) {
                    // Only a successful, empty result sets the empty view; an error leaves the
                    // list as it was and shows a toast.
                    adapter.setEmptyView(inflater.inflate(R.layout.layout_no_data, rv, false));
                }
            }

            @Override
            public void onError(Error error, Map<String, String> headers) {
                super.onError(error, headers);
                ToastUtils.showToast(error.getMessage());
            }
        });
        return rv;
    }

    /**
     * An inner class so that convert can read the fragment's type.
     */
    class ReferralAdapter extends BaseQuickAdapter<ReferralBean.ListBean, BaseViewHolder> {

        ReferralAdapter() {
            super(R.layout.item_referral, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, ReferralBean.ListBean item) {
            // Type "1" labels the other doctor "转出医生：", and any other type labels them "接收医生：".
            String doctor = "1".equals(type) ? "转出医生：" : "接收医生：";
            // The sex and the age are wrapped together in parentheses with "岁" after the age, and
            // the creation stamp is formatted by DateTimeUtil.
            helper.setText(R.id.tv_patient_name, item.getPatientName())
                    .setText(R.id.tv_patient_sex, "(" + CommonUtil.getSex(item.getPatientGender()) + " " + item.getPatientAge() + "岁)")
                    .setText(R.id.tv_doctor, doctor + item.getDoctorName() + " " + item.getDeptName())
                    .setText(R.id.tv_reason, "转诊原因：" + item.getReason())
                    .setText(R.id.tv_date, DateTimeUtil.stampToDateStr(item.getCreateTime()));
        }
    }
}
