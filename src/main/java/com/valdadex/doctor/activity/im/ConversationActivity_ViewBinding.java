/*
 * Binds five required views of `ConversationActivity` to its fields in the constructor and nulls
 * them in `unbind`. No click handlers are bound, so `unbind` has no listeners to detach. Each
 * lookup fails if its id is missing from the source view or the view has another type. The
 * single-argument constructor searches the window's decor view.
 */
package com.valdadex.doctor.activity.im;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdadex.doctor.R;
import com.valdadex.doctor.view.AnnouceView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class ConversationActivity_ViewBinding implements Unbinder {
  private ConversationActivity target;

  public ConversationActivity_ViewBinding(ConversationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ConversationActivity_ViewBinding(ConversationActivity target, View source) {
    this.target = target;

    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
    target.rvTopButton = Utils.findRequiredViewAsType(source, R.id.rv_top_button, "field 'rvTopButton'", RecyclerView.class);
    target.rongContent = Utils.findRequiredViewAsType(source, R.id.rong_content, "field 'rongContent'", FrameLayout.class);
    target.annouceView = Utils.findRequiredViewAsType(source, R.id.view_annouce, "field 'annouceView'", AnnouceView.class);
    target.lineTop = Utils.findRequiredViewAsType(source, R.id.line_top, "field 'lineTop'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ConversationActivity target = this.target;
    // `target` is cleared on the first call, so a second call throws rather than running on a
    // released activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.rvTopButton = null;
    target.rongContent = null;
    target.annouceView = null;
    target.lineTop = null;
  }
}
