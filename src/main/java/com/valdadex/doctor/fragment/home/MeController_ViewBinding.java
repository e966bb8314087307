/*
 * Connects MeController's annotated fields and click handlers to the views of its inflated layout,
 * and undoes that in unbind. The constructor looks up each view by id, failing at once if one is
 * missing or of the wrong type, and keeps the two clickable views so unbind can detach their
 * listeners.
 */
package com.valdadex.doctor.fragment.home;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdadex.doctor.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

public class MeController_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind, where it also serves as the marker that the bindings are gone.
   */
  private MeController target;

  /**
   * Kept only so unbind can remove the click listeners it set on these two views.
   */
  private View viewIvHead;
  private View viewIvSetting;

  public MeController_ViewBinding(MeController target) {
    // Uses the controller as both the target and the view root to search, matching
    // ButterKnife.bind(this) on a view.
    this(target, target);
  }

  public MeController_ViewBinding(final MeController target, View source) {
    this.target = target;

    View view;
    // iv_head feeds both the ivHead field and the onInfoClicked handler; the description string
    // names both so a missing view gives a clear error.
    view = Utils.findRequiredView(source, R.id.iv_head, "field 'ivHead' and method 'onInfoClicked'");
    target.ivHead = Utils.castView(view, R.id.iv_head, "field 'ivHead'", QMUIRadiusImageView.class);
    viewIvHead = view;
    // The debouncing listener drops rapid repeat taps before calling the controller's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onInfoClicked();
      }
    });
    target.tvDocName = Utils.findRequiredViewAsType(source, R.id.tv_doc_name, "field 'tvDocName'", TextView.class);
    target.tvZhicheng = Utils.findRequiredViewAsType(source, R.id.tv_zhicheng, "field 'tvZhicheng'", TextView.class);
    target.tvJob = Utils.findRequiredViewAsType(source, R.id.tv_job, "field 'tvJob'", TextView.class);
    target.tvHospotial = Utils.findRequiredViewAsType(source, R.id.tv_hospotial, "field 'tvHospotial'", TextView.class);
    target.rvInfo = Utils.findRequiredViewAsType(source, R.id.rv_info, "field 'rvInfo'", RecyclerView.class);
    target.rvService = Utils.findRequiredViewAsType(source, R.id.rv_service, "field 'rvService'", RecyclerView.class);
    target.rvMedical = Utils.findRequiredViewAsType(source, R.id.rv_medical, "field 'rvMedical'", RecyclerView.class);
    // iv_setting has no field, only a click handler, so just its view reference is kept.
    view = Utils.findRequiredView(source, R.id.iv_setting, "method 'onViewClicked'");
    viewIvSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    MeController target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHead = null;
    target.tvDocName = null;
    target.tvZhicheng = null;
    target.tvJob = null;
    target.tvHospotial = null;
    target.rvInfo = null;
    target.rvService = null;
    target.rvMedical = null;

    // Removing the listeners stops these views from holding the controller through the anonymous
    // listeners.
    viewIvHead.setOnClickListener(null);
    viewIvHead = null;
    viewIvSetting.setOnClickListener(null);
    viewIvSetting = null;
  }
}
