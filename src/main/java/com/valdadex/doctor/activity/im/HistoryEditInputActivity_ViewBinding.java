/*
 * Binds HistoryEditInputActivity's topbar and rv fields to views in its layout by id, throwing if
 * either is absent or of the wrong class. There are no click bindings. unbind() nulls both fields
 * and throws IllegalStateException if called a second time.
 */
package com.valdadex.doctor.activity.im;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdadex.doctor.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class HistoryEditInputActivity_ViewBinding implements Unbinder {
  private HistoryEditInputActivity target;

  public HistoryEditInputActivity_ViewBinding(HistoryEditInputActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HistoryEditInputActivity_ViewBinding(HistoryEditInputActivity target, View source) {
    this.target = target;

    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    HistoryEditInputActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.rv = null;
  }
}
