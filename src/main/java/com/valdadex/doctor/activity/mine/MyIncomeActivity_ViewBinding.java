/*
 * Finds the views of MyIncomeActivity inside a root view, stores them in the activity's fields,
 * and sends clicks on the date text and the info button to onViewClicked(View) through debouncing
 * listeners. The constructor must run after the layout is in place, because each lookup is
 * required and fails when its id is missing. unbind() reverses the work: it nulls the fields and
 * detaches both listeners, and it may run only once.
 */
package com.valdadex.doctor.activity.mine;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.effective.android.webview.X5JsWebView;
import com.valdadex.doctor.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class MyIncomeActivity_ViewBinding implements Unbinder {
  private MyIncomeActivity target;

  /**
   * Keeps the date view so unbind() can remove its click listener.
   */
  private View view7f0905a0;

  /**
   * Keeps the info button view for the same reason.
   */
  private View view7f090273;

  /**
   * Looks the views up in the window's decor view, so the activity's content view must already be
   * set.
   */
  public MyIncomeActivity_ViewBinding(MyIncomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyIncomeActivity_ViewBinding(final MyIncomeActivity target, View source) {
    this.target = target;

    View view;
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_income_date, "field 'tvIncomeDate' and method 'onViewClicked'");
    target.tvIncomeDate = Utils.castView(view, R.id.tv_income_date, "field 'tvIncomeDate'", TextView.class);
    view7f0905a0 = view;
    // Both click listeners call the same onViewClicked, passing the clicked view, so that method
    // has to tell the date view and the button apart by the view it gets.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.lcvIncomeWenzhen = Utils.findRequiredViewAsType(source, R.id.lcv_income_wenzhen, "field 'lcvIncomeWenzhen'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_income_btn_info, "field 'llIncomeBtnInfo' and method 'onViewClicked'");
    target.llIncomeBtnInfo = Utils.castView(view, R.id.ll_income_btn_info, "field 'llIncomeBtnInfo'", LinearLayout.class);
    view7f090273 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvIncomeTotal = Utils.findRequiredViewAsType(source, R.id.tv_income_total, "field 'tvIncomeTotal'", TextView.class);
    target.mWebview = Utils.findRequiredViewAsType(source, R.id.webview1, "field 'mWebview'", X5JsWebView.class);
  }

  @Override
  public void unbind() {
    MyIncomeActivity target = this.target;
    // Clearing target first makes a second unbind() throw instead of running the teardown twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.tvIncomeDate = null;
    target.lcvIncomeWenzhen = null;
    target.llIncomeBtnInfo = null;
    target.tvIncomeTotal = null;
    target.mWebview = null;

    // Detaching the listeners drops their references to the activity through the captured target.
    view7f0905a0.setOnClickListener(null);
    view7f0905a0 = null;
    view7f090273.setOnClickListener(null);
    view7f090273 = null;
  }
}
