/*
 * Connects PlanSingleActivity's view fields to a view tree and wires the add button to setBtnAdd,
 * and unbind undoes this. The constructor looks up each id under source and stores the view in the
 * matching activity field. ButterKnife.bind(this, layout) in the activity reaches the two-argument
 * constructor with the inflated layout. unbind clears those fields and the click listener, and it
 * may run only once.
 */
package com.valdadex.doctor.activity.plan;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdadex.doctor.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class PlanSingleActivity_ViewBinding implements Unbinder {
  private PlanSingleActivity target;

  private View btnAddTodayView;

  public PlanSingleActivity_ViewBinding(PlanSingleActivity target) {
    // This form searches the window's decor view, which holds the content only after
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public PlanSingleActivity_ViewBinding(final PlanSingleActivity target, View source) {
    this.target = target;

    View view;
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.rvAdmin = Utils.findRequiredViewAsType(source, R.id.rv_admin, "field 'rvAdmin'", RecyclerView.class);
    target.llAdminNoData = Utils.findRequiredViewAsType(source, R.id.ll_admin_no_data, "field 'llAdminNoData'", ConstraintLayout.class);
    target.llAdmin = Utils.findRequiredViewAsType(source, R.id.ll_admin, "field 'llAdmin'", ConstraintLayout.class);
    target.rvDocotr = Utils.findRequiredViewAsType(source, R.id.rv_docotr, "field 'rvDocotr'", RecyclerView.class);
    target.llDoctorNoData = Utils.findRequiredViewAsType(source, R.id.ll_doctor_no_data, "field 'llDoctorNoData'", ConstraintLayout.class);
    target.llDocotor = Utils.findRequiredViewAsType(source, R.id.ll_docotor, "field 'llDocotor'", ConstraintLayout.class);
    // The required-view lookups throw an exception naming the field when an id is missing or has
    // the wrong type, so a layout change shows up at bind time.
    view = Utils.findRequiredView(source, R.id.btn_add_today, "field 'btnAddToday' and method 'setBtnAdd'");
    target.btnAddToday = Utils.castView(view, R.id.btn_add_today, "field 'btnAddToday'", QMUIRoundButton.class);
    btnAddTodayView = view;
    // DebouncingOnClickListener drops a click that arrives right after another, so a quick double
    // tap opens PlanOverviewActivity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setBtnAdd();
      }
    });
  }

  @Override
  public void unbind() {
    PlanSingleActivity target = this.target;
    // A second unbind throws because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.tvTime = null;
    target.rvAdmin = null;
    target.llAdminNoData = null;
    target.llAdmin = null;
    target.rvDocotr = null;
    target.llDoctorNoData = null;
    target.llDocotor = null;
    target.btnAddToday = null;

    // Removing the listener means the button no longer holds a path back to the cleared activity.
    btnAddTodayView.setOnClickListener(null);
    btnAddTodayView = null;
  }
}
