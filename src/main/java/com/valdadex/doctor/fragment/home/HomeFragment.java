/*
 * Builds the main screen: a bottom bar of four tabs over a ViewPager whose pages are four
 * controller views sharing one listener for opening new fragments. onCreateView binds views,
 * builds tabs and pages, starts a version check, hooks the IM connection listener, reads or asks
 * for location and registers for EventBus; onEvent then turns app-wide messages into tab badges,
 * page refreshes, logout or a page switch. Tab indices 0 to 3 follow the addTab order and the
 * Pager enum, and onTabSelected and onEvent use them as literals.
 */
package com.valdadex.doctor.fragment.home;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valdadex.doctor.R;
import com.valdadex.doctor.activity.LoginActivity;
import com.valdadex.doctor.base.BaseFragment;
import com.valdadex.doctor.dialog.UpdateDialog;
import com.valdadex.doctor.manager.AppManager;
import com.valdadex.doctor.manager.AppPreferenceManager;
import com.valdadex.doctor.model.VersionInfoBean;
import com.valdadex.doctor.util.CheckPermissionUtils;
import com.valdadex.doctor.viewmodel.MessageViewModel;
import com.lib.config.Constant;
import com.lib.config.UrlConfig;
import com.lib.event.RefreshDataEvent;
import com.lib.net.HttpParam;
import com.lib.net.HttpTask;
import com.lib.net.callback.SimpleCallback;
import com.lib.other.UserUtil;
import com.lib.utils.ActivityTool;
import com.lib.utils.AppInfo;
import com.lib.utils.CommonUtil;
import com.lib.utils.ToastUtils;
import com.lib.utils.VersionUtil;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout;
import com.qmuiteam.qmui.widget.tab.QMUIBasicTabSegment;
import com.qmuiteam.qmui.widget.tab.QMUITab;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment {

    private static final String TAG = HomeFragment.class.getSimpleName();
    /**
     * Any value works as long as it is the one checked in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_LOCATION = 119;

    @BindView(R.id.tabs)
    QMUITabSegment mTabSegment;
    @BindView(R.id.pager)
    ViewPager mViewPager;

    private HomeController homeController;
    private PatientController patientController;
    private MsgController msgController;
    private MeController meController;

    private HashMap<Pager, QMUIWindowInsetLayout> mPages;
    private MessageViewModel mMessageViewModel;

    /**
     * Order matters here: views are bound before initTabs and initPagers use them, tabs exist
     * before initPagers links them to the pager, and the controllers exist before initView's
     * observer or any EventBus event can call them.
     */
    @Override
    protected View onCreateView() {
        View mRoot = LayoutInflater.from(getContext()).inflate(R.layout.fragment_home, null, false);
        ButterKnife.bind(this, mRoot);
        initTabs();
        initPagers();
        initView();
        initUpdate();
        initIM();
        initLocation();
        EventBus.getDefault().register(this);
        return mRoot;
    }

    private void initView() {
        // ViewModelProvider(this) scopes the model to this fragment, so it outlives a rebuilt view
        // while the fragment lives.
        mMessageViewModel = new ViewModelProvider(this).get(MessageViewModel.class);
        // Observed for the life of this view, so a view destroyed or built again leaves no observer.
        mMessageViewModel.getRefreshNoticeItem().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String notice) {
                // An empty or null notice is ignored; only a non-empty string is passed on.
                if (!TextUtils.isEmpty(notice)) {
                    homeController.systemInfo(notice);
                }

            }
        });
    }

    /**
     * The device's location fix, which the H5 pages ask for (GoHandler's getLocation). The
     * permission is asked for first; onRequestPermissionsResult goes on from there.
     */
    private void initLocation() {
        // Only fine location is checked; when it is missing, both fine and coarse are requested
        // and the method returns, to run again from onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_CODE_LOCATION);
            return;
        }
        // The last GPS fix is read without waiting for a new one; when the device has none, null
        // comes back and nothing is stored, so earlier saved values stay.
        Location location = ((LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE)).getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location != null) {
            // Coordinates are saved as decimal strings, e.g. a latitude of 31.23 is stored as
            // "31.23".
            AppPreferenceManager.getInstance().setAmapLat(String.valueOf(location.getLatitude()));
            AppPreferenceManager.getInstance().setAmapLng(String.valueOf(location.getLongitude()));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Re-entering initLocation once all requested permissions are granted now passes the check
        // and reads the fix; a denial or another request code leaves location unread.
        if (requestCode == REQUEST_CODE_LOCATION && CheckPermissionUtils.allPermissionGranted(grantResults)) {
            initLocation();
        }
    }

    private void initIM() {
        // Only a kick by another client is handled; every other connection status change is
        // ignored.
        RongIM.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
            @Override
            public void onChanged(ConnectionStatus connectionStatus) {
                if (connectionStatus.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT)) {
                    ToastUtils.showToast("在其他设备上登录");
                    // The IM session is logged out and the local login cleared before the login
                    // screen opens, so that screen starts signed out.
                    RongIM.getInstance().logout();
                    UserUtil.getInstance().outLogin(context);
                    CommonUtil.startActivity(context, LoginActivity.class);
                }
            }
        });
    }

    enum Pager {
        HOME,
        PATIENT,
        MSG,
        ME;

        /**
         * Any position outside 0 to 3 falls through default into case 0 and yields HOME, e.g. 5 or
         * -1 both give HOME.
         */
        public static Pager getPagerFromPositon(int position) {
            switch (position) {
                default:
                case 0:
                    return HOME;
                case 1:
                    return PATIENT;
                case 2:
                    return MSG;
                case 3:
                    return ME;
            }
        }
    }


    /**
     * Serves the four controller views held in mPages; each page is one stored instance, added to
     * the pager when shown and removed when dropped, never inflated anew.
     */
    private PagerAdapter mPagerAdapter = new PagerAdapter() {
        // Stays 0 until notifyDataSetChanged runs; getItemPosition reads it to decide whether
        // pages are rebuilt.
        private int mChildCount = 0;

        @Override
        public int getCount() {
            // Reads mPages, so the adapter must not be queried before initPagers fills the map.
            return mPages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int position) {
            QMUIWindowInsetLayout mView = mPages.get(Pager.getPagerFromPositon(position));
            viewGroup.addView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return mView;
        }

        @Override
        public void destroyItem(ViewGroup viewGroup, int position, Object o) {
            viewGroup.removeView((View) o);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public int getItemPosition(Object object) {
            // Before any notifyDataSetChanged, or after one that found no pages, every item
            // reports POSITION_NONE so the pager removes and rebuilds it; after a notify with
            // pages present the default, unchanged position is kept.
            if (mChildCount == 0) {
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public void notifyDataSetChanged() {
            // The count is recorded before super so getItemPosition sees it during the refresh
            // super triggers, e.g. 4 pages sets mChildCount to 4.
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }
    };

    private void initTabs() {

        QMUITabBuilder mBuilder = mTabSegment.tabBuilder();
        // One builder serves all four tabs: the 10sp size for both states and the plain-to-bold
        // typeface set here carry into every tab, while each tab sets its own icons and text. Icon
        // tinting is off so both drawables show as drawn.
        mBuilder.setTextSize(QMUIDisplayHelper.sp2px(getContext(), 10), QMUIDisplayHelper.sp2px(getContext(), 10))
                .setTypeface(Typeface.DEFAULT, Typeface.DEFAULT_BOLD)
                .setDynamicChangeIconColor(false);

        QMUITab mHome = mBuilder.setNormalDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_tab_home_default))
                .setSelectedDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_tab_home))
                .setText("工作室")
                .build(getContext());
        QMUITab mPatient = mBuilder.setNormalDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_tab_patient_default))
                .setSelectedDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_tab_patient))
                .setText("患者")
                .build(getContext());
        QMUITab mMsg = mBuilder.setNormalDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_tab_msg_default))
                .setSelectedDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_tab_msg))
                .setText("消息")
                .build(getContext());
        QMUITab mMe = mBuilder.setNormalDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_tab_me_default))
                .setSelectedDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_tab_me))
                .setText("我的")
                .build(getContext());
        // This add order fixes the indices 0 HOME, 1 PATIENT, 2 MSG and 3 ME.
        mTabSegment
                .addTab(mHome)
                .addTab(mPatient)
                .addTab(mMsg)
                .addTab(mMe);
    }

    private void initPagers() {

        // 在这里进行新页面的切换，所以要进行页面注册
        BaseController.HomeControlListener mOpenNewPageListener = new BaseController.HomeControlListener() {
            @Override
            public void startFragment(BaseFragment fragment) {
                HomeFragment.this.startFragment(fragment);
            }

            // Builds the fragment through its public no-argument constructor; if that fails the
            // stack trace is printed and nothing opens.
            @Override
            public void startFragment(Class<? extends BaseFragment> cls) {
                try {
                    BaseFragment mFragment = cls.newInstance();
                    HomeFragment.this.startFragment(mFragment);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (java.lang.InstantiationException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void startFragment(Class<? extends BaseFragment> cls, Bundle args) {
                try {
                    // Arguments are set before startFragment so the new fragment has them when it
                    // starts; any failure is only printed.
                    BaseFragment mFragment = cls.newInstance();
                    mFragment.setArguments(args);
                    HomeFragment.this.startFragment(mFragment);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Each controller is a QMUIWindowInsetLayout view, so it goes straight into the map the
        // adapter serves; all four share the one listener.
        mPages = new HashMap<>();
        homeController = new HomeController(getActivity());
        homeController.setHomeControlListener(mOpenNewPageListener);
        mPages.put(Pager.HOME, homeController);

        patientController = new PatientController(getActivity());
        patientController.setHomeControlListener(mOpenNewPageListener);
        mPages.put(Pager.PATIENT, patientController);

        msgController = new MsgController(getActivity());
        msgController.setHomeControlListener(mOpenNewPageListener);
        mPages.put(Pager.MSG, msgController);

        meController = new MeController(getActivity());
        meController.setHomeControlListener(mOpenNewPageListener);
        mPages.put(Pager.ME, meController);

        // Set only after all four pages are in mPages, since the adapter's getCount reads the map.
        mViewPager.setAdapter(mPagerAdapter);

        mTabSegment.addOnTabSelectedListener(new QMUIBasicTabSegment.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                // When CommonUtil.onClick() returns true the handler stops here: no refresh, and
                // the tab's badge is left as is.
                if (CommonUtil.onClick()) return;
                //根据选中的tab刷新对应页面
                if (index == 0) {
                    homeController.refreshView();
                } else if (index == 1) {
                    patientController.refreshView();
                } else if (index == 2) {
                    msgController.refreshView();
                }
                // Index 3 has no refresh branch, yet every selected tab, including it, has its
                // count or red point cleared and the bar redrawn.
                QMUITab mTab = mTabSegment.getTab(index);
                mTab.clearSignCountOrRedPoint();
                mTabSegment.notifyDataChanged();
            }

            @Override
            public void onTabUnselected(int index) {
            }

            @Override
            public void onTabReselected(int index) {

            }

            // A double tap only clears the badge; it does not refresh the page.
            @Override
            public void onDoubleTap(int index) {
                QMUITab mTab = mTabSegment.getTab(index);
                mTab.clearSignCountOrRedPoint();
                mTabSegment.notifyDataChanged();

            }
        });
        // Links tab taps and page swipes both ways; false keeps the tabs built in initTabs rather
        // than rebuilding them from adapter titles.
        mTabSegment.setupWithViewPager(mViewPager, false);
    }

    private void initUpdate() {
        HttpParam param = new HttpParam(UrlConfig.CHECK_VERSION)
                .param("appType", 1)
                .param("platform", "android")
                .json(true)
                .post();
        HttpTask.with(this)
                .param(param)
                .netHandle(this)
                .request(new SimpleCallback<VersionInfoBean>() {
                    @Override
                    public void onSuccess(VersionInfoBean data, Map<String, String> headers) {
                        super.onSuccess(data, headers);
                        if (data != null) {
                            // The dialog opens only for a non-null reply that
                            // VersionUtil.isNewVersionName reports as newer than the installed
                            // versionName; it receives the force flag, description and download
                            // path.
                            if (VersionUtil.isNewVersionName(AppInfo.versionName, data.getVersion())) {
                                new UpdateDialog(context,
                                        data.isForceUpdate(),
                                        data.getDescription(),
                                        data.getDownloadPath(),
                                        "update"
                                ).show();
                            }
                        }
                    }

                    @Override
                    public void onError(com.lib.net.error.Error e, Map<String, String> headers) {
                        super.onError(e, headers);
                        // Any failure shows its message as a toast and no dialog opens.
                        ToastUtils.showToast(e.getMessage());
                    }
                });
    }

    /**
     * Runs on the main thread, so each branch may change tabs and views directly; the message
     * string picks one branch and unmatched messages do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshDataEvent oDataEvent) {
        // TOKEN_OUT closes every open activity, drops the stored login and opens the login screen.
        if (oDataEvent.getMsg().equals(Constant.TOKEN_OUT)) {
            ActivityTool.removeAll();
            UserUtil.getInstance().outLogin(context);
            AppManager.getInstance().goLogin(context);
        } else if (oDataEvent.getMsg().equals(Constant.IM_UN_READ_NUM)) {
            //只有消息
            QMUITab mTab = mTabSegment.getTab(2);
            // Data "1" sets the red point on the message tab and "0" clears it; any other value
            // leaves it, though the bar is still redrawn.
            if (oDataEvent.getData().equals("1")) {
                mTab.setRedPoint();
            } else if (oDataEvent.getData().equals("0")) {
                mTab.clearSignCountOrRedPoint();
            }
            mTabSegment.notifyDataChanged();
        }else if (oDataEvent.getMsg().equals("hometab_work_2")) {
            // The event's data is appended to the label, e.g. data "3" gives the label followed by
            // 3 on HomeController tab 0.
            homeController.updateTab(0,"处理中" + oDataEvent.getData());
            //处理中
        }else if (oDataEvent.getMsg().equals("hometab_work_1")) {
            //待接诊
            homeController.updateTab(1,"待接诊" + oDataEvent.getData());
        }else if (oDataEvent.getMsg().equals("hometab_work_8")) {
            //已预约
            homeController.updateTab(2,"已预约" + oDataEvent.getData());
        } else if (oDataEvent.getMsg().equals(Constant.EVENT_PERSONALACCOUNT)) {
            meController.updateInfo();
            homeController.updateInfo();
        } else if (oDataEvent.getMsg().equals(Constant.NEW_CONSULT)) {
            // mPages is checked only before refreshing the home page; the red point on tab 0 is
            // set either way.
            if (mPages != null && mPages.size() > 0) {
                homeController.refreshView();
            }
            QMUITab mTab = mTabSegment.getTab(0);
            mTab.setRedPoint();
            mTabSegment.notifyDataChanged();

        } else if (oDataEvent.getMsg().equals(Constant.EVENT_HOME_MSG)) {
            // Position 2 is the MSG page, so the message tab is shown before setMsgCenter runs on
            // its controller.
            mViewPager.setCurrentItem(2);
            msgController.setMsgCenter();
        }else if (oDataEvent.getMsg().equals("WorkFragment_accept")) {
            // Refreshes the home page and clears the red point that NEW_CONSULT sets on tab 0.
            homeController.refreshView();
            QMUITab mTab = mTabSegment.getTab(0);
            mTab.clearSignCountOrRedPoint();
            mTabSegment.notifyDataChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView, so each built view registers once and
        // events stop when it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected boolean canDragBack() {
        return false;
    }

    @Override
    public Object onLastFragmentFinish() {
        return null;
    }
}
