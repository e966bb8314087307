/*
 * Finds the three views of MyReferralActivity, the top bar, the tab segment and the pager, inside
 * a root view and stores them in its fields. Each lookup is required, so the layout must contain
 * every id. unbind() nulls the fields, and a second call throws.
 */
package com.valdadex.doctor.activity.mine;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdadex.doctor.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

public class MyReferralActivity_ViewBinding implements Unbinder {
  private MyReferralActivity target;

  public MyReferralActivity_ViewBinding(MyReferralActivity target) {
    // Uses the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public MyReferralActivity_ViewBinding(MyReferralActivity target, View source) {
    this.target = target;

    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
    target.tabSegmentMyReferral = Utils.findRequiredViewAsType(source, R.id.tabSegment_my_referral, "field 'tabSegmentMyReferral'", QMUITabSegment.class);
    target.contentViewPagerMyReferral = Utils.findRequiredViewAsType(source, R.id.contentViewPager_my_referral, "field 'contentViewPagerMyReferral'", ViewPager.class);
  }

  @Override
  public void unbind() {
    MyReferralActivity target = this.target;
    // Checking and then clearing target makes unbind() work once; later calls throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.tabSegmentMyReferral = null;
    target.contentViewPagerMyReferral = null;
  }
}
