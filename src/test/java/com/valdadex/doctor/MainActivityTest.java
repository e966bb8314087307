package com.valdadex.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.lib.other.UserUtil;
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

import java.util.concurrent.Callable;

import backend.DoctorBackend;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/** The start: logged out the launcher opens the login; the login leads to the main screen's four tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private DoctorBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = DoctorBackend.start();
    }

    @After
    public void tearDown() {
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

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
