/*
 * Connects a PatientController's annotated members to views found under a source view. It assigns
 * the top bar and pager fields, adds checked-change listeners on the two page buttons that forward
 * to onRadioCheck, and adds click listeners on three buttons that forward to appointment,
 * evaluationManage and invitePatient. Each view with a listener is kept in a field so unbind can
 * detach exactly those listeners later. unbind may run once; a second call throws.
 */
package com.valdadex.doctor.fragment.home;

import android.view.View;
import android.widget.CompoundButton;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdadex.doctor.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class PatientController_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind uses null to detect a repeated call.
     */
    private PatientController target;

    private View viewBtnAllPatient;
    private View viewBtnGroupPatient;

    private View viewBtnYygl;
    private View viewBtnPjgl;
    private View viewBtnYqhz;

    public PatientController_ViewBinding(PatientController target) {
        // The controller serves as both the target and the view root searched for ids, since it
        // holds its own inflated layout.
        this(target, target);
    }

    public PatientController_ViewBinding(final PatientController target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has a different type; the
        // quoted text names the member in that error.
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager2.class);
        // The found view is cast to CompoundButton on the next line, so btn_all_patient must be a
        // CompoundButton or a ClassCastException follows.
        viewBtnAllPatient = Utils.findRequiredView(source, R.id.btn_all_patient, "method 'onRadioCheck'");
        ((CompoundButton) viewBtnAllPatient).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onRadioCheck(p0, p1);
            }
        });
        viewBtnGroupPatient = Utils.findRequiredView(source, R.id.btn_group_patient, "method 'onRadioCheck'");
        ((CompoundButton) viewBtnGroupPatient).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onRadioCheck(p0, p1);
            }
        });

        viewBtnYygl = Utils.findRequiredView(source, R.id.btn_yygl, "method 'appointment'");
        // DebouncingOnClickListener ignores clicks until the main thread runs a reset posted after
        // the previous handled click, so a quick double tap opens only one activity.
        viewBtnYygl.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.appointment();
            }
        });
        viewBtnPjgl = Utils.findRequiredView(source, R.id.btn_pjgl, "method 'evaluationManage'");
        viewBtnPjgl.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.evaluationManage();
            }
        });
        viewBtnYqhz = Utils.findRequiredView(source, R.id.btn_yqhz, "method 'invitePatient'");
        viewBtnYqhz.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.invitePatient();
            }
        });
    }

    @Override
    public void unbind() {
        PatientController target = this.target;
        // A repeated unbind fails with IllegalStateException instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing fields and listeners drops every reference between the views and the
        // controller, so neither keeps the other reachable after unbinding.
        target.mTopBar = null;
        target.viewPager = null;

        ((CompoundButton) viewBtnAllPatient).setOnCheckedChangeListener(null);
        viewBtnAllPatient = null;
        ((CompoundButton) viewBtnGroupPatient).setOnCheckedChangeListener(null);
        viewBtnGroupPatient = null;

        // Each listener is removed before its field is nulled, because the field is the only
        // handle this object holds to that view.
        viewBtnYygl.setOnClickListener(null);
        viewBtnYygl = null;
        viewBtnPjgl.setOnClickListener(null);
        viewBtnPjgl = null;
        viewBtnYqhz.setOnClickListener(null);
        viewBtnYqhz = null;
    }
}
