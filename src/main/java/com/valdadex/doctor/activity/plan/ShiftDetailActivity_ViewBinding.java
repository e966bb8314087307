/*
 * Binds ShiftDetailActivity's topbar and rv fields to the views with those ids, failing if either
 * is missing, and sets both fields back to null on unbind.
 */
package com.valdadex.doctor.activity.plan;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdadex.doctor.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class ShiftDetailActivity_ViewBinding implements Unbinder {
  private ShiftDetailActivity target;

  public ShiftDetailActivity_ViewBinding(ShiftDetailActivity target) {
    // With no source view given, the search for the ids covers the whole window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public ShiftDetailActivity_ViewBinding(ShiftDetailActivity target, View source) {
    this.target = target;

    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ShiftDetailActivity target = this.target;
    // A second unbind call throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.rv = null;
  }
}
