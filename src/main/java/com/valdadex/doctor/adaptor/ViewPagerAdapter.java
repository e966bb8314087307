/*
 * ViewPager2 gets its page count from getItemCount and each page from createFragment, both read
 * from the list the caller passes in.
 */
package com.valdadex.doctor.adaptor;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

/** The pages of a ViewPager2: one fragment each, in list order. */
public class ViewPagerAdapter extends FragmentStateAdapter {
    /**
     * Kept as given, not copied, so later changes to the caller's list show up here.
     */
    private final List<? extends Fragment> fragments;

    public ViewPagerAdapter(FragmentActivity activity, List<? extends Fragment> fragments) {
        super(activity);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Returns the list's own fragment instance rather than a new one; position runs from 0 to
        // getItemCount() - 1.
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}
