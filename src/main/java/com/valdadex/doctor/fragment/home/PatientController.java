/*
 * Builds the patient-management home view by inflating its layout into itself, binding the
 * annotated views and setting up a two-page ViewPager2 that holds PatientAllFragment and
 * PatientGroupFragment. Swiping is turned off, so only the two checkable buttons change pages, and
 * they do it without animation. Three other buttons each open their own activity. refreshView does
 * not touch the pages; it posts a RefreshDataEvent on the default EventBus, and any subscriber to
 * that event gets it.
 */
package com.valdadex.doctor.fragment.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CompoundButton;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.valdadex.doctor.R;
import com.valdadex.doctor.activity.AppointmentManageActivity;
import com.valdadex.doctor.activity.EvaluationManageActivity;
import com.valdadex.doctor.activity.InvitePatientChooseActivity;
import com.valdadex.doctor.adaptor.ViewPagerAdapter;
import com.valdadex.doctor.base.BaseFragment;
import com.valdadex.doctor.fragment.PatientAllFragment;
import com.valdadex.doctor.fragment.PatientGroupFragment;
import com.lib.event.RefreshDataEvent;
import com.lib.utils.CommonUtil;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PatientController extends BaseController {

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.viewPager)
    ViewPager2 viewPager;
    /**
     * The order of this list fixes the page indexes: 0 is PatientAllFragment and 1 is
     * PatientGroupFragment, and onRadioCheck relies on that.
     */
    List<BaseFragment> fragmentList = new ArrayList<>();

    public PatientController(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.patient_layout, this);
        // Binding must come before initTopBar, because initTopBar dereferences mTopBar and
        // viewPager.
        ButterKnife.bind(this);
        initTopBar();
    }

    public void refreshView() {
        // The event carries the tag "PatientController_tab" as its payload.
        EventBus.getDefault().post(new RefreshDataEvent("PatientController_tab"));
    }

    private void initTopBar() {
        mTopBar.setTitle("患者管理");

        // With only two pages, a limit of 2 keeps both pages alive, so switching never destroys
        // the other one.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setUserInputEnabled(false);
        fragmentList.add(new PatientAllFragment());
        fragmentList.add(new PatientGroupFragment());
        // The cast assumes the context given to the constructor is a FragmentActivity; any other
        // context type throws ClassCastException here.
        viewPager.setAdapter(new ViewPagerAdapter((FragmentActivity) getContext(), fragmentList));
    }

    @OnCheckedChanged({R.id.btn_all_patient, R.id.btn_group_patient})
    public void onRadioCheck(CompoundButton button, boolean isChecked) {
        switch (button.getId()) {
            case R.id.btn_all_patient:
                // Callbacks with isChecked false are ignored, so only a button becoming checked
                // moves the pager; passing false skips the smooth-scroll animation.
                if (isChecked) {
                    viewPager.setCurrentItem(0, false);
                }
                break;
            case R.id.btn_group_patient:
                if (isChecked) {
                    viewPager.setCurrentItem(1, false);
                }
                break;
        }
    }

    @OnClick(R.id.btn_yygl)
    void appointment() {
        CommonUtil.startActivity(getContext(), AppointmentManageActivity.class);
    }

    @OnClick(R.id.btn_pjgl)
    void evaluationManage() {
        CommonUtil.startActivity(getContext(), EvaluationManageActivity.class);
    }

    @OnClick(R.id.btn_yqhz)
    void invitePatient() {
        CommonUtil.startActivity(getContext(), InvitePatientChooseActivity.class);
    }

}
