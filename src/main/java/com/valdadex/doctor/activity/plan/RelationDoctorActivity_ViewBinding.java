/*
 * Connects RelationDoctorActivity's topbar and rv fields to a view tree and forwards changes of
 * the select-all CheckBox to onCheckedChanged. unbind clears both fields and the listener, and it
 * may run only once.
 */
package com.valdadex.doctor.activity.plan;

import android.view.View;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdadex.doctor.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class RelationDoctorActivity_ViewBinding implements Unbinder {
  private RelationDoctorActivity target;

  private View cbxAllView;

  public RelationDoctorActivity_ViewBinding(RelationDoctorActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RelationDoctorActivity_ViewBinding(final RelationDoctorActivity target, View source) {
    this.target = target;

    View view;
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.cbx_all, "method 'onCheckedChanged'");
    cbxAllView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
  }

  @Override
  public void unbind() {
    RelationDoctorActivity target = this.target;
    // A second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.rv = null;

    ((CompoundButton) cbxAllView).setOnCheckedChangeListener(null);
    cbxAllView = null;
  }
}
