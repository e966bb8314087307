/*
 * Finds the five views that InvitePatientActivity declares with @BindView inside a root view,
 * assigns them to its fields, and nulls those fields on unbind. The activity binds through
 * ButterKnife against its inflated layout, which reaches the two-argument constructor here. A
 * missing id or a view of the wrong type makes the lookup fail at bind time.
 */
package com.valdadex.doctor.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdadex.doctor.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class InvitePatientActivity_ViewBinding implements Unbinder {
  private InvitePatientActivity target;

  public InvitePatientActivity_ViewBinding(InvitePatientActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public InvitePatientActivity_ViewBinding(InvitePatientActivity target, View source) {
    this.target = target;

    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
    target.hasJoinedList = Utils.findRequiredViewAsType(source, R.id.has_joined_list, "field 'hasJoinedList'", RecyclerView.class);
    target.notJoinedList = Utils.findRequiredViewAsType(source, R.id.not_joined_list, "field 'notJoinedList'", RecyclerView.class);
    target.patientFresh = Utils.findRequiredViewAsType(source, R.id.patient_fresh, "field 'patientFresh'", SmartRefreshLayout.class);
    target.llPatientList = Utils.findRequiredViewAsType(source, R.id.ll_patient_list, "field 'llPatientList'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    InvitePatientActivity target = this.target;
    // A second unbind throws because target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.hasJoinedList = null;
    target.notJoinedList = null;
    target.patientFresh = null;
    target.llPatientList = null;
  }
}
