/*
 * Binds SFManagerActivity's top bar, list, refresh layout and llSfManager row by id under a root
 * view. It also routes taps on llSfManager to onViewClicked through a DebouncingOnClickListener.
 * The row's view is kept in llSfManagerView so unbind can remove that listener after nulling the
 * fields. As with the other bindings, a second unbind throws IllegalStateException.
 */
package com.valdadex.doctor.activity.fllowup;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdadex.doctor.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class SFManagerActivity_ViewBinding implements Unbinder {
  private SFManagerActivity target;

  private View llSfManagerView;

  @UiThread
  public SFManagerActivity_ViewBinding(SFManagerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SFManagerActivity_ViewBinding(final SFManagerActivity target, View source) {
    this.target = target;

    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
    target.rvSfManager = Utils.findRequiredViewAsType(source, R.id.rv_sf_manager, "field 'rvSfManager'", RecyclerView.class);
    target.freshSfManager = Utils.findRequiredViewAsType(source, R.id.fresh_sf_manager, "field 'freshSfManager'", SmartRefreshLayout.class);
    View view;
    // The row is looked up untyped and then cast, because the same view serves both as a field and
    // as the click source kept below.
    view = Utils.findRequiredView(source, R.id.ll_sf_manager, "field 'llSfManager' and method 'onViewClicked'");
    target.llSfManager = Utils.castView(view, R.id.ll_sf_manager, "field 'llSfManager'", LinearLayout.class);
    llSfManagerView = view;
    // DebouncingOnClickListener ignores a repeat tap that arrives before the previous one has been
    // handled. This keeps a fast double tap from opening two add screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SFManagerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.rvSfManager = null;
    target.freshSfManager = null;
    target.llSfManager = null;

    // The listener holds target, so it is removed here along with the stored view reference.
    // Otherwise the row could still call onViewClicked on an activity whose fields are null.
    llSfManagerView.setOnClickListener(null);
    llSfManagerView = null;
  }
}
