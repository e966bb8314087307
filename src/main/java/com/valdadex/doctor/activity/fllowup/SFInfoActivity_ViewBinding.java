/*
 * Connects SFInfoActivity's seven annotated view fields to views found by id under a root view.
 * Each view must exist and match the field's type, and unbind sets all seven back to null. Each
 * lookup names its field in the message, so a missing or mistyped view can be traced to it.
 */
package com.valdadex.doctor.activity.fllowup;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdadex.doctor.R;
import com.qmuiteam.qmui.widget.QMUIFontFitTextView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class SFInfoActivity_ViewBinding implements Unbinder {
  private SFInfoActivity target;

  @UiThread
  public SFInfoActivity_ViewBinding(SFInfoActivity target) {
    // The window's decor view holds the content only after setContentView has run. SFInfoActivity
    // itself binds against its inflated view, so it does not rely on this path.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SFInfoActivity_ViewBinding(SFInfoActivity target, View source) {
    this.target = target;

    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
    target.tvSfInfoTitle = Utils.findRequiredViewAsType(source, R.id.tv_sf_info_title, "field 'tvSfInfoTitle'", TextView.class);
    target.tvSfInfoDate = Utils.findRequiredViewAsType(source, R.id.tv_sf_info_date, "field 'tvSfInfoDate'", TextView.class);
    target.tvSfInfoProgress = Utils.findRequiredViewAsType(source, R.id.tv_sf_info_progress, "field 'tvSfInfoProgress'", TextView.class);
    target.rvSfInfoObjectList = Utils.findRequiredViewAsType(source, R.id.rv_sf_info_object_list, "field 'rvSfInfoObjectList'", RecyclerView.class);
    target.tvSfInfoText = Utils.findRequiredViewAsType(source, R.id.tv_sf_info_text, "field 'tvSfInfoText'", QMUIFontFitTextView.class);
    target.rvSfInfoQuestionnaireList = Utils.findRequiredViewAsType(source, R.id.rv_sf_info_questionnaire_list, "field 'rvSfInfoQuestionnaireList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SFInfoActivity target = this.target;
    // target is cleared on the first call, so calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.tvSfInfoTitle = null;
    target.tvSfInfoDate = null;
    target.tvSfInfoProgress = null;
    target.rvSfInfoObjectList = null;
    target.tvSfInfoText = null;
    target.rvSfInfoQuestionnaireList = null;
  }
}
