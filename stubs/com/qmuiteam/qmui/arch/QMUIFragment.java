// Stand-in for QMUI's arch module (com.qmuiteam:arch, not on Maven Central): a fragment of a
// QMUIFragmentActivity's stack. Subclasses build their view in the no-argument onCreateView().
// startFragment pushes a fragment on the host's stack and popBackStack pops this one; when it is
// the last one, onLastFragmentFinish() may name what comes next (a QMUIFragment or an Intent) and
// the activity finishes. The canDragBack hooks are kept for the subclasses; the stand-in has no
// swipe-back gesture, so nothing asks them.
package com.qmuiteam.qmui.arch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public abstract class QMUIFragment extends Fragment {

    protected abstract View onCreateView();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateView();
    }

    public QMUIFragmentActivity getBaseFragmentActivity() {
        return (QMUIFragmentActivity) getActivity();
    }

    protected int startFragment(QMUIFragment fragment) {
        return getBaseFragmentActivity().startFragment(fragment);
    }

    protected void popBackStack() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        FragmentManager manager = getParentFragmentManager();
        if (manager.getBackStackEntryCount() > 1) {
            manager.popBackStack();
            return;
        }
        Object next = onLastFragmentFinish();
        if (next instanceof QMUIFragment) {
            manager.popBackStack();
            startFragment((QMUIFragment) next);
            return;
        }
        if (next instanceof Intent) {
            startActivity((Intent) next);
        }
        activity.finish();
    }

    protected void onBackPressed() {
        popBackStack();
    }

    /**
     * What to show when this last fragment is popped: a QMUIFragment, an Intent, or null to just
     * finish the activity.
     */
    public Object onLastFragmentFinish() {
        return null;
    }

    protected boolean canDragBack() {
        return true;
    }

    protected boolean canDragBack(Context context, int dragEdge, int currentNavIndex) {
        return canDragBack();
    }
}
