/*
 * Connects PlanSetListActivity's fields to views found under a given root, and routes two button
 * clicks to its overview and shift methods. The one-argument constructor searches under the
 * window's decor view, so the content view must already be set. Each lookup is required and throws
 * on a missing id or wrong type. The click wrappers are debouncing listeners, so rapid repeat taps
 * do not launch a screen twice. unbind clears every bound field and both listeners, and it throws
 * if called again.
 */
package com.valdadex.doctor.activity.plan;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdadex.doctor.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class PlanSetListActivity_ViewBinding implements Unbinder {
  /**
   * A null value here means unbind has already run.
   */
  private PlanSetListActivity target;

  /**
   * Only the two clickable views are kept, so unbind can remove their listeners; the other bound
   * views need no cleanup beyond nulling the fields.
   */
  private View btnZhouqiView;

  private View btnBanciView;

  public PlanSetListActivity_ViewBinding(PlanSetListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PlanSetListActivity_ViewBinding(final PlanSetListActivity target, View source) {
    this.target = target;

    View view;
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
    target.rvToday = Utils.findRequiredViewAsType(source, R.id.rv_today, "field 'rvToday'", RecyclerView.class);
    target.btnLastMonth = Utils.findRequiredViewAsType(source, R.id.btn_last_month, "field 'btnLastMonth'", RelativeLayout.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.btnNextMonth = Utils.findRequiredViewAsType(source, R.id.btn_next_month, "field 'btnNextMonth'", RelativeLayout.class);
    target.rvSelectDate = Utils.findRequiredViewAsType(source, R.id.recycler_select_date, "field 'rvSelectDate'", RecyclerView.class);
    // One lookup serves both the typed field and the click wiring, so both refer to the same view.
    view = Utils.findRequiredView(source, R.id.btn_zhouqi, "field 'btnZhouqi' and method 'overview'");
    target.btnZhouqi = Utils.castView(view, R.id.btn_zhouqi, "field 'btnZhouqi'", QMUIRoundButton.class);
    btnZhouqiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.overview();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_banci, "field 'btnBanci' and method 'shift'");
    target.btnBanci = Utils.castView(view, R.id.btn_banci, "field 'btnBanci'", QMUIRoundButton.class);
    btnBanciView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shift();
      }
    });
    target.bom = Utils.findRequiredViewAsType(source, R.id.bom, "field 'bom'", LinearLayout.class);
    // The field tv_today_title is bound to the view with id no11; the field name and the id
    // differ.
    target.tv_today_title = Utils.findRequiredViewAsType(source, R.id.no11, "field 'tv_today_title'", TextView.class);
  }

  @Override
  public void unbind() {
    PlanSetListActivity target = this.target;
    // A second call fails here because the target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.rvToday = null;
    target.btnLastMonth = null;
    target.tvTime = null;
    target.btnNextMonth = null;
    target.rvSelectDate = null;
    target.btnZhouqi = null;
    target.btnBanci = null;
    target.bom = null;
    target.tv_today_title = null;

    // Clearing the listeners drops the anonymous listeners that hold the activity, so the views no
    // longer reference it.
    btnZhouqiView.setOnClickListener(null);
    btnZhouqiView = null;
    btnBanciView.setOnClickListener(null);
    btnBanciView = null;
  }
}
