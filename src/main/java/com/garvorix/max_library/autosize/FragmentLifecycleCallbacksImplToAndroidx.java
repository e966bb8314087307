/*
 * Once registered with an androidx FragmentManager, this hands each newly created fragment and its
 * host activity to the stored AdaptAction, and skips the call when that action is null.
 */
package com.garvorix.max_library.autosize;

import app.adapt.AdaptAction;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

public class FragmentLifecycleCallbacksImplToAndroidx extends FragmentManager.FragmentLifecycleCallbacks {

    public AdaptAction callback;

    public FragmentLifecycleCallbacksImplToAndroidx(AdaptAction callback) {
        this.callback = callback;
    }

    @Override
    public void onFragmentCreated(androidx.fragment.app.FragmentManager fm, androidx.fragment.app.Fragment fragment, Bundle savedInstanceState) {
        if (callback != null) {
            callback.adapt(fragment, fragment.getActivity());
        }
    }
}
