/*
 * Hosts QMUI fragments in a single activity, starting with HomeFragment unless the launching
 * intent names another first fragment. The static of methods build that launching intent,
 * optionally carrying a Bundle for the first fragment. On creation the status bar is switched to
 * light mode, and the root view is replaced by CustomRootView, which supplies the full-screen
 * container the fragments are placed in.
 */
package com.valdadex.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentContainerView;

import com.valdadex.doctor.base.BaseFragmentActivity;
import com.valdadex.doctor.fragment.home.HomeFragment;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.arch.QMUIFragmentActivity;
import com.qmuiteam.qmui.arch.annotation.DefaultFirstFragment;
import com.qmuiteam.qmui.arch.annotation.LatestVisitRecord;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

@DefaultFirstFragment(HomeFragment.class)
@LatestVisitRecord
public class HolderActivity extends BaseFragmentActivity {

    public static Intent of(Context context, Class<? extends QMUIFragment> firstFragment) {
        return QMUIFragmentActivity.intentOf(context, HolderActivity.class, firstFragment);
    }

    public static Intent of(Context context, Class<? extends QMUIFragment> firstFragment, Bundle bundle) {
        return QMUIFragmentActivity.intentOf(context, HolderActivity.class, firstFragment, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
    }

    @Override
    protected RootView onCreateRootView(int fragmentContainerId) {
        // The id passed in is given to the new container view, so fragment transactions that
        // target that id land inside CustomRootView.
        return new CustomRootView(this, fragmentContainerId);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    class CustomRootView extends RootView {
        private FragmentContainerView fragmentContainer;

        public CustomRootView(Context context, int fragmentContainerId) {
            super(context, fragmentContainerId);
            fragmentContainer = new FragmentContainerView(context);
            // Setting the id before addView makes the container findable under
            // fragmentContainerId; the layout params make it fill the parent in both directions.
            fragmentContainer.setId(fragmentContainerId);
            addView(fragmentContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }

        @Override
        public FragmentContainerView getFragmentContainerView() {
            return fragmentContainer;
        }
    }

}
