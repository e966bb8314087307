/*
 * Binds SFDraftActivity's top bar, draft list and refresh layout. Each view is found by id under a
 * root view and checked against its type, and unbind sets the fields back to null. The
 * one-argument constructor uses the window's decor view as that root, so the content view must
 * already be set. unbind can run only once; a second call throws IllegalStateException because
 * target is already null.
 */
package com.valdadex.doctor.activity.fllowup;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdadex.doctor.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class SFDraftActivity_ViewBinding implements Unbinder {
  private SFDraftActivity target;

  @UiThread
  public SFDraftActivity_ViewBinding(SFDraftActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SFDraftActivity_ViewBinding(SFDraftActivity target, View source) {
    this.target = target;

    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
    target.rvSfDarft = Utils.findRequiredViewAsType(source, R.id.rv_sf_darft, "field 'rvSfDarft'", RecyclerView.class);
    target.freshSfDarft = Utils.findRequiredViewAsType(source, R.id.fresh_sf_darft, "field 'freshSfDarft'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SFDraftActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.rvSfDarft = null;
    target.freshSfDarft = null;
  }
}
