/*
 * Binds the views of a WriteSummarizeActivity layout into the activity's fields and attaches
 * debounced click listeners that forward to its methods. Both history buttons route to the same
 * inputHistory(View), so that method must tell them apart by the view it receives. Each view that
 * gets a listener is also kept in a private field here, so unbind can detach it even when the
 * activity has no field for it. unbind clears the activity fields and listeners and may run only
 * once.
 */
package com.valdadex.doctor.activity.im;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdadex.doctor.R;
import com.lib.roundview.RoundRelativeLayout;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundRelativeLayout;

public class WriteSummarizeActivity_ViewBinding implements Unbinder {
  /**
   * Serves as the bound flag: it is non-null between construction and unbind, and null afterwards.
   */
  private WriteSummarizeActivity target;

  /**
   * The *ClickView fields keep the exact view instances that received listeners, so unbind can
   * remove those listeners later.
   */
  private View historyZixunmiaoshuClickView;

  private View descClickView;

  private View jianchaClickView;

  private View historyChuliyijianClickView;

  private View adviceClickView;

  private View postClickView;

  private View jianYanClickView;

  public WriteSummarizeActivity_ViewBinding(WriteSummarizeActivity target) {
    // Looks ids up across the whole window, so it only works after the activity has called
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public WriteSummarizeActivity_ViewBinding(final WriteSummarizeActivity target, View source) {
    this.target = target;

    View view;
    // Every lookup is required: ButterKnife throws if the id is missing or the view has another
    // type, and the quoted text names the field in that error.
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
    // The view is looked up once as a plain View, so the same instance is both cast into the field
    // and given the click listener.
    view = Utils.findRequiredView(source, R.id.btn_history_zixunmiaoshu, "field 'btnHistoryZixunmiaoshu' and method 'inputHistory'");
    target.btnHistoryZixunmiaoshu = Utils.castView(view, R.id.btn_history_zixunmiaoshu, "field 'btnHistoryZixunmiaoshu'", TextView.class);
    historyZixunmiaoshuClickView = view;
    // ButterKnife's debouncing listener drops a click that arrives while an earlier debounced
    // click is still being handled, which guards against double taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is passed through so inputHistory can tell this button from the other
        // history button.
        target.inputHistory(v);
      }
    });
    target.etZixunmiaoshuInput = Utils.findRequiredViewAsType(source, R.id.et_zixunmiaoshu_input, "field 'etZixunmiaoshuInput'", EditText.class);
    target.tvZxmsTextNum = Utils.findRequiredViewAsType(source, R.id.tv_zxms_text_num, "field 'tvZxmsTextNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_desc, "field 'btnDesc' and method 'addDesc'");
    target.btnDesc = Utils.castView(view, R.id.btn_desc, "field 'btnDesc'", QMUIRoundRelativeLayout.class);
    descClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addDesc();
      }
    });
    target.tvJianyijiancha = Utils.findRequiredViewAsType(source, R.id.tv_jianyijiancha, "field 'tvJianyijiancha'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_jianyijiancha, "field 'btnJianyijiancha' and method 'addJiancha'");
    target.btnJianyijiancha = Utils.castView(view, R.id.btn_jianyijiancha, "field 'btnJianyijiancha'", RoundRelativeLayout.class);
    jianchaClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addJiancha();
      }
    });
    // Second history button; it shares inputHistory with the first.
    view = Utils.findRequiredView(source, R.id.btn_history_chuliyijian, "field 'btnHistoryChuliyijian' and method 'inputHistory'");
    target.btnHistoryChuliyijian = Utils.castView(view, R.id.btn_history_chuliyijian, "field 'btnHistoryChuliyijian'", TextView.class);
    historyChuliyijianClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.inputHistory(v);
      }
    });
    target.etChuliyijianInput = Utils.findRequiredViewAsType(source, R.id.et_chuliyijian_input, "field 'etChuliyijianInput'", EditText.class);
    target.tvClyjTextNum = Utils.findRequiredViewAsType(source, R.id.tv_clyj_text_num, "field 'tvClyjTextNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_advice, "field 'btnAdvice' and method 'addAdvice'");
    target.btnAdvice = Utils.castView(view, R.id.btn_advice, "field 'btnAdvice'", QMUIRoundRelativeLayout.class);
    adviceClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addAdvice();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_post, "field 'btnPost' and method 'addSave'");
    target.btnPost = Utils.castView(view, R.id.btn_post, "field 'btnPost'", QMUIRoundButton.class);
    postClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addSave();
      }
    });
    target.tvJianyijianyan = Utils.findRequiredViewAsType(source, R.id.tv_jianyijianyan, "field 'tvJianyijianyan'", TextView.class);
    // Only a click binding: no activity field gets this view, so jianYanClickView is the only
    // reference kept to it.
    view = Utils.findRequiredView(source, R.id.btn_jianyijianyan, "method 'addJianYan'");
    jianYanClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addJianYan();
      }
    });
  }

  @Override
  public void unbind() {
    WriteSummarizeActivity target = this.target;
    // A second unbind call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so even if a later step throws, the binding already counts as
    // unbound.
    this.target = null;

    target.topbar = null;
    target.btnHistoryZixunmiaoshu = null;
    target.etZixunmiaoshuInput = null;
    target.tvZxmsTextNum = null;
    target.btnDesc = null;
    target.tvJianyijiancha = null;
    target.btnJianyijiancha = null;
    target.btnHistoryChuliyijian = null;
    target.etChuliyijianInput = null;
    target.tvClyjTextNum = null;
    target.btnAdvice = null;
    target.btnPost = null;
    target.tvJianyijianyan = null;

    // The anonymous listeners capture target, so removing them stops the views from keeping the
    // activity reachable.
    historyZixunmiaoshuClickView.setOnClickListener(null);
    historyZixunmiaoshuClickView = null;
    descClickView.setOnClickListener(null);
    descClickView = null;
    jianchaClickView.setOnClickListener(null);
    jianchaClickView = null;
    historyChuliyijianClickView.setOnClickListener(null);
    historyChuliyijianClickView = null;
    adviceClickView.setOnClickListener(null);
    adviceClickView = null;
    postClickView.setOnClickListener(null);
    postClickView = null;
    jianYanClickView.setOnClickListener(null);
    jianYanClickView = null;
  }
}
