// Stand-in for QMUI's arch module (com.qmuiteam:arch, not on Maven Central): an activity that hosts
// a stack of QMUIFragments in one container. The first fragment comes from the intent (an id that
// the activity's <Activity>_FragmentFinder class maps to a fragment class, see intentOf) or else
// from the activity's @DefaultFirstFragment. Each startFragment pushes onto the back stack; back
// pops it, and popping the last fragment finishes the activity.
package com.qmuiteam.qmui.arch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentContainerView;

import com.qmuiteam.qmui.arch.annotation.DefaultFirstFragment;
import com.qmuiteam.qmui.arch.first.FirstFragmentFinder;

public class QMUIFragmentActivity extends AppCompatActivity {
    public static final String QMUI_INTENT_DST_FRAGMENT = "qmui_intent_dst_fragment";
    public static final String QMUI_INTENT_FRAGMENT_ARG = "qmui_intent_fragment_arg";

    private RootView mRootView;

    public static Intent intentOf(Context context, Class<? extends QMUIFragmentActivity> activityClass,
                                  Class<? extends QMUIFragment> firstFragment) {
        return intentOf(context, activityClass, firstFragment, null);
    }

    /**
     * Throws if the activity has no _FragmentFinder or its finder does not list the fragment.
     */
    public static Intent intentOf(Context context, Class<? extends QMUIFragmentActivity> activityClass,
                                  Class<? extends QMUIFragment> firstFragment, Bundle fragmentArgs) {
        FirstFragmentFinder finder = finderOf(activityClass);
        int id = finder == null ? FirstFragmentFinder.NO_ID : finder.getIdByFragmentClass(firstFragment);
        if (id == FirstFragmentFinder.NO_ID) {
            throw new RuntimeException(firstFragment.getName() + " is not a first fragment of " + activityClass.getName());
        }
        Intent intent = new Intent(context, activityClass);
        intent.putExtra(QMUI_INTENT_DST_FRAGMENT, id);
        if (fragmentArgs != null) {
            intent.putExtra(QMUI_INTENT_FRAGMENT_ARG, fragmentArgs);
        }
        return intent;
    }

    /**
     * The finder of the activity class, or else of its nearest superclass that has one.
     */
    private static FirstFragmentFinder finderOf(Class<?> activityClass) {
        for (Class<?> cls = activityClass; cls != null && cls != QMUIFragmentActivity.class; cls = cls.getSuperclass()) {
            try {
                return (FirstFragmentFinder) Class.forName(cls.getName() + "_FragmentFinder").newInstance();
            } catch (ClassNotFoundException e) {
                // try the superclass
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRootView = onCreateRootView(View.generateViewId());
        setContentView(mRootView);
        if (savedInstanceState == null) {
            QMUIFragment first = createFirstFragment(getIntent());
            if (first != null) {
                String tag = first.getClass().getSimpleName();
                getSupportFragmentManager().beginTransaction()
                        .add(getContextViewId(), first, tag)
                        .addToBackStack(tag)
                        .commit();
            }
        }
    }

    private QMUIFragment createFirstFragment(Intent intent) {
        Class<? extends QMUIFragment> cls = null;
        int id = intent.getIntExtra(QMUI_INTENT_DST_FRAGMENT, FirstFragmentFinder.NO_ID);
        if (id != FirstFragmentFinder.NO_ID) {
            FirstFragmentFinder finder = finderOf(getClass());
            if (finder != null) {
                cls = finder.getFragmentClassById(id);
            }
        }
        if (cls == null) {
            DefaultFirstFragment first = getClass().getAnnotation(DefaultFirstFragment.class);
            if (first == null) {
                return null;
            }
            cls = first.value();
        }
        try {
            QMUIFragment fragment = cls.newInstance();
            fragment.setArguments(intent.getBundleExtra(QMUI_INTENT_FRAGMENT_ARG));
            return fragment;
        } catch (Exception e) {
            throw new RuntimeException("Cannot create " + cls.getName(), e);
        }
    }

    protected RootView onCreateRootView(int fragmentContainerId) {
        return new DefaultRootView(this, fragmentContainerId);
    }

    public RootView getRootView() {
        return mRootView;
    }

    public int getContextViewId() {
        return mRootView.getFragmentContainerView().getId();
    }

    public QMUIFragment getCurrentFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(getContextViewId());
        return fragment instanceof QMUIFragment ? (QMUIFragment) fragment : null;
    }

    /**
     * Replaces the shown fragment and keeps it on the back stack. Returns the back stack entry id.
     */
    public int startFragment(QMUIFragment fragment) {
        String tag = fragment.getClass().getSimpleName();
        return getSupportFragmentManager().beginTransaction()
                .replace(getContextViewId(), fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    @Override
    public void onBackPressed() {
        QMUIFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The activity's root: it holds the container the fragments go into.
     */
    public static abstract class RootView extends FrameLayout {
        public RootView(Context context, int fragmentContainerId) {
            super(context);
        }

        public abstract FragmentContainerView getFragmentContainerView();
    }

    private static class DefaultRootView extends RootView {
        private final FragmentContainerView mContainer;

        DefaultRootView(Context context, int fragmentContainerId) {
            super(context, fragmentContainerId);
            mContainer = new FragmentContainerView(context);
            mContainer.setId(fragmentContainerId);
            addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        @Override
        public FragmentContainerView getFragmentContainerView() {
            return mContainer;
        }
    }
}
