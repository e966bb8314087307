/*
 * Looks up the four views that EvaluationManageActivity shows (top bar, list, refresh layout and
 * tag flow layout) in a root view, writes them into the activity's fields, and clears those fields
 * again on unbind. The one-argument constructor uses the window's decor view as the root, so the
 * activity's content must be set before it runs.
 */
package com.valdadex.doctor.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdadex.doctor.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

public class EvaluationManageActivity_ViewBinding implements Unbinder {
  private EvaluationManageActivity target;

  public EvaluationManageActivity_ViewBinding(EvaluationManageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EvaluationManageActivity_ViewBinding(EvaluationManageActivity target, View source) {
    this.target = target;

    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SmartRefreshLayout.class);
    target.rvTag = Utils.findRequiredViewAsType(source, R.id.rv_tag, "field 'rvTag'", TagFlowLayout.class);
  }

  @Override
  public void unbind() {
    EvaluationManageActivity target = this.target;
    // Each binding can be cleared only once; a second unbind finds target already null and throws
    // instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.rv = null;
    target.refresh = null;
    target.rvTag = null;
  }
}
