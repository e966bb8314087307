/*
 * Attaches HerbsMedicineUsagesActivity to its layout. Four views are looked up by id and stored in
 * the activity. The btn_post view is wired through a debouncing listener to the activity's
 * btnPost() method but is not kept as an activity field. unbind() may be called only once; it
 * clears the four fields and removes the click listener.
 */
package com.valdadex.doctor.activity.im;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdadex.doctor.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class HerbsMedicineUsagesActivity_ViewBinding implements Unbinder {
  private HerbsMedicineUsagesActivity target;

  /**
   * Kept only here because the activity has no field for this view, and unbind() needs it to
   * remove the listener.
   */
  private View btnPostView;

  public HerbsMedicineUsagesActivity_ViewBinding(HerbsMedicineUsagesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HerbsMedicineUsagesActivity_ViewBinding(final HerbsMedicineUsagesActivity target,
      View source) {
    this.target = target;

    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
    target.tvHerbsTitle = Utils.findRequiredViewAsType(source, R.id.tv_herbs_title, "field 'tvHerbsTitle'", TextView.class);
    target.rvHerbsInfo = Utils.findRequiredViewAsType(source, R.id.rv_herbs_info, "field 'rvHerbsInfo'", RecyclerView.class);
    target.rvMedical = Utils.findRequiredViewAsType(source, R.id.rv_medical, "field 'rvMedical'", RecyclerView.class);
    // The description mentions only the method, since this view is needed just as a click target.
    View view = Utils.findRequiredView(source, R.id.btn_post, "method 'btnPost'");
    btnPostView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnPost();
      }
    });
  }

  @Override
  public void unbind() {
    HerbsMedicineUsagesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.tvHerbsTitle = null;
    target.rvHerbsInfo = null;
    target.rvMedical = null;

    btnPostView.setOnClickListener(null);
    btnPostView = null;
  }
}
