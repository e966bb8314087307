/*
 * Builds the patient-management tab: a top bar, a two-tab segment and a ViewPager2 hosting a
 * patient-chat fragment and a system-message fragment. setupWithViewPager links tab selection with
 * page swipes, so setMsgCenter can switch to the message tab by paging alone. refreshView connects
 * to RongIM when the user is logged in and the client is not already connected.
 */
package com.valdadex.doctor.fragment.home;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valdadex.doctor.R;
import com.valdadex.doctor.adaptor.ViewPagerAdapter;
import com.valdadex.doctor.common.ResultCallback;
import com.valdadex.doctor.fragment.im.PatientChatFragment;
import com.valdadex.doctor.fragment.im.SystemMessageFragment;
import com.valdadex.doctor.manager.IMManager;
import com.lib.other.UserUtil;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.tab.QMUIBasicTabSegment;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabIndicator;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment2;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

public class MsgController extends BaseController {

    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    @BindView(R.id.tab)
    QMUITabSegment2 mTabSegment;
    @BindView(R.id.viewpager)
    ViewPager2 viewpager;


    /**
     * The title is set after bind because topbar is one of the bound views.
     */
    public MsgController(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.msg_layout, this);
        ButterKnife.bind(this);
        topbar.setTitle("患者管理");
        initTab();
    }

    private void initTab() {
        List<Fragment> mFragments = new ArrayList<>();
        mFragments.add(new PatientChatFragment());
        mFragments.add(new SystemMessageFragment());
        // The cast requires the context to be a FragmentActivity, since the adapter hosts the
        // fragments in that activity; any other Context makes construction throw
        // ClassCastException.
        viewpager.setAdapter(new ViewPagerAdapter((FragmentActivity) getContext(), mFragments));
        // Page 0 is the patient chat fragment.
        viewpager.setCurrentItem(0);

        QMUITabBuilder builder = mTabSegment.tabBuilder();
        mTabSegment.setIndicator(new QMUITabIndicator(ContextCompat.getDrawable(getContext(), R.drawable.bg_indicator), false, true));
        // Tabs are added in the same order as the fragments, index 0 chat and index 1 message
        // center, because the pager link maps tabs to pages by index.
        mTabSegment.addTab(builder.setText("患者会话").build(getContext()));
        mTabSegment.addTab(builder.setText("消息中心").build(getContext()));
        // notifyDataChanged makes the tabs added above appear in the segment.
        mTabSegment.notifyDataChanged();

        // In fixed mode the tabs share the bar's width instead of scrolling.
        mTabSegment.setMode(QMUIBasicTabSegment.MODE_FIXED);
        mTabSegment.addOnTabSelectedListener(
                new QMUIBasicTabSegment.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(int index) {
                    }

                    @Override
                    public void onTabUnselected(int index) {
                    }

                    @Override
                    public void onTabReselected(int index) {
                    }

                    // Only a double tap acts, clearing the badge count on that tab; the other
                    // callbacks do nothing.
                    @Override
                    public void onDoubleTap(int index) {
                        mTabSegment.clearSignCountView(index);
                    }
                });


        // Linked last, once both the adapter and the tabs exist.
        mTabSegment.setupWithViewPager(viewpager);
    }

    public void setMsgCenter() {
        // Index 1 is SystemMessageFragment, the second page added in initTab.
        viewpager.setCurrentItem(1);
    }

    public void refreshView() {
        initConnectIM();
    }

    /**
     * 登录进来连接融云
     **/
    private void initConnectIM() {
        // Connects only when logged in and the status is anything other than CONNECTED, so
        // repeated refreshView calls while connected start no new connection; a connection in
        // progress still leads to another attempt.
        if (UserUtil.getInstance().isLogin()) {
            if (RongIM.getInstance().getCurrentConnectionStatus() != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                // The token comes from UserUtil, and both outcomes of the connect call are ignored
                // here.
                IMManager.getInstance().connectIM(UserUtil.getInstance().getRToken(), false, new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String result) {

                    }

                    @Override
                    public void onFail(int code) {

                    }
                });
            }
        }
    }
}
