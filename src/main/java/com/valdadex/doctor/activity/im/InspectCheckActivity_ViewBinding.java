/*
 * Connects InspectCheckActivity's fields to views in its layout and routes two button clicks to
 * its methods, then undoes all of it in unbind(). The constructor fills every field before any
 * click can reach the activity. unbind() may run only once, after construction.
 */
package com.valdadex.doctor.activity.im;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdadex.doctor.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundRelativeLayout;

/**
 * Binds the patient header, the item list and the top bar on InspectCheckActivity; btn_post runs
 * clickSave and btn_add_check onClickCheck.
 */
public class InspectCheckActivity_ViewBinding implements Unbinder {
  private InspectCheckActivity target;

  private View postClickView;

  private View addCheckClickView;

  public InspectCheckActivity_ViewBinding(InspectCheckActivity target) {
    // Uses the window's decor view, so the views are searched in the whole content the activity
    // has set; that content must already be in place.
    this(target, target.getWindow().getDecorView());
  }

  public InspectCheckActivity_ViewBinding(final InspectCheckActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type, naming the field in
    // the message.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvSex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tvSex'", TextView.class);
    target.tvAge = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tvAge'", TextView.class);
    target.tvDept = Utils.findRequiredViewAsType(source, R.id.tv_dept, "field 'tvDept'", TextView.class);
    target.rvCheck = Utils.findRequiredViewAsType(source, R.id.rv_check, "field 'rvCheck'", RecyclerView.class);
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
    target.tvHosTitle = Utils.findRequiredViewAsType(source, R.id.tv_hos_title, "field 'tvHosTitle'", TextView.class);
    // btn_add_check is both a field and a click target, so one lookup feeds both.
    view = Utils.findRequiredView(source, R.id.btn_add_check, "field 'btnAddCheck' and method 'onClickCheck'");
    target.btnAddCheck = Utils.castView(view, R.id.btn_add_check, "field 'btnAddCheck'", QMUIRoundRelativeLayout.class);
    addCheckClickView = view;
    // The debouncing listener drops a click that comes right after another, so a double tap does
    // not run onClickCheck twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCheck();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_post, "method 'clickSave'");
    postClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSave();
      }
    });
  }

  @Override
  public void unbind() {
    InspectCheckActivity target = this.target;
    // A second unbind() fails here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvSex = null;
    target.tvAge = null;
    target.tvDept = null;
    target.rvCheck = null;
    target.topbar = null;
    target.tvHosTitle = null;
    target.btnAddCheck = null;

    // The click listeners are cleared so the views stop holding the activity.
    addCheckClickView.setOnClickListener(null);
    addCheckClickView = null;
    postClickView.setOnClickListener(null);
    postClickView = null;
  }
}
