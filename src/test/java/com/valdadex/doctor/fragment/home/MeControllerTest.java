/*
 * Tests the 我的 tab and the activities opened from its service grid and buttons, against a fresh
 * DoctorBackend for each test. setUp sets tokens and logs in, builds MainActivity, and builds the
 * HolderActivity that MainActivity asked to start. It then selects tab 3 and waits until
 * MeController shows the doctor's name and hospital. Robolectric only records started activities,
 * so each test builds the recorded one with start() and checks it against rows in backend tables.
 * Login, doctor info and ButterKnife's click flag are static state, so tearDown lets the clock run
 * before the next test.
 */
package com.valdadex.doctor.fragment.home;

import static com.valdadex.doctor.MainActivityTest.closeScreens;
import static com.valdadex.doctor.MainActivityTest.keep;
import static com.valdadex.doctor.MainActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.Manifest;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.lib.other.UserUtil;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.valdadex.doctor.MainActivity;
import com.valdadex.doctor.R;
import com.lib.config.UrlConfig;
import com.valdadex.doctor.activity.HolderActivity;
import com.valdadex.doctor.activity.LoginActivity;
import com.valdadex.doctor.manager.FileManager;
import com.valdadex.doctor.model.DoctorInfoCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.time.Duration;
import java.util.Calendar;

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
        // The token comes from the running backend, so requests from the app are accepted. The
        // login happens before MainActivity is built.
        UserUtil.getInstance().setTokens(backend.newToken(), "", "doctor_1");
        UserUtil.getInstance().login();
        app = RuntimeEnvironment.getApplication();
        keep(Robolectric.buildActivity(MainActivity.class).setup());
        // HolderActivity is built from the intent that MainActivity recorded, because Robolectric
        // does not launch it by itself.
        HolderActivity holder = keep(Robolectric.buildActivity(HolderActivity.class, shadowOf(app).getNextStartedActivity()).setup()).get();
        // Runs posted work so the tab bar is ready before a tab is selected.
        shadowOf(Looper.getMainLooper()).idle();
        ((QMUITabSegment) holder.findViewById(R.id.tabs)).selectTab(3);
        // The field me is assigned inside the condition because the controller only appears after
        // the tab switch. Passing null to find matches by type alone.
        waitFor(() -> (me = find(holder.getWindow().getDecorView(), MeController.class, null)) != null
                && "李明".equals(((TextView) me.findViewById(R.id.tv_doc_name)).getText().toString()));
        assertEquals("第一人民医院", ((TextView) me.findViewById(R.id.tv_hospotial)).getText().toString());
        // Cleared so that every later peek sees only the activities started by the test.
        shadowOf(app).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        // Runs ButterKnife's re-enabling of clicks (a static flag) before the next test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        closeScreens();
        backend.stop();
    }

    @Test
    public void incomeShowsTheMonthsChartAndItsRecords() throws Exception {
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        // Formats the year and month of the previous month as four-digit year, dash, two-digit
        // month, which is the key of the inserted row.
        String lastMonth = String.format("%tY-%<tm", last);
        backend.insert("account", JsonParser.parseString("{\"time\":\"" + lastMonth + "\",\"amount\":300}").getAsJsonObject());
        // Grid position 5 opens the income screen.
        Activity income = open(R.id.rv_service, 5);
        waitFor(() -> "¥420.5".equals(text(income, R.id.tv_income_total)));
        assertEquals("120.5", text(income, R.id.lcv_income_wenzhen));
        // Calendar.MONTH counts from 0, so 1 is added. The chart's x labels use this number
        // without padding, for example "3-01,3-02,".
        int m = Calendar.getInstance().get(Calendar.MONTH) + 1;
        WebView chart = find(income.findViewById(R.id.webview1), WebView.class, null);
        // The chart gets its data as a javascript: URL, so the last URL the WebView loaded carries
        // the labels and then the amounts.
        waitFor(() -> String.valueOf(shadowOf(chart).getLastLoadedUrl()).startsWith("javascript:getXYData('" + m + "-01," + m + "-02,"));
        // The first three daily amounts of the current month are 80.5, 40 and 0.
        assertTrue(shadowOf(chart).getLastLoadedUrl().contains("','80.5,40,0,"));

        income.findViewById(R.id.ll_income_btn_info).performClick();
        Activity records = start(shadowOf(app).getNextStartedActivity());
        // The current month's records add up to 120.0 and fill two rows.
        waitFor(() -> "¥120.0".equals(text(records, R.id.tv_order_info_total)));
        assertEquals(2, ((RecyclerView) records.findViewById(R.id.rv_order_info_list)).getAdapter().getItemCount());

        // The month picked is the month shown.
        income.findViewById(R.id.tv_income_date).performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        NumberPicker year = find(picker, NumberPicker.class, null);
        year.setValue(last.get(Calendar.YEAR));
        ((NumberPicker) ((ViewGroup) year.getParent()).getChildAt(1)).setValue(last.get(Calendar.MONTH) + 1);
        find(picker, TextView.class, "确定").performClick();
        // After the change, the shown amount is the 300 inserted for last month.
        waitFor(() -> "300.0".equals(text(income, R.id.lcv_income_wenzhen)));
    }

    @Test
    public void referralsListTheIncomingOnTheFirstPageAndTheOutgoingOnTheSecond() throws Exception {
        // Grid position 3 opens referrals. The incoming page holds the row for 张伟.
        Activity referral = open(R.id.rv_service, 3);
        waitFor(() -> find(referral.getWindow().getDecorView(), TextView.class, "张伟") != null);
        ((ViewPager) referral.findViewById(R.id.contentViewPager_my_referral)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Child 1 of the pager is taken as the outgoing page's list.
        RecyclerView out = (RecyclerView) ((ViewPager) referral.findViewById(R.id.contentViewPager_my_referral)).getChildAt(1);
        // The outgoing page has one row, and that row is not 张伟's.
        waitFor(() -> out.getAdapter().getItemCount() == 1 && find(out, TextView.class, "张伟") == null);
    }

    @Test
    public void historyListsTheConsultsAndOpensOnesPage() throws Exception {
        // Grid position 4 opens the consult history, whose first page holds 10 rows.
        Activity history = open(R.id.rv_service, 4);
        RecyclerView rv = history.findViewById(R.id.rv);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 10);
        assertEquals("王芳", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_patient_name)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // past the app's double-tap window
        rv.getChildAt(0).performClick();
        Activity page = start(shadowOf(app).getNextStartedActivity());
        WebView web = find(page.getWindow().getDecorView(), WebView.class, null);
        // The consult page loads a URL that ends with the id of the first row's consult.
        waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("?consultId=101"));
    }

    @Test
    public void accountUploadsAGalleryPictureAsTheAvatar() throws Exception {
        me.findViewById(R.id.iv_head).performClick();
        Activity account = start(shadowOf(app).getNextStartedActivity());
        // The department text is filled once the doctor's data has loaded.
        waitFor(() -> "中医内科".equals(text(account, R.id.tv_personal_department)));
        // The storage permission is granted first.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        account.findViewById(R.id.ll_btn_personal_head).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "图库");
        // A small file in the cache directory stands as the picked picture, and its URI is
        // returned in the result.
        File picture = new File(app.getCacheDir(), "face.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write("picture bytes".getBytes("UTF-8"));
        }
        // Answers the pending startActivityForResult call of the account screen as the gallery
        // would.
        shadowOf(account).receiveResult(shadowOf(account).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        // The progress stays up while the upload runs.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The upload is done when the stored avatar points under the backend's /files/ path.
        waitFor(() -> DoctorInfoCenter.getInstance().getDoctorInfoBean().getAvatar().startsWith(backend.url() + "/files/cyhospital_"));
        String avatar = DoctorInfoCenter.getInstance().getDoctorInfoBean().getAvatar();
        // The new avatar URL is also written to the doctor row on the backend.
        assertEquals(avatar, backend.table("doctor").get(0).getAsJsonObject().get("avatar").getAsString());
        // Fetching the URL returns the bytes written above, so the file really went up.
        assertEquals("picture bytes", new Scanner(new URL(avatar).openStream(), "UTF-8").nextLine());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void settingsLogoutForgetsTheLoginAndOpensTheLoginScreen() throws Exception {
        me.findViewById(R.id.iv_setting).performClick();
        Activity settings = start(shadowOf(app).getNextStartedActivity());
        settings.findViewById(R.id.btn_logout).performClick();
        // click climbs from the label to the view that holds the listener and then runs posted
        // work, so the logout has finished when the next line runs.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出");
        assertFalse(UserUtil.getInstance().isLogin());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signatureDrawnIsUploadedAndSaved() throws Exception {
        Activity signature = openSignature();
        // The drawing pad is the first child of the signature frame.
        View pad = ((FrameLayout) signature.findViewById(R.id.fl_signature)).getChildAt(0);
        // A DOWN at (10,10) followed by a MOVE to (60,40) after 10 ms draws one stroke, so the pad
        // is no longer empty.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        signature.findViewById(R.id.btn_commit).performClick();
        // A progress dialog shows while the signature uploads, and the activity finishes once the
        // upload is saved.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(signature::isFinishing);
        // The first signatures row must hold a URL under the backend's /files/ path.
        assertTrue(backend.table("signatures").get(0).getAsJsonObject().get("signatureUrl").getAsString()
                .startsWith(backend.url() + "/files/cyhospital_"));
    }

    @Test
    public void signatureCommittedWithAnEmptyPadAsksForOneAndSendsNothing() throws Exception {
        Activity signature = openSignature();
        signature.findViewById(R.id.btn_commit).performClick();
        assertEquals("请先签名", ShadowToast.getTextOfLatestToast());
        assertFalse(signature.isFinishing());
        // Only the row added directly by openSignature is in the table.
        assertEquals(1, backend.table("signatures").size());
    }

    /** 我的认证 without a signature on file asks for the real-name check; with one it opens the pad. */
    private Activity openSignature() throws Exception {
        RecyclerView rv = me.findViewById(R.id.rv_service);
        // Position 6 is the certification cell. The first tap only brings up the dialog, because
        // no signature is on file yet.
        rv.findViewHolderForAdapterPosition(6).itemView.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "稍后处理") != null);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "稍后处理");
        // The signature row is added with a direct request that carries the login token in a token
        // header. With setDoOutput the request is sent as a POST.
        HttpURLConnection add = (HttpURLConnection) new URL(backend.url() + UrlConfig.ELECTRONICSIGNATURE_ADD).openConnection();
        add.setDoOutput(true);
        add.setRequestProperty("token", UserUtil.getInstance().getToken());
        add.getOutputStream().write("{\"signatureUrl\":\"first\"}".getBytes("UTF-8"));
        assertEquals(200, add.getResponseCode());
        // Now that a signature exists, the same cell starts the signature activity.
        return open(R.id.rv_service, 6);
    }

    /** Clicks the view that handles clicks on the text shown. */
    public static void click(View root, String text) {
        // The text must be on screen, and some ancestor must hold a click listener.
        View view = find(root, TextView.class, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Runs work posted by the click, such as closing a dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Activity open(int grid, int position) throws Exception {
        RecyclerView rv = me.findViewById(grid);
        // findViewHolderForAdapterPosition needs the cell to be laid out, because it returns null
        // otherwise.
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return start(shadowOf(app).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        // The activity class is loaded from the component name of the intent, so any screen the
        // app starts can be built.
        Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, and the intent becomes its
        // getIntent().
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs work posted during setup, such as the first requests and the view updates that
        // follow them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The first view of the type (a TextView: showing the text, unless null) under view. */
    public static <T> T find(View view, Class<T> type, String text) {
        // When text is given, the match is cast to TextView, so type must be TextView or a
        // subclass.
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void incomeRecordsOfAMonthOverOnePageAreAllListedAndSummed() throws Exception {
        // Ten records of 1 each are added to the current month.
        String month = String.format("%tY-%<tm", Calendar.getInstance());
        for (int i = 0; i < 10; i++) {
            backend.insert("accountLogs", JsonParser.parseString("{\"time\":\"" + month + "\",\"orderNo\":\"B" + i
                    + "\",\"patientName\":\"张伟\",\"operateMoney\":1,\"createTime\":0}").getAsJsonObject());
        }
        Activity income = open(R.id.rv_service, 5);
        income.findViewById(R.id.ll_income_btn_info).performClick();
        Activity records = start(shadowOf(app).getNextStartedActivity());
        waitFor(() -> "¥130.0".equals(text(records, R.id.tv_order_info_total)));
        // Together with the two records already there, the expected total is 120 + 10 × 1 = 130.0
        // and 2 + 10 = 12 rows. This is more than one page, so the screen must load every page.
        assertEquals(12, ((RecyclerView) records.findViewById(R.id.rv_order_info_list)).getAdapter().getItemCount());
    }

    @Test
    public void aFailedHistoryPullDownStopsItsIndicator() throws Exception {
        Activity history = open(R.id.rv_service, 4);
        RecyclerView rv = history.findViewById(R.id.rv);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 10);
        // Stopping the backend after the first load makes the next pull-down fail.
        backend.stop();
        // Clearing earlier toasts makes the check below see only the error from the failed
        // refresh.
        ShadowToast.reset();
        SmartRefreshLayout refresh = history.findViewById(R.id.refresh);
        // autoRefresh returns true when it starts a refresh.
        assertTrue(refresh.autoRefresh());
        waitFor(() -> later("网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast())));
        // The indicator must go back to None once the failure is reported.
        waitFor(() -> later(refresh.getState() == RefreshState.None));
    }

    /** The condition, after the clock has gone on (for the pull-down's animation). */
    private static boolean later(boolean condition) {
        // Each poll moves the clock ahead by 100 ms so the animation can finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return condition;
    }

    @Test
    public void aPictureFromADocumentsProviderIsUploaded() throws Exception {
        Uri document = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
        // The content resolver's shadow serves these bytes for the document URI.
        shadowOf(app.getContentResolver()).registerInputStream(document, new ByteArrayInputStream("picture bytes".getBytes("UTF-8")));
        // FileManager is called directly, without a screen. The LiveData gets the uploaded file's
        // URL.
        LiveData<String> uploaded = new FileManager(app).uploadFileByQiNiu(document);
        waitFor(() -> uploaded.getValue() != null);
        assertEquals("picture bytes", new Scanner(new URL(uploaded.getValue()).openStream(), "UTF-8").nextLine());
    }
}
