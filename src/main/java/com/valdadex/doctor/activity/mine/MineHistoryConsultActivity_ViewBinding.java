/*
 * Finds the topbar, list and refresh layout in the given source view and assigns them to the
 * MineHistoryConsultActivity fields, throwing if an id is missing or has the wrong type. unbind
 * nulls the three fields and clears target, so a second call throws. No listeners are attached.
 */
package com.valdadex.doctor.activity.mine;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdadex.doctor.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class MineHistoryConsultActivity_ViewBinding implements Unbinder {
  private MineHistoryConsultActivity target;

  public MineHistoryConsultActivity_ViewBinding(MineHistoryConsultActivity target) {
    // Resolves ids against the window decor view, so it needs the content view to be set already.
    this(target, target.getWindow().getDecorView());
  }

  public MineHistoryConsultActivity_ViewBinding(MineHistoryConsultActivity target, View source) {
    this.target = target;

    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    MineHistoryConsultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.rv = null;
    target.refresh = null;
  }
}
