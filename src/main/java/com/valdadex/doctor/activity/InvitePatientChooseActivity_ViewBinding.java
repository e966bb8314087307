/*
 * Binds InvitePatientChooseActivity's top bar, list container and two invite buttons from a root
 * view. Clicks on both buttons go through debouncing listeners to the activity's single
 * onViewClicked handler. The button views are kept in this binding so unbind can detach their
 * listeners as well as clearing the activity's fields.
 */
package com.valdadex.doctor.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdadex.doctor.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class InvitePatientChooseActivity_ViewBinding implements Unbinder {
  private InvitePatientChooseActivity target;

  /**
   * Held only so unbind can remove the click listener set on this view.
   */
  private View btnInviteByWechatView;

  private View btnInviteByAddressBookView;

  public InvitePatientChooseActivity_ViewBinding(InvitePatientChooseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public InvitePatientChooseActivity_ViewBinding(final InvitePatientChooseActivity target,
      View source) {
    this.target = target;

    View view;
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
    target.llPatientChooseList = Utils.findRequiredViewAsType(source, R.id.ll_patient_choose_list, "field 'llPatientChooseList'", LinearLayout.class);
    // The view is fetched untyped and then cast, because the raw view is also needed for the
    // listener and for unbind.
    view = Utils.findRequiredView(source, R.id.btn_invite_by_wechat, "field 'btnInviteByWechat' and method 'onViewClicked'");
    target.btnInviteByWechat = Utils.castView(view, R.id.btn_invite_by_wechat, "field 'btnInviteByWechat'", LinearLayout.class);
    btnInviteByWechatView = view;
    // The debouncing listener ignores a click that comes too soon after another, so a fast double
    // tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_invite_by_address_book, "field 'btnInviteByAddressBook' and method 'onViewClicked'");
    target.btnInviteByAddressBook = Utils.castView(view, R.id.btn_invite_by_address_book, "field 'btnInviteByAddressBook'", LinearLayout.class);
    btnInviteByAddressBookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    InvitePatientChooseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.llPatientChooseList = null;
    target.btnInviteByWechat = null;
    target.btnInviteByAddressBook = null;

    // Removing the listeners drops their references to the target activity, which would otherwise
    // stay reachable through the views.
    btnInviteByWechatView.setOnClickListener(null);
    btnInviteByWechatView = null;
    btnInviteByAddressBookView.setOnClickListener(null);
    btnInviteByAddressBookView = null;
  }
}
