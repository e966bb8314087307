/*
 * Connects the views of the PlanOverviewActivity layout to the activity's fields and routes three
 * clicks to its methods. The views are found under a given root, and unbind later undoes all of
 * it. Every lookup is required: a missing id or a view of the wrong type throws during
 * construction, and the message names the field or method involved. The click wrappers are
 * debouncing listeners, so a quick repeat tap does not call the method twice. unbind clears the
 * activity's fields and the three listeners, and it can run only once.
 */
package com.valdadex.doctor.activity.plan;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdadex.doctor.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.zhy.view.flowlayout.TagFlowLayout;

public class PlanOverviewActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value marks the bindings as cleared and makes a second unbind throw.
   */
  private PlanOverviewActivity target;

  /**
   * The raw clickable views are kept here only so that unbind can detach their listeners.
   */
  private View btnAddView;

  private View btnSaveView;

  /**
   * The view with id no140 has no field on the activity, so this reference is the only handle for
   * clearing its listener.
   */
  private View rangeView;

  public PlanOverviewActivity_ViewBinding(PlanOverviewActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  public PlanOverviewActivity_ViewBinding(final PlanOverviewActivity target, View source) {
    this.target = target;

    View view;
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
    target.flowBanci = Utils.findRequiredViewAsType(source, R.id.flow_banci, "field 'flowBanci'", TagFlowLayout.class);
    target.flowKexuan = Utils.findRequiredViewAsType(source, R.id.flow_kexuan, "field 'flowKexuan'", TagFlowLayout.class);
    target.tvDateRange = Utils.findRequiredViewAsType(source, R.id.tv_date_range, "field 'tvDateRange'", TextView.class);
    target.rvWeek = Utils.findRequiredViewAsType(source, R.id.rv_week, "field 'rvWeek'", RecyclerView.class);
    // The view is fetched once and used both for the cast field and for the listener, so the
    // button and the click target are the same instance.
    view = Utils.findRequiredView(source, R.id.btn_add, "field 'btnAdd' and method 'addDoctor'");
    target.btnAdd = Utils.castView(view, R.id.btn_add, "field 'btnAdd'", QMUIRoundButton.class);
    btnAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addDoctor();
      }
    });
    target.rvBc = Utils.findRequiredViewAsType(source, R.id.rv_bc, "field 'rvBc'", RecyclerView.class);
    target.llAdmin = Utils.findRequiredViewAsType(source, R.id.ll_admin, "field 'llAdmin'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'setBtnSave'");
    target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", QMUIRoundButton.class);
    btnSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setBtnSave();
      }
    });
    target.ivRange = Utils.findRequiredViewAsType(source, R.id.iv_range, "field 'ivRange'", ImageView.class);
    target.lineKexuan = Utils.findRequiredViewAsType(source, R.id.line_kexuan, "field 'lineKexuan'", LinearLayout.class);
    target.ccKexuan = Utils.findRequiredViewAsType(source, R.id.cc_kexuan, "field 'ccKexuan'", ConstraintLayout.class);
    // Only a click handler is bound here; the activity stores no field for this view.
    view = Utils.findRequiredView(source, R.id.no140, "method 'rangeData'");
    rangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rangeData();
      }
    });
  }

  @Override
  public void unbind() {
    PlanOverviewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so any later unbind call fails the null check above instead of
    // running again.
    this.target = null;

    target.topbar = null;
    target.flowBanci = null;
    target.flowKexuan = null;
    target.tvDateRange = null;
    target.rvWeek = null;
    target.btnAdd = null;
    target.rvBc = null;
    target.llAdmin = null;
    target.btnSave = null;
    target.ivRange = null;
    target.lineKexuan = null;
    target.ccKexuan = null;

    // Removing the listeners stops these views from keeping the anonymous listeners, and through
    // them the cleared activity, reachable.
    btnAddView.setOnClickListener(null);
    btnAddView = null;
    btnSaveView.setOnClickListener(null);
    btnSaveView = null;
    rangeView.setOnClickListener(null);
    rangeView = null;
  }
}
