/*
 * Finds the views of MyIncomeOrderInfoActivity inside a root view, stores them in its fields, and
 * sends clicks on the date text to the activity's no-argument onViewClicked through a debouncing
 * listener. Each lookup is required, so the layout must hold every id. unbind() nulls the fields
 * and detaches the listener, and a second call throws.
 */
package com.valdadex.doctor.activity.mine;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdadex.doctor.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class MyIncomeOrderInfoActivity_ViewBinding implements Unbinder {
  private MyIncomeOrderInfoActivity target;

  /**
   * Keeps the clickable date view so unbind() can remove its listener.
   */
  private View view7f0905c0;

  public MyIncomeOrderInfoActivity_ViewBinding(MyIncomeOrderInfoActivity target) {
    // Uses the window's decor view, so the content view must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  public MyIncomeOrderInfoActivity_ViewBinding(final MyIncomeOrderInfoActivity target,
      View source) {
    this.target = target;

    View view;
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_order_info_btn_date, "field 'tvOrderInfoBtnDate' and method 'onViewClicked'");
    target.tvOrderInfoBtnDate = Utils.castView(view, R.id.tv_order_info_btn_date, "field 'tvOrderInfoBtnDate'", TextView.class);
    view7f0905c0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is not passed on, because the target method takes no arguments.
        target.onViewClicked();
      }
    });
    target.tvOrderInfoTotal = Utils.findRequiredViewAsType(source, R.id.tv_order_info_total, "field 'tvOrderInfoTotal'", TextView.class);
    target.rvOrderInfoList = Utils.findRequiredViewAsType(source, R.id.rv_order_info_list, "field 'rvOrderInfoList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MyIncomeOrderInfoActivity target = this.target;
    // Nulling target before the teardown is what makes a repeated unbind() throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.tvOrderInfoBtnDate = null;
    target.tvOrderInfoTotal = null;
    target.rvOrderInfoList = null;

    view7f0905c0.setOnClickListener(null);
    view7f0905c0 = null;
  }
}
