/*
 * Once registered with a FragmentManager, this runs the stored AdaptAction on each newly created
 * fragment together with its host activity. It does nothing when the action is null.
 */
package com.garvorix.max_library.autosize;

import app.adapt.AdaptAction;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class FragmentLifecycleCallbacksImpl extends FragmentManager.FragmentLifecycleCallbacks {

    public AdaptAction callback;

    public FragmentLifecycleCallbacksImpl(AdaptAction callback) {
        this.callback = callback;
    }

    @Override
    public void onFragmentCreated(FragmentManager fm, @NonNull Fragment fragment, Bundle savedInstanceState) {
        if (callback != null) {
            callback.adapt(fragment, fragment.getActivity());
        }
    }
}
