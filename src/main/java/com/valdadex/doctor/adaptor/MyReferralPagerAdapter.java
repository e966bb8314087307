/*
 * Feeds the referral fragments to a ViewPager. The titles list and the fragments list are matched
 * by index. The page count comes from the fragments list only.
 */
package com.valdadex.doctor.adaptor;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.valdadex.doctor.fragment.MyReferralBaseFragment;

import java.util.List;

/**
 * The pages of "我的转诊", one referral list per title.
 */
public class MyReferralPagerAdapter extends FragmentPagerAdapter {
    private final List<String> titles;
    private final List<MyReferralBaseFragment> fragments;

    public MyReferralPagerAdapter(FragmentManager fm, List<String> titles, List<MyReferralBaseFragment> fragments) {
        // With this behavior, only the page on screen is resumed; the other pages' fragments stop
        // at STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The titles list must hold at least this many entries, or getPageTitle fails for the last
        // pages.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
