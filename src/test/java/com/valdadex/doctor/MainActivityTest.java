package com.valdadex.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.lib.other.UserUtil;
import com.lib.utils.CommonUtil;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.valdadex.doctor.activity.HolderActivity;
import com.valdadex.doctor.activity.LoginActivity;
import com.valdadex.doctor.fragment.home.HomeFragment;
import com.valdadex.doctor.manager.AppPreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.DoctorBackend;
import io.rong.imkit.RongIM;
import io.rong.imlib.LocalIMServer;
import io.rong.imlib.RongIMClient;

/**
 * The start: logged out the launcher opens the login; the login leads to the main screen's four tabs; a
 * wrong password is refused; being kicked by another device or an expired token leads back to the login.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final List<ActivityController<?>> screens = new ArrayList<>();
    private DoctorBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = DoctorBackend.start();
    }

    @After
    public void tearDown() {
        closeScreens();
        backend.stop();
    }

    @Test
    public void loginLeadsToTheMainScreenWithItsFourTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> UserUtil.getInstance().isLogin());
        assertEquals("doctor_1", UserUtil.getInstance().getRid());
        assertEquals("第一人民医院", AppPreferenceManager.getHospital());

        next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, next).setup();
        waitFor(() -> RongIM.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
        next = shadowOf(app).getNextStartedActivity();
        assertEquals(HolderActivity.class.getName(), next.getComponent().getClassName());

        HolderActivity holder = Robolectric.buildActivity(HolderActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        HomeFragment home = (HomeFragment) holder.getCurrentFragment();
        assertEquals(4, ((QMUITabSegment) home.getView().findViewById(R.id.tabs)).getTabCount());
    }

    @Test
    public void aWrongPasswordIsRefusedAndLogsNothingIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_password)).setText("654321");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserUtil.getInstance().isLogin());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void beingKickedByAnotherDeviceOrAnExpiredTokenLogsOut() throws Exception {
        openMainScreen(backend);
        LocalIMServer.kickOut("doctor_1");
        waitFor(() -> !UserUtil.getInstance().isLogin());
        assertEquals("在其他设备上登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), lastStarted().getComponent().getClassName());

        // The token expires while the app is closed: the main screen's first call gets the 401.
        UserUtil.getInstance().setTokens(backend.newToken(), "", "doctor_1");
        UserUtil.getInstance().login();
        backend.expireTokens();
        Robolectric.buildActivity(HolderActivity.class).setup();
        waitFor(() -> !UserUtil.getInstance().isLogin());
        assertEquals(LoginActivity.class.getName(), lastStarted().getComponent().getClassName());
    }

    /** A screen a test opens and leaves open, for closeScreens. */
    public static <T extends Activity> ActivityController<T> keep(ActivityController<T> screen) {
        screens.add(screen);
        return screen;
    }

    /** Closes the screens kept: left open, they stay on the bus and answer the next test's events. */
    public static void closeScreens() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
        screens.clear();
    }

    /** Logged in as the demo doctor (tokens as the login stores them), the launcher opens the main screen. */
    public static HomeFragment openMainScreen(DoctorBackend backend) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Each test's clock starts anew, so the tabs' click guard (CommonUtil.onClick) would take the
        // main screen's first tab selection for a second click of the last test's: it starts anew too.
        Field lastClick = CommonUtil.class.getDeclaredField("lastClick");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        UserUtil.getInstance().setTokens(backend.newToken(), LocalIMServer.issueToken("doctor_1"), "doctor_1");
        UserUtil.getInstance().login();
        // The location allowed before: else the main screen first asks for it (the permission screen is started).
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        keep(Robolectric.buildActivity(MainActivity.class).setup());
        HolderActivity holder = keep(Robolectric.buildActivity(HolderActivity.class, shadowOf(app).getNextStartedActivity()).setup()).get();
        waitFor(() -> RongIM.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
        return (HomeFragment) holder.getCurrentFragment();
    }

    private static Intent lastStarted() {
        Intent last = null;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            last = next;
        }
        return last;
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
