package com.valdadex.doctor.fragment.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lib.other.UserUtil;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.valdadex.doctor.MainActivity;
import com.valdadex.doctor.R;
import com.valdadex.doctor.activity.HolderActivity;
import com.valdadex.doctor.fragment.WebExplorerFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.concurrent.Callable;

import backend.DoctorBackend;

/** The 我的 tab of the main screen on the backend stand-in, and the screens its grid and buttons open. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MeControllerTest {
    private DoctorBackend backend;
    private Application app;
    private MeController me;

    @Before
    public void setUp() throws Exception {
        backend = DoctorBackend.start();
        UserUtil.getInstance().setTokens(backend.newToken(), "", "doctor_1");
        UserUtil.getInstance().login();
        app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();
        HolderActivity holder = Robolectric.buildActivity(HolderActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((QMUITabSegment) holder.findViewById(R.id.tabs)).selectTab(3);
        waitFor(() -> (me = find(holder.getWindow().getDecorView(), MeController.class)) != null
                && "李明".equals(((TextView) me.findViewById(R.id.tv_doc_name)).getText().toString()));
        assertEquals("第一人民医院", ((TextView) me.findViewById(R.id.tv_hospotial)).getText().toString());
        shadowOf(app).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void incomeShowsTheMonthsChartAndItsRecords() throws Exception {
        Activity income = open(R.id.rv_service, 5);
        waitFor(() -> "¥3560.0".equals(text(income, R.id.tv_income_total)));
        assertEquals("120.5", text(income, R.id.lcv_income_wenzhen));
        int m = Calendar.getInstance().get(Calendar.MONTH) + 1;
        WebView chart = find(income.findViewById(R.id.webview1), WebView.class);
        waitFor(() -> String.valueOf(shadowOf(chart).getLastLoadedUrl()).startsWith("javascript:getXYData('" + m + "-01," + m + "-02,"));
        assertTrue(shadowOf(chart).getLastLoadedUrl().contains("','80.5,40,0,"));

        income.findViewById(R.id.ll_income_btn_info).performClick();
        Activity records = start(shadowOf(app).getNextStartedActivity());
        waitFor(() -> "¥120.0".equals(text(records, R.id.tv_order_info_total)));
        assertEquals(2, ((RecyclerView) records.findViewById(R.id.rv_order_info_list)).getAdapter().getItemCount());
    }

    private Activity open(int grid, int position) throws Exception {
        RecyclerView rv = me.findViewById(grid);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        return start(shadowOf(app).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws Exception {
        Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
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
