/*
 * Links PersonalAccountActivity's annotated fields to the views of its layout by id and routes
 * clicks on ten row containers to onViewClicked, then undoes both in unbind. The one-argument
 * constructor searches the window's decor view, and the two-argument one searches any given root.
 * Each clickable row is also kept in a field of its own, so unbind can remove that row's listener
 * after clearing the activity's fields. A binder can be unbound once; the cleared target marks it
 * as used.
 */
package com.valdadex.doctor.activity.mine;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdadex.doctor.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class PersonalAccountActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind, which is how a second unbind call is detected.
     */
    private PersonalAccountActivity target;

    /**
     * Kept only so unbind can detach the click listeners; each one is the same view object stored
     * in the matching row field on the target.
     */
    private View headView;
    private View nameView;
    private View sexView;
    private View phoneView;
    private View workView;
    private View licenseView;
    private View hospitalView;
    private View departmentView;
    private View titleView;
    private View cardView;

    public PersonalAccountActivity_ViewBinding(PersonalAccountActivity target) {
        // Uses the decor view as the root, so every id is looked up in the activity's whole
        // window.
        this(target, target.getWindow().getDecorView());
    }

    public PersonalAccountActivity_ViewBinding(PersonalAccountActivity target, View source) {
        this.target = target;

        // ButterKnife's required lookup throws, naming the quoted field, if the id is absent or
        // the view has another type. A layout change therefore fails here at bind time rather than
        // later on use.
        target.setTopbar = Utils.findRequiredViewAsType(source, R.id.set_topbar, "field 'setTopbar'", QMUITopBarLayout.class);
        target.ivPersonalHead = Utils.findRequiredViewAsType(source, R.id.iv_personal_head, "field 'ivPersonalHead'", QMUIRadiusImageView.class);
        // One local is reused for each clickable row: it is found once, cast into the target
        // field, saved for unbind, and then given a listener.
        View view;
        view = Utils.findRequiredView(source, R.id.ll_btn_personal_head, "field 'llBtnPersonalHead' and method 'onViewClicked'");
        target.llBtnPersonalHead = Utils.castView(view, R.id.ll_btn_personal_head, "field 'llBtnPersonalHead'", LinearLayout.class);
        headView = view;
        // ButterKnife's debouncing listener ignores further clicks until a re-enable it posts to
        // the main thread has run, so a fast double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // This target is the constructor argument, which the listener keeps, not the field
                // that unbind clears.
                target.onViewClicked(v);
            }
        });
        // All ten rows share one handler; onViewClicked tells them apart by view id.
        target.tvPersonalName = Utils.findRequiredViewAsType(source, R.id.tv_personal_name, "field 'tvPersonalName'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_btn_personal_name, "field 'llBtnPersonalName' and method 'onViewClicked'");
        target.llBtnPersonalName = Utils.castView(view, R.id.ll_btn_personal_name, "field 'llBtnPersonalName'", LinearLayout.class);
        nameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvPersonalSex = Utils.findRequiredViewAsType(source, R.id.tv_personal_sex, "field 'tvPersonalSex'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_btn_personal_sex, "field 'llBtnPersonalSex' and method 'onViewClicked'");
        target.llBtnPersonalSex = Utils.castView(view, R.id.ll_btn_personal_sex, "field 'llBtnPersonalSex'", LinearLayout.class);
        sexView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvPersonalPhone = Utils.findRequiredViewAsType(source, R.id.tv_personal_phone, "field 'tvPersonalPhone'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_btn_personal_phone, "field 'llBtnPersonalPhone' and method 'onViewClicked'");
        target.llBtnPersonalPhone = Utils.castView(view, R.id.ll_btn_personal_phone, "field 'llBtnPersonalPhone'", LinearLayout.class);
        phoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvPersonalWork = Utils.findRequiredViewAsType(source, R.id.tv_personal_work, "field 'tvPersonalWork'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_btn_personal_work, "field 'llBtnPersonalWork' and method 'onViewClicked'");
        target.llBtnPersonalWork = Utils.castView(view, R.id.ll_btn_personal_work, "field 'llBtnPersonalWork'", LinearLayout.class);
        workView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvPersonalLicense = Utils.findRequiredViewAsType(source, R.id.tv_personal_license, "field 'tvPersonalLicense'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_btn_personal_license, "field 'llBtnPersonalLicense' and method 'onViewClicked'");
        target.llBtnPersonalLicense = Utils.castView(view, R.id.ll_btn_personal_license, "field 'llBtnPersonalLicense'", LinearLayout.class);
        licenseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvPersonalHospital = Utils.findRequiredViewAsType(source, R.id.tv_personal_hospital, "field 'tvPersonalHospital'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_btn_personal_hospital, "field 'llBtnPersonalHospital' and method 'onViewClicked'");
        target.llBtnPersonalHospital = Utils.castView(view, R.id.ll_btn_personal_hospital, "field 'llBtnPersonalHospital'", LinearLayout.class);
        hospitalView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvPersonalDepartment = Utils.findRequiredViewAsType(source, R.id.tv_personal_department, "field 'tvPersonalDepartment'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_btn_personal_department, "field 'llBtnPersonalDepartment' and method 'onViewClicked'");
        target.llBtnPersonalDepartment = Utils.castView(view, R.id.ll_btn_personal_department, "field 'llBtnPersonalDepartment'", LinearLayout.class);
        departmentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvPersonalTitle = Utils.findRequiredViewAsType(source, R.id.tv_personal_title, "field 'tvPersonalTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_btn_personal_title, "field 'llBtnPersonalTitle' and method 'onViewClicked'");
        target.llBtnPersonalTitle = Utils.castView(view, R.id.ll_btn_personal_title, "field 'llBtnPersonalTitle'", LinearLayout.class);
        titleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The card image is bound as a field but gets no listener of its own.
        target.ivPersonalCard = Utils.findRequiredViewAsType(source, R.id.iv_personal_card, "field 'ivPersonalCard'", QMUIRadiusImageView.class);
        view = Utils.findRequiredView(source, R.id.ll_btn_personal_card, "field 'llBtnPersonalCard' and method 'onViewClicked'");
        target.llBtnPersonalCard = Utils.castView(view, R.id.ll_btn_personal_card, "field 'llBtnPersonalCard'", LinearLayout.class);
        cardView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    /**
     * Must be called at most once; a second call finds target already null and throws
     * IllegalStateException.
     */
    @Override
    public void unbind() {
        PersonalAccountActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls every bound field on the activity, so the views can no longer be reached through
        // it.
        target.setTopbar = null;
        target.ivPersonalHead = null;
        target.llBtnPersonalHead = null;
        target.tvPersonalName = null;
        target.llBtnPersonalName = null;
        target.tvPersonalSex = null;
        target.llBtnPersonalSex = null;
        target.tvPersonalPhone = null;
        target.llBtnPersonalPhone = null;
        target.tvPersonalWork = null;
        target.llBtnPersonalWork = null;
        target.tvPersonalLicense = null;
        target.llBtnPersonalLicense = null;
        target.tvPersonalHospital = null;
        target.llBtnPersonalHospital = null;
        target.tvPersonalDepartment = null;
        target.llBtnPersonalDepartment = null;
        target.tvPersonalTitle = null;
        target.llBtnPersonalTitle = null;
        target.ivPersonalCard = null;
        target.llBtnPersonalCard = null;

        // Each listener kept the constructor's target argument, so clearing the field alone would
        // still let these views call into the activity; removing the listeners ends that link.
        headView.setOnClickListener(null);
        headView = null;
        nameView.setOnClickListener(null);
        nameView = null;
        sexView.setOnClickListener(null);
        sexView = null;
        phoneView.setOnClickListener(null);
        phoneView = null;
        workView.setOnClickListener(null);
        workView = null;
        licenseView.setOnClickListener(null);
        licenseView = null;
        hospitalView.setOnClickListener(null);
        hospitalView = null;
        departmentView.setOnClickListener(null);
        departmentView = null;
        titleView.setOnClickListener(null);
        titleView = null;
        cardView.setOnClickListener(null);
        cardView = null;
    }
}
