/*
 * Shows referrals in two tabs, 转入 and 转出, each backed by a MyReferralBaseFragment paged by a
 * ViewPager. initData builds the titles, a matching type code per tab ("1" and "2") and one
 * fragment per code, with its code passed as the "type" argument, then wraps them in a
 * MyReferralPagerAdapter. initView must run after that: it attaches the adapter, builds one tab
 * per title and links the tab segment with the pager.
 */
package com.valdadex.doctor.activity.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valdadex.doctor.R;
import com.valdadex.doctor.adaptor.MyReferralPagerAdapter;
import com.valdadex.doctor.base.BaseActivity;
import com.valdadex.doctor.fragment.MyReferralBaseFragment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabIndicator;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MyReferralActivity extends BaseActivity {

    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    @BindView(R.id.tabSegment_my_referral)
    QMUITabSegment tabSegmentMyReferral;
    @BindView(R.id.contentViewPager_my_referral)
    ViewPager contentViewPagerMyReferral;
    private List<MyReferralBaseFragment> mReferralBaseFragmentList;
    private MyReferralPagerAdapter mMyReferralPagerAdapter;
    private List<String> mTitles;
    /**
     * Parallel to mTitles: entry i is the type code of the fragment shown under title i.
     */
    private List<String> type = new ArrayList<>();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_my_referral, null, false);
        ButterKnife.bind(this, view);
        setContentView(view);
        initData();
        initView();
    }


    public void initData() {
        mTitles = new ArrayList<>();
        if (mTitles.size() != 0) {
            mTitles.clear();
        }
        mTitles.add("转入");
        mTitles.add("转出");
        // type is created with the field and not here, so each call to initData appends another
        // pair of codes while the titles start over.
        type.add("1");
        type.add("2");


        mReferralBaseFragmentList = new ArrayList<>();
        if (mReferralBaseFragmentList.size() != 0) {
            mReferralBaseFragmentList.clear();
        }
        // One fragment per type code; the code reaches it through its arguments bundle under
        // "type".
        for (int i = 0; i < type.size(); i++) {
            MyReferralBaseFragment myReferralBaseFragment = new MyReferralBaseFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type", type.get(i));
            myReferralBaseFragment.setArguments(bundle);
            mReferralBaseFragmentList.add(myReferralBaseFragment);
        }

        // The adapter pairs titles and fragments by index, so both lists must have the same length
        // and order.
        mMyReferralPagerAdapter = new MyReferralPagerAdapter(getSupportFragmentManager(), mTitles, mReferralBaseFragmentList);
    }

    public void initView() {
        topbar.setTitle("我的转诊");
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });
        contentViewPagerMyReferral.setAdapter(mMyReferralPagerAdapter);

        QMUITabBuilder builder = tabSegmentMyReferral.tabBuilder();
        // requireNonNull throws at once if the indicator drawable cannot be loaded, instead of
        // passing null to the indicator.
        tabSegmentMyReferral.setIndicator(new QMUITabIndicator(Objects.requireNonNull(ContextCompat.getDrawable(this, R.drawable.bg_indicator)), false, true));
        if (mTitles.size() != 0) {
            for (String title :
                    mTitles) {
                // Tabs are added in title order, so tab i matches fragment i in the pager.
                tabSegmentMyReferral.addTab(builder.setText(title)
                        .build(this));
            }
        }
        tabSegmentMyReferral.setupWithViewPager(contentViewPagerMyReferral, false);
        tabSegmentMyReferral.addOnTabSelectedListener(new QMUITabSegment.OnTabSelectedListener() {
            @Override
            public void onTabSelected(final int index) {
                // Moves the pager to the selected tab's page.
                contentViewPagerMyReferral.setCurrentItem(index);
            }

            @Override
            public void onTabUnselected(final int index) {

            }

            @Override
            public void onTabReselected(final int index) {

            }

            @Override
            public void onDoubleTap(final int index) {
                // A double tap clears that tab's sign count.
                tabSegmentMyReferral.clearSignCountView(index);
            }
        });
    }
}
