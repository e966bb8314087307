/*
 * Looks up MsgController's three bound views by id, failing at once if one is missing or of the
 * wrong type, and nulls them in unbind; it sets no click handlers.
 */
package com.valdadex.doctor.fragment.home;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdadex.doctor.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment2;

public class MsgController_ViewBinding implements Unbinder {
  private MsgController target;

  public MsgController_ViewBinding(MsgController target) {
    // Uses the controller as both the target and the view root to search.
    this(target, target);
  }

  public MsgController_ViewBinding(MsgController target, View source) {
    this.target = target;

    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
    target.mTabSegment = Utils.findRequiredViewAsType(source, R.id.tab, "field 'mTabSegment'", QMUITabSegment2.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager2.class);
  }

  @Override
  public void unbind() {
    MsgController target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.mTabSegment = null;
    target.viewpager = null;
  }
}
