/*
 * Looks up each view that HomeController uses by resource id inside a source view, casts it to the
 * declared type and stores it in the matching field of the target, then wires two of those views
 * to click handlers on the target. unbind reverses this: it nulls every stored field and detaches
 * both click listeners, and it can succeed only once per binding. Every lookup is required, so
 * construction fails if any id is missing under source or names a view of another type.
 */
package com.valdadex.doctor.fragment.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.valdadex.doctor.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundRelativeLayout;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment2;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Holds the target only between construction and unbind; a null target marks the bindings as
 * already cleared.
 */
public class HomeController_ViewBinding implements Unbinder {
  private HomeController target;

  /**
   * The raw view behind btnJiezhen, kept so unbind can still remove its click listener after the
   * target's field has been nulled.
   */
  private View btnJiezhenView;

  /**
   * Same role as btnJiezhenView, for the ccMsg view.
   */
  private View ccMsgView;

  /**
   * Passes the target itself as the root to search, which compiles only because HomeController is
   * a View, and works only if that view holds every listed id.
   */
  public HomeController_ViewBinding(HomeController target) {
    this(target, target);
  }

  /**
   * Each findRequiredViewAsType call throws if the id is absent under source or the view is not of
   * the given class; the quoted text names the field in that error.
   */
  public HomeController_ViewBinding(HomeController target, View source) {
    this.target = target;

    // Reused for the two clickable views, which need both a typed field and a separate reference
    // kept for unbinding.
    View view;
    target.vBg = Utils.findRequiredViewAsType(source, R.id.v_bg, "field 'vBg'", ImageView.class);
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", QMUIRadiusImageView.class);
    target.rlCornorHead = Utils.findRequiredViewAsType(source, R.id.rl_cornor_head, "field 'rlCornorHead'", QMUIRoundRelativeLayout.class);
    target.tvDocName = Utils.findRequiredViewAsType(source, R.id.tv_doc_name, "field 'tvDocName'", TextView.class);
    target.tvOrderStatus = Utils.findRequiredViewAsType(source, R.id.tv_order_status, "field 'tvOrderStatus'", TextView.class);
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv1, "field 'tv1'", TextView.class);
    target.line1 = Utils.findRequiredViewAsType(source, R.id.line1, "field 'line1'", LinearLayout.class);
    target.tvj1 = Utils.findRequiredViewAsType(source, R.id.tvj1, "field 'tvj1'", TextView.class);
    target.tvPatientName = Utils.findRequiredViewAsType(source, R.id.tv_patient_name, "field 'tvPatientName'", TextView.class);
    target.tvPatientSex = Utils.findRequiredViewAsType(source, R.id.tv_patient_sex, "field 'tvPatientSex'", TextView.class);
    // The id here is tvj2 while the field is tvDiseaseTitle; the layout id, not the field name,
    // decides which view is found.
    target.tvDiseaseTitle = Utils.findRequiredViewAsType(source, R.id.tvj2, "field 'tvDiseaseTitle'", TextView.class);
    target.tvDiseaseName = Utils.findRequiredViewAsType(source, R.id.tv_disease_name, "field 'tvDiseaseName'", TextView.class);
    target.tvj3 = Utils.findRequiredViewAsType(source, R.id.tvj3, "field 'tvj3'", TextView.class);
    target.tvDiseaseDetail = Utils.findRequiredViewAsType(source, R.id.tv_disease_detail, "field 'tvDiseaseDetail'", TextView.class);
    // Looked up untyped first so the same view can be cast into the field and also given a
    // listener.
    view = Utils.findRequiredView(source, R.id.btn_jiezhen, "field 'btnJiezhen' and method 'acceptIm'");
    target.btnJiezhen = Utils.castView(view, R.id.btn_jiezhen, "field 'btnJiezhen'", QMUIRoundButton.class);
    btnJiezhenView = view;
    // The debouncing listener drops repeat clicks arriving in quick succession, so a fast double
    // tap calls acceptIm once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.acceptIm();
      }
    });
    target.ccOrderInfo = Utils.findRequiredViewAsType(source, R.id.cc_order_info, "field 'ccOrderInfo'", ConstraintLayout.class);
    target.iv1 = Utils.findRequiredViewAsType(source, R.id.iv1, "field 'iv1'", ImageView.class);
    target.ccNoData = Utils.findRequiredViewAsType(source, R.id.cc_no_data, "field 'ccNoData'", ConstraintLayout.class);
    target.ccInfo = Utils.findRequiredViewAsType(source, R.id.cc_info, "field 'ccInfo'", ConstraintLayout.class);
    target.ivMsg = Utils.findRequiredViewAsType(source, R.id.iv_msg, "field 'ivMsg'", ImageView.class);
    target.tvMsg = Utils.findRequiredViewAsType(source, R.id.tv_msg, "field 'tvMsg'", TextView.class);
    target.tvMsgTitle = Utils.findRequiredViewAsType(source, R.id.tv_msg_title, "field 'tvMsgTitle'", TextView.class);
    target.ivMsgArrow = Utils.findRequiredViewAsType(source, R.id.iv_msg_arrow, "field 'ivMsgArrow'", ImageView.class);
    // Same pattern as the accept button: the message box calls btnToNotify on a debounced click.
    view = Utils.findRequiredView(source, R.id.cc_msg, "field 'ccMsg' and method 'btnToNotify'");
    target.ccMsg = Utils.castView(view, R.id.cc_msg, "field 'ccMsg'", QMUIRoundRelativeLayout.class);
    ccMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnToNotify();
      }
    });
    target.ubar = Utils.findRequiredViewAsType(source, R.id.ubar, "field 'ubar'", LinearLayout.class);
    target.ivTopHead = Utils.findRequiredViewAsType(source, R.id.iv_top_head, "field 'ivTopHead'", QMUIRadiusImageView.class);
    target.tvTopDocName = Utils.findRequiredViewAsType(source, R.id.tv_top_doc_name, "field 'tvTopDocName'", TextView.class);
    target.tvTopOrderStatus = Utils.findRequiredViewAsType(source, R.id.tv_top_order_status, "field 'tvTopOrderStatus'", TextView.class);
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", Toolbar.class);
    target.collapsingTopbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_topbar_layout, "field 'collapsingTopbarLayout'", CollapsingToolbarLayout.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager2.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.mTabSegment = Utils.findRequiredViewAsType(source, R.id.tab, "field 'mTabSegment'", QMUITabSegment2.class);
    target.mAppBar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'mAppBar'", AppBarLayout.class);
    target.ivTag = Utils.findRequiredViewAsType(source, R.id.iv_tag, "field 'ivTag'", ImageView.class);
    target.viewTop = Utils.findRequiredViewAsType(source, R.id.view_top, "field 'viewTop'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    HomeController target = this.target;
    // A second unbind throws here instead of passing silently, since the first call already set
    // target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so any later unbind fails fast at the check above.
    this.target = null;

    target.vBg = null;
    target.ivHead = null;
    target.rlCornorHead = null;
    target.tvDocName = null;
    target.tvOrderStatus = null;
    target.tv1 = null;
    target.line1 = null;
    target.tvj1 = null;
    target.tvPatientName = null;
    target.tvPatientSex = null;
    target.tvDiseaseTitle = null;
    target.tvDiseaseName = null;
    target.tvj3 = null;
    target.tvDiseaseDetail = null;
    target.btnJiezhen = null;
    target.ccOrderInfo = null;
    target.iv1 = null;
    target.ccNoData = null;
    target.ccInfo = null;
    target.ivMsg = null;
    target.tvMsg = null;
    target.tvMsgTitle = null;
    target.ivMsgArrow = null;
    target.ccMsg = null;
    target.ubar = null;
    target.ivTopHead = null;
    target.tvTopDocName = null;
    target.tvTopOrderStatus = null;
    target.topbar = null;
    target.collapsingTopbarLayout = null;
    target.viewpager = null;
    target.refreshLayout = null;
    target.mTabSegment = null;
    target.mAppBar = null;
    target.ivTag = null;
    target.viewTop = null;

    // Listeners are removed through the kept view references because the target's fields were
    // already nulled above.
    btnJiezhenView.setOnClickListener(null);
    btnJiezhenView = null;
    ccMsgView.setOnClickListener(null);
    ccMsgView = null;
  }
}
