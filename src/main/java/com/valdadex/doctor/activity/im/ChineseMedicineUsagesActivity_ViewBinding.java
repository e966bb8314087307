/*
 * Binds `ChineseMedicineUsagesActivity` to its views in the constructor and clears those links in
 * `unbind`. Each required view is looked up by id, cast and assigned to the activity field. Six
 * views also get a `DebouncingOnClickListener` that calls the matching activity method, and each
 * of those views is kept in a private field. `unbind` nulls the activity's fields, detaches those
 * six listeners and drops the references, so it must follow a completed constructor.
 */
package com.valdadex.doctor.activity.im;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdadex.doctor.R;
import com.valdadex.doctor.view.AmountView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundRelativeLayout;

public class ChineseMedicineUsagesActivity_ViewBinding implements Unbinder {
  /**
   * Doubles as the bound flag: `unbind` sets it to null and refuses to run again.
   */
  private ChineseMedicineUsagesActivity target;

  /**
   * These six fields keep the clickable views only so that `unbind` can detach their listeners.
   * Each one pairs with a single activity method assigned below.
   */
  private View view7f09060f;

  private View view7f0900bc;

  private View view7f0900c5;

  private View view7f0900b3;

  private View view7f090087;

  private View view7f0900b1;

  public ChineseMedicineUsagesActivity_ViewBinding(ChineseMedicineUsagesActivity target) {
    // Without an explicit source, the whole window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public ChineseMedicineUsagesActivity_ViewBinding(final ChineseMedicineUsagesActivity target,
      View source) {
    this.target = target;

    View view;
    // `findRequiredViewAsType` fails, using the quoted description in its message, if the id is
    // missing or the view has the wrong type.
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
    target.tvDrugsTitle = Utils.findRequiredViewAsType(source, R.id.tv_drugs_title, "field 'tvDrugsTitle'", TextView.class);
    target.tvSpec = Utils.findRequiredViewAsType(source, R.id.tv_spec, "field 'tvSpec'", TextView.class);
    target.amountView = Utils.findRequiredViewAsType(source, R.id.amount_view, "field 'amountView'", AmountView.class);
    target.tvTujing = Utils.findRequiredViewAsType(source, R.id.tv_tujing, "field 'tvTujing'", TextView.class);
    target.edJiliang = Utils.findRequiredViewAsType(source, R.id.ed_jiliang, "field 'edJiliang'", EditText.class);
    // A single lookup serves both a field and a click handler: `tv_unit` becomes `tvUnit` and
    // opens `unitDialog`. `btn_tishi` and `btn_yizhu` below follow the same pattern.
    view = Utils.findRequiredView(source, R.id.tv_unit, "field 'tvUnit' and method 'unitDialog'");
    target.tvUnit = Utils.castView(view, R.id.tv_unit, "field 'tvUnit'", TextView.class);
    view7f09060f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.unitDialog();
      }
    });
    target.tvPinglv = Utils.findRequiredViewAsType(source, R.id.tv_pinglv, "field 'tvPinglv'", TextView.class);
    target.amountDay = Utils.findRequiredViewAsType(source, R.id.amount_day, "field 'amountDay'", AmountView.class);
    target.tvTishi = Utils.findRequiredViewAsType(source, R.id.tv_tishi, "field 'tvTishi'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_tishi, "field 'btnTishi' and method 'remindDialog'");
    target.btnTishi = Utils.castView(view, R.id.btn_tishi, "field 'btnTishi'", QMUIRoundRelativeLayout.class);
    view7f0900bc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.remindDialog();
      }
    });
    target.tvYizhu = Utils.findRequiredViewAsType(source, R.id.tv_yizhu, "field 'tvYizhu'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_yizhu, "field 'btnYizhu' and method 'docAdviceDialog'");
    target.btnYizhu = Utils.castView(view, R.id.btn_yizhu, "field 'btnYizhu'", QMUIRoundRelativeLayout.class);
    view7f0900c5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.docAdviceDialog();
      }
    });
    // `btn_post`, `btn_add_tujing` and `btn_pinglv` are bound for clicks only. No activity field
    // receives them; only the private view references keep them for `unbind`.
    view = Utils.findRequiredView(source, R.id.btn_post, "method 'btnPost'");
    view7f0900b3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnPost();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add_tujing, "method 'routeDialog'");
    view7f090087 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.routeDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_pinglv, "method 'useFrequencyDialog'");
    view7f0900b1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.useFrequencyDialog();
      }
    });
  }

  @Override
  public void unbind() {
    ChineseMedicineUsagesActivity target = this.target;
    // A second call throws instead of dereferencing views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.tvDrugsTitle = null;
    target.tvSpec = null;
    target.amountView = null;
    target.tvTujing = null;
    target.edJiliang = null;
    target.tvUnit = null;
    target.tvPinglv = null;
    target.amountDay = null;
    target.tvTishi = null;
    target.btnTishi = null;
    target.tvYizhu = null;
    target.btnYizhu = null;

    // Each stored view loses its click listener before its reference is dropped, so the listener
    // no longer holds the activity.
    view7f09060f.setOnClickListener(null);
    view7f09060f = null;
    view7f0900bc.setOnClickListener(null);
    view7f0900bc = null;
    view7f0900c5.setOnClickListener(null);
    view7f0900c5 = null;
    view7f0900b3.setOnClickListener(null);
    view7f0900b3 = null;
    view7f090087.setOnClickListener(null);
    view7f090087 = null;
    view7f0900b1.setOnClickListener(null);
    view7f0900b1 = null;
  }
}
