/*
 * Connects a HerbsMedicineActivity to the views in its layout. The constructor looks up each
 * required view by id under the source view, casts it to the declared widget type and stores it in
 * the activity's fields. It also hooks five clickable views to activity methods through debouncing
 * listeners. The one-argument constructor uses the window's decor view as the source, so it must
 * run after the activity has set its content view. unbind() undoes all of this once: it clears the
 * activity fields, detaches the click listeners and drops its own references, and a second call
 * throws IllegalStateException.
 */
package com.valdadex.doctor.activity.im;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdadex.doctor.R;
import com.lib.elinkagescroll.view.LRecyclerView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundRelativeLayout;

public class HerbsMedicineActivity_ViewBinding implements Unbinder {
  /**
   * This is the activity that receives the views. unbind() sets it to null, which is how a
   * repeated unbind is detected.
   */
  private HerbsMedicineActivity target;

  /**
   * These five View fields keep each clickable view, so unbind() can still remove its listener
   * after the activity's own fields have been cleared.
   */
  private View btnCheckOpinionView;

  private View btnDrugTypeView;

  private View btnAddHerbsView;

  private View btnPostView;

  private View llCbxView;

  public HerbsMedicineActivity_ViewBinding(HerbsMedicineActivity target) {
    // Searches the whole window, so the layout must already be installed. Otherwise the required
    // lookups find nothing and throw.
    this(target, target.getWindow().getDecorView());
  }

  public HerbsMedicineActivity_ViewBinding(final HerbsMedicineActivity target, View source) {
    this.target = target;

    // Each findRequiredViewAsType throws an exception naming the field when the id is absent or
    // the view has another class. A layout edit that removes or retypes one of these views
    // therefore fails here at bind time rather than later as a null.
    target.tvDrugType = Utils.findRequiredViewAsType(source, R.id.tv_drug_type, "field 'tvDrugType'", TextView.class);
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
    target.tvHosTitle = Utils.findRequiredViewAsType(source, R.id.tv_hos_title, "field 'tvHosTitle'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvSex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tvSex'", TextView.class);
    target.tvAge = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tvAge'", TextView.class);
    target.tvDept = Utils.findRequiredViewAsType(source, R.id.tv_dept, "field 'tvDept'", TextView.class);
    target.tvCheckOpinion = Utils.findRequiredViewAsType(source, R.id.tv_check_opinion, "field 'tvCheckOpinion'", TextView.class);
    // For a view that is both a field and a click target, the view is found once, cast for the
    // field, stored for unbind, then given a listener. The description string names both, so a
    // lookup failure reports which binding needed the view.
    View view = Utils.findRequiredView(source, R.id.btn_check_opinion, "field 'btnCheckOpinion' and method 'setBtnAddDisease'");
    target.btnCheckOpinion = Utils.castView(view, R.id.btn_check_opinion, "field 'btnCheckOpinion'", QMUIRoundRelativeLayout.class);
    btnCheckOpinionView = view;
    // The debouncing listener ignores a repeated click that arrives in quick succession, so a fast
    // double tap calls setBtnAddDisease once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setBtnAddDisease();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_drug_type, "field 'btnDrugType' and method 'setBtnAddType'");
    target.btnDrugType = Utils.castView(view, R.id.btn_drug_type, "field 'btnDrugType'", QMUIRoundRelativeLayout.class);
    btnDrugTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setBtnAddType();
      }
    });
    target.tvDrugNum = Utils.findRequiredViewAsType(source, R.id.tv_drug_num, "field 'tvDrugNum'", TextView.class);
    target.rvDrug = Utils.findRequiredViewAsType(source, R.id.rv_drug, "field 'rvDrug'", LRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_add_herbs, "field 'btnAddHerbs' and method 'setBtnAddDrug'");
    target.btnAddHerbs = Utils.castView(view, R.id.btn_add_herbs, "field 'btnAddHerbs'", QMUIRoundRelativeLayout.class);
    btnAddHerbsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setBtnAddDrug();
      }
    });
    // btnPost is cast to QMUIRoundButton, unlike the relative-layout buttons above, and the cast
    // must match the widget class used in the layout.
    view = Utils.findRequiredView(source, R.id.btn_post, "field 'btnPost' and method 'cilckNest'");
    target.btnPost = Utils.castView(view, R.id.btn_post, "field 'btnPost'", QMUIRoundButton.class);
    btnPostView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cilckNest();
      }
    });
    // cbx is bound only as a field; taps on the surrounding ll_cbx row are routed to llcbx().
    target.cbx = Utils.findRequiredViewAsType(source, R.id.cbx, "field 'cbx'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.ll_cbx, "field 'llCbx' and method 'llcbx'");
    target.llCbx = Utils.castView(view, R.id.ll_cbx, "field 'llCbx'", LinearLayout.class);
    llCbxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.llcbx();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field is nulled first, so a second unbind() fails
    // fast instead of clearing fields again.
    HerbsMedicineActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDrugType = null;
    target.topbar = null;
    target.tvHosTitle = null;
    target.tvName = null;
    target.tvSex = null;
    target.tvAge = null;
    target.tvDept = null;
    target.tvCheckOpinion = null;
    target.btnCheckOpinion = null;
    target.btnDrugType = null;
    target.tvDrugNum = null;
    target.rvDrug = null;
    target.btnAddHerbs = null;
    target.btnPost = null;
    target.cbx = null;
    target.llCbx = null;

    // Listeners are removed before the stored views are dropped, so the views no longer hold
    // anonymous listeners that reference the activity.
    btnCheckOpinionView.setOnClickListener(null);
    btnCheckOpinionView = null;
    btnDrugTypeView.setOnClickListener(null);
    btnDrugTypeView = null;
    btnAddHerbsView.setOnClickListener(null);
    btnAddHerbsView = null;
    btnPostView.setOnClickListener(null);
    btnPostView = null;
    llCbxView.setOnClickListener(null);
    llCbxView = null;
  }
}
