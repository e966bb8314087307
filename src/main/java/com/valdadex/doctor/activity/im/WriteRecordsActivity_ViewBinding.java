/*
 * Binds a WriteRecordsActivity to its layout. The constructor looks up each required view under a
 * root view and stores it in the activity's fields. Clickable views also get a debouncing click
 * listener that forwards to an activity method, and they are kept in the view7f… fields here. The
 * history buttons all share inputHistory and the voice buttons all share voicePut, each passing
 * the clicked view as the argument. unbind undoes all of this, nulling the activity's fields and
 * every listener, and it may run only once.
 */
package com.valdadex.doctor.activity.im;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdadex.doctor.R;
import com.lib.roundview.RoundRelativeLayout;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

/**
 * Every stored view is non-null once the constructor returns, because findRequiredView throws
 * instead of returning null. unbind depends on this when it calls setOnClickListener on each one
 * without checking.
 */
public class WriteRecordsActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null is how a second unbind call is detected.
   */
  private WriteRecordsActivity target;

  /**
   * Holds the view bound to R.id.btn_history_zhushu only so unbind can remove its click listener.
   * The other view7f… fields play the same role for their own ids.
   */
  private View view7f0900a1;

  private View view7f0900a0;

  private View view7f09009a;

  private View view7f09009f;

  private View view7f09009c;

  private View view7f09009e;

  private View view7f0900a7;

  private View view7f0900a5;

  private View view7f09009d;

  private View view7f0900b3;

  private View view7f090266;

  private View view7f0900a6;

  private View view7f0900c2;

  private View view7f0900c1;

  private View view7f0900c0;

  private View view7f0900bf;

  private View view7f0900be;

  /**
   * Searches from the window's decor view, so every id below must already be in the activity's
   * content view. Binding before setContentView makes the first findRequiredView throw.
   */
  public WriteRecordsActivity_ViewBinding(WriteRecordsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds against an explicit root, so a layout can be bound after inflation but before it is
   * attached. findRequiredView throws if an id is missing from source, and castView throws if the
   * view is not the stated class. The quoted strings only name the field or method in that error
   * message.
   */
  public WriteRecordsActivity_ViewBinding(final WriteRecordsActivity target, View source) {
    this.target = target;

    // Reused for each clickable view, which is found once, cast into the activity field, stored
    // here for unbind, and then given a listener.
    View view;
    // Views with no click handler are found and cast in one call and are not stored here.
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_history_zhushu, "field 'btnHistoryZhushu' and method 'inputHistory'");
    target.btnHistoryZhushu = Utils.castView(view, R.id.btn_history_zhushu, "field 'btnHistoryZhushu'", TextView.class);
    view7f0900a1 = view;
    // DebouncingOnClickListener ignores further clicks on any debounced listener until the current
    // click has been posted through the main thread. A quick double tap therefore calls
    // inputHistory once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view, so inputHistory receives the history button that was tapped.
        target.inputHistory(p0);
      }
    });
    target.etZhushuInput = Utils.findRequiredViewAsType(source, R.id.et_zhushu_input, "field 'etZhushuInput'", EditText.class);
    target.tvZhushuTextNum = Utils.findRequiredViewAsType(source, R.id.tv_zhushu_text_num, "field 'tvZhushuTextNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_history_xianbingshi, "field 'btnHistoryXianbingshi' and method 'inputHistory'");
    target.btnHistoryXianbingshi = Utils.castView(view, R.id.btn_history_xianbingshi, "field 'btnHistoryXianbingshi'", TextView.class);
    view7f0900a0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.inputHistory(p0);
      }
    });
    target.etXianbingsInput = Utils.findRequiredViewAsType(source, R.id.et_xianbings_input, "field 'etXianbingsInput'", EditText.class);
    target.tvXianbingsTextNum = Utils.findRequiredViewAsType(source, R.id.tv_xianbings_text_num, "field 'tvXianbingsTextNum'", TextView.class);
    // expendOther takes no argument, so the clicked view is not forwarded.
    view = Utils.findRequiredView(source, R.id.btn_expend_other, "field 'btnExpendOther' and method 'expendOther'");
    target.btnExpendOther = Utils.castView(view, R.id.btn_expend_other, "field 'btnExpendOther'", RoundRelativeLayout.class);
    view7f09009a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.expendOther();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_history_jiwangshi, "field 'btnHistoryJiwangshi' and method 'inputHistory'");
    target.btnHistoryJiwangshi = Utils.castView(view, R.id.btn_history_jiwangshi, "field 'btnHistoryJiwangshi'", TextView.class);
    view7f09009f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.inputHistory(p0);
      }
    });
    target.etJiwangsInput = Utils.findRequiredViewAsType(source, R.id.et_jiwangs_input, "field 'etJiwangsInput'", EditText.class);
    target.tvJiwangTextNum = Utils.findRequiredViewAsType(source, R.id.tv_jiwang_text_num, "field 'tvJiwangTextNum'", TextView.class);
    target.tvGuomin = Utils.findRequiredViewAsType(source, R.id.tv_guomin, "field 'tvGuomin'", TextView.class);
    // btn_guomin is bound both as a field and to addAllergy, so it is stored for unbind like the
    // other clickable views.
    view = Utils.findRequiredView(source, R.id.btn_guomin, "field 'btnGuomin' and method 'addAllergy'");
    target.btnGuomin = Utils.castView(view, R.id.btn_guomin, "field 'btnGuomin'", RoundRelativeLayout.class);
    view7f09009c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addAllergy();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_history_geren, "field 'btnHistoryGeren' and method 'inputHistory'");
    target.btnHistoryGeren = Utils.castView(view, R.id.btn_history_geren, "field 'btnHistoryGeren'", TextView.class);
    view7f09009e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.inputHistory(p0);
      }
    });
    target.etGerenInput = Utils.findRequiredViewAsType(source, R.id.et_geren_input, "field 'etGerenInput'", EditText.class);
    target.tvGerenTextNum = Utils.findRequiredViewAsType(source, R.id.tv_geren_text_num, "field 'tvGerenTextNum'", TextView.class);
    target.llExpend = Utils.findRequiredViewAsType(source, R.id.ll_expend, "field 'llExpend'", LinearLayout.class);
    target.tvJibingzhenduan = Utils.findRequiredViewAsType(source, R.id.tv_jibingzhenduan, "field 'tvJibingzhenduan'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_jibingzhenduan, "field 'btnJibingzhenduan' and method 'addjibing'");
    target.btnJibingzhenduan = Utils.castView(view, R.id.btn_jibingzhenduan, "field 'btnJibingzhenduan'", RoundRelativeLayout.class);
    view7f0900a7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addjibing();
      }
    });
    target.tvJianyijiancha = Utils.findRequiredViewAsType(source, R.id.tv_jianyijiancha, "field 'tvJianyijiancha'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_jianyijiancha, "field 'btnJianyijiancha' and method 'addJiancha'");
    target.btnJianyijiancha = Utils.castView(view, R.id.btn_jianyijiancha, "field 'btnJianyijiancha'", RoundRelativeLayout.class);
    view7f0900a5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addJiancha();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_history_chuliyijian, "field 'btnHistoryChuliyijian' and method 'inputHistory'");
    target.btnHistoryChuliyijian = Utils.castView(view, R.id.btn_history_chuliyijian, "field 'btnHistoryChuliyijian'", TextView.class);
    view7f09009d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.inputHistory(p0);
      }
    });
    target.etChuliyijianInput = Utils.findRequiredViewAsType(source, R.id.et_chuliyijian_input, "field 'etChuliyijianInput'", EditText.class);
    target.tvChuliyijianTextNum = Utils.findRequiredViewAsType(source, R.id.tv_chuliyijian_text_num, "field 'tvChuliyijianTextNum'", TextView.class);
    // The submit button goes to addSave and is debounced like the rest, so rapid repeat taps do
    // not start duplicate calls.
    view = Utils.findRequiredView(source, R.id.btn_post, "field 'btnPost' and method 'addSave'");
    target.btnPost = Utils.castView(view, R.id.btn_post, "field 'btnPost'", QMUIRoundButton.class);
    view7f0900b3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addSave();
      }
    });
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
    target.tvJianyijianyan = Utils.findRequiredViewAsType(source, R.id.tv_jianyijianyan, "field 'tvJianyijianyan'", TextView.class);
    // cbx is only bound as a field here, and taps are handled on its ll_cbx container just below.
    target.cbx = Utils.findRequiredViewAsType(source, R.id.cbx, "field 'cbx'", CheckBox.class);
    // ll_cbx and every view after it have a listener but no activity field. Their message names
    // only the method, and unbind nulls no field for them.
    view = Utils.findRequiredView(source, R.id.ll_cbx, "method 'llcbx'");
    view7f090266 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.llcbx();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_jianyijianyan, "method 'addJianYan'");
    view7f0900a6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addJianYan();
      }
    });
    // The five voice buttons each get their own listener instance and their own stored field, and
    // all of them call voicePut with the clicked view.
    view = Utils.findRequiredView(source, R.id.btn_voice_zhushu, "method 'voicePut'");
    view7f0900c2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.voicePut(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_voice_xianbingshi, "method 'voicePut'");
    view7f0900c1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.voicePut(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_voice_jiwangshi, "method 'voicePut'");
    view7f0900c0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.voicePut(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_voice_geren, "method 'voicePut'");
    view7f0900bf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.voicePut(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_voice_chuliyijian, "method 'voicePut'");
    view7f0900be = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.voicePut(p0);
      }
    });
  }

  /**
   * Must run at most once. The target is cleared first, so a second call fails fast with
   * IllegalStateException before it touches any field.
   */
  @Override
  public void unbind() {
    // Copied to a local because this.target is nulled on the next line but is still needed to
    // clear the activity's fields.
    WriteRecordsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's view references so it no longer points at views from this layout.
    target.topbar = null;
    target.btnHistoryZhushu = null;
    target.etZhushuInput = null;
    target.tvZhushuTextNum = null;
    target.btnHistoryXianbingshi = null;
    target.etXianbingsInput = null;
    target.tvXianbingsTextNum = null;
    target.btnExpendOther = null;
    target.btnHistoryJiwangshi = null;
    target.etJiwangsInput = null;
    target.tvJiwangTextNum = null;
    target.tvGuomin = null;
    target.btnGuomin = null;
    target.btnHistoryGeren = null;
    target.etGerenInput = null;
    target.tvGerenTextNum = null;
    target.llExpend = null;
    target.tvJibingzhenduan = null;
    target.btnJibingzhenduan = null;
    target.tvJianyijiancha = null;
    target.btnJianyijiancha = null;
    target.btnHistoryChuliyijian = null;
    target.etChuliyijianInput = null;
    target.tvChuliyijianTextNum = null;
    target.btnPost = null;
    target.tvTips = null;
    target.tvJianyijianyan = null;
    target.cbx = null;

    // Each listener is an anonymous class that holds the activity as target. Detaching them stops
    // the views from keeping the activity reachable.
    view7f0900a1.setOnClickListener(null);
    view7f0900a1 = null;
    view7f0900a0.setOnClickListener(null);
    view7f0900a0 = null;
    view7f09009a.setOnClickListener(null);
    view7f09009a = null;
    view7f09009f.setOnClickListener(null);
    view7f09009f = null;
    view7f09009c.setOnClickListener(null);
    view7f09009c = null;
    view7f09009e.setOnClickListener(null);
    view7f09009e = null;
    view7f0900a7.setOnClickListener(null);
    view7f0900a7 = null;
    view7f0900a5.setOnClickListener(null);
    view7f0900a5 = null;
    view7f09009d.setOnClickListener(null);
    view7f09009d = null;
    view7f0900b3.setOnClickListener(null);
    view7f0900b3 = null;
    view7f090266.setOnClickListener(null);
    view7f090266 = null;
    view7f0900a6.setOnClickListener(null);
    view7f0900a6 = null;
    view7f0900c2.setOnClickListener(null);
    view7f0900c2 = null;
    view7f0900c1.setOnClickListener(null);
    view7f0900c1 = null;
    view7f0900c0.setOnClickListener(null);
    view7f0900c0 = null;
    view7f0900bf.setOnClickListener(null);
    view7f0900bf = null;
    view7f0900be.setOnClickListener(null);
    view7f0900be = null;
  }
}
