/*
 * Assigns CheckDetailFragment's seven view fields from a source view and sends clicks on btn_post
 * to post(). unbind clears those fields and the click listener, and it fails if called a second
 * time.
 */
package com.valdadex.doctor.fragment.im;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdadex.doctor.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class CheckDetailFragment_ViewBinding implements Unbinder {
    private CheckDetailFragment target;
    /**
     * Kept so that unbind can remove the click listener from the same view it was added to.
     */
    private View viewBtnPost;
    public CheckDetailFragment_ViewBinding(CheckDetailFragment target, View source) {
        this.target = target;
        target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
        target.tvItemcount = Utils.findRequiredViewAsType(source, R.id.tv_itemcount, "field 'tvItemcount'", TextView.class);
        target.tvTotalamcount = Utils.findRequiredViewAsType(source, R.id.tv_totalamcount, "field 'tvTotalamcount'", TextView.class);
        // One lookup serves both the btnPost field and the click handler; castView then checks
        // that the view is a QMUIRoundButton.
        viewBtnPost = Utils.findRequiredView(source, R.id.btn_post, "field 'btnPost' and method 'post'");
        target.btnPost = Utils.castView(viewBtnPost, R.id.btn_post, "field 'btnPost'", QMUIRoundButton.class);
        viewBtnPost.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.post();
            }
        });
        target.tvTypeTitle = Utils.findRequiredViewAsType(source, R.id.tv_type_title, "field 'tvTypeTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        CheckDetailFragment target = this.target;
        // A second call throws instead of clearing again, because the target reference is already
        // null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.topbar = null;
        target.tvTitle = null;
        target.rv = null;
        target.tvItemcount = null;
        target.tvTotalamcount = null;
        target.btnPost = null;
        target.tvTypeTitle = null;

        viewBtnPost.setOnClickListener(null);
        viewBtnPost = null;
    }
}
