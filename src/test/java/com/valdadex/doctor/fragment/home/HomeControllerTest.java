/*
 * Tests the home tab of the main screen against a DoctorBackend that each test starts fresh.
 * open() logs in through openMainScreen and then finds the HomeController view in the fragment's
 * view tree. Each test then acts on that controller's fields and polls with waitFor until its
 * views show what the backend serves. Most checks read label text through the helpers at the end
 * of the class, and started activities are read from the application's shadow instead of being
 * launched. Dialogs are found among those that ShadowDialog records as shown.
 */
package com.valdadex.doctor.fragment.home;

import static com.valdadex.doctor.MainActivityTest.closeScreens;
import static com.valdadex.doctor.MainActivityTest.openMainScreen;
import static com.valdadex.doctor.MainActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.lib.config.Constant;
import com.lib.utils.AppInfo;
import com.lib.utils.SPManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.valdadex.doctor.R;
import com.valdadex.doctor.activity.mine.PersonalAuthenticationActivity;
import com.valdadex.doctor.dialog.GuideDialog;
import com.valdadex.doctor.dialog.UpdateDialog;
import com.valdadex.doctor.manager.AppPreferenceManager;
import com.valdadex.doctor.viewmodel.MessageViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import backend.DoctorBackend;

/** The main screen's 工作室 tab on the backend stand-in, after the demo doctor's login. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class HomeControllerTest {
    /**
     * Recreated in setUp, so rows inserted by one test are not seen by the next.
     */
    private DoctorBackend backend;
    private HomeFragment home;
    /**
     * The tab's root view, found by type under home's view. Each call to open() replaces both
     * fields.
     */
    private HomeController studio;

    @Before
    public void setUp() throws Exception {
        backend = DoctorBackend.start();
    }

    @After
    public void tearDown() {
        // Screens are closed before the backend stops.
        closeScreens();
        backend.stop();
    }

    private void open() throws Exception {
        // openMainScreen returns the home fragment only after the main screen is set up, so its
        // view can be searched straight away.
        home = openMainScreen(backend);
        studio = find(home.getView(), HomeController.class);
    }

    @Test
    public void showsTheDoctorTheNewestConsultAndTheListCounts() throws Exception {
        // The createTime is 60000 ms ahead of now, so this consult is newer than any already
        // stored. The card should then show it instead of the default newest patient, 王芳.
        backend.insert("consults", JsonParser.parseString("{\"consultId\":120,\"userId\":\"patient_3\",\"patientName\":\"赵敏\","
                + "\"patientGender2\":\"女\",\"patientAge\":28,\"consultType\":1,\"consultStatus\":1,\"diagnosisType\":2,"
                + "\"consultContent\":\"饭后胃胀\",\"isPlan\":true,\"createTime\":\"" + (System.currentTimeMillis() + 60000) + "\"}").getAsJsonObject());
        open();
        // The doctor and the patient names arrive from separate requests, so the test waits for
        // both before reading the other card fields.
        waitFor(() -> "李明".equals(text(studio.tvDocName)) && "赵敏".equals(text(studio.tvPatientName)));
        // The count in a tab label follows the list request, which can finish after the card is
        // filled.
        waitFor(() -> "处理中(11)".equals(tab(0)));
        assertEquals("(女 28岁)", text(studio.tvPatientSex));
        assertEquals("饭后胃胀", text(studio.tvDiseaseDetail));
        assertEquals("接诊中", text(studio.tvOrderStatus));
        assertEquals("待接诊(2)", tab(1));
        assertEquals("已预约", tab(2));
    }

    @Test
    public void acceptingTheNewestConsultOpensTheChatWithThatPatient() throws Exception {
        open();
        waitFor(() -> "王芳".equals(text(studio.tvPatientName)));
        // Accepting the consult starts the chat, and the URI of the chat intent carries the
        // patient's userId as targetId and the name as title.
        studio.btnJiezhen.performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("patient_1", chat.getData().getQueryParameter("targetId"));
        assertEquals("王芳", chat.getData().getQueryParameter("title"));
        // Accepted, it is in progress: no waiting consult is left for the card.
        waitFor(() -> studio.ccNoData.getVisibility() == View.VISIBLE && "处理中(12)".equals(tab(0)));
    }

    @Test
    public void theInProgressListLoadsMoreAndRefreshesAndKeepsItsCountAtTheEnd() throws Exception {
        open();
        // The list is found by type under the first page's fragment view.
        RecyclerView list = find(studio.fragmentList.get(0).getView(), RecyclerView.class);
        // The first page holds 10 rows, and load-more adds the eleventh.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        studio.fragmentList.get(0).onLoadMore(studio.refreshLayout);
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        // The next page is empty: the list and its count stay.
        studio.fragmentList.get(0).onLoadMore(studio.refreshLayout);
        // SmartRefreshLayout has no public getter for whether load-more is on, so the private
        // field is read by reflection.
        Field loadMore = SmartRefreshLayout.class.getDeclaredField("mEnableLoadMore");
        loadMore.setAccessible(true);
        waitFor(() -> !loadMore.getBoolean(studio.refreshLayout));
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals("处理中(11)", tab(0));
        // Refresh reloads only the first page: 11 rows become 10, and load-more is switched back
        // on.
        studio.fragmentList.get(0).onRefresh(studio.refreshLayout);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertTrue(loadMore.getBoolean(studio.refreshLayout));
    }

    @Test
    public void anEmptyListShowsItsNoDataView() throws Exception {
        open();
        // false jumps to page 2 without a scroll animation. The page's fragment view is only
        // created afterwards, so the test waits for it.
        studio.viewpager.setCurrentItem(2, false);
        waitFor(() -> studio.fragmentList.get(2).getView() != null);
        RecyclerView list = find(studio.fragmentList.get(2).getView(), RecyclerView.class);
        waitFor(() -> list.getChildCount() > 0);
        // The empty list shows a single row, its no-data item, with the message in tv1.
        assertEquals("目前还没有已预约订单哦~", text(list.getChildAt(0).findViewById(R.id.tv1)));
    }

    @Test
    public void theMessageCardGoesToTheMessageTab() throws Exception {
        open();
        studio.ccMsg.performClick();
        // ButterKnife's click debounce is re-enabled by a posted task: let it run.
        shadowOf(Looper.getMainLooper()).idle();
        // Index 2 of home's own pager is the message tab, not a page of the studio's pager.
        assertEquals(2, home.mViewPager.getCurrentItem());
    }

    @Test
    public void withoutASignatureTheDialogOpensTheRealNameCheck() throws Exception {
        open();
        // The demo doctor has no signature on file, so opening the tab brings up this dialog.
        waitFor(() -> shown(QMUIDialog.class) != null);
        assertFalse(AppPreferenceManager.getSignature());
        // The button is found by its label in the dialog's window, not by an id.
        find(shown(QMUIDialog.class).getWindow().getDecorView(), "立即认证").performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(PersonalAuthenticationActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFirstRunGuideShowsOnce() throws Exception {
        open();
        waitFor(() -> shown(GuideDialog.class) != null);
        ((ViewGroup) shown(GuideDialog.class).findViewById(android.R.id.content)).getChildAt(0).performClick();
        // The flag in SharedPreferences is what stops the guide on the second open().
        waitFor(() -> SPManager.sGetBoolean(Constant.SP_HOME_GUIDE));
        open();
        // Waiting for the name makes sure the home screen has loaded before the check that no
        // guide is shown.
        waitFor(() -> "李明".equals(text(studio.tvDocName)));
        assertNull(shown(GuideDialog.class));
    }

    @Test
    public void aNewerVersionOnTheServerOffersTheUpdate() throws Exception {
        // A low local versionName makes the server's version count as newer.
        AppInfo.versionName = "0.9.0";
        open();
        waitFor(() -> shown(UpdateDialog.class) != null);
    }

    private String tab(int i) {
        return studio.mTabSegment.getTab(i).getText().toString();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Returns the first dialog that is still showing out of all the dialogs ShadowDialog recorded
     * as shown, or null if none is showing.
     */
    private static <T extends Dialog> T shown(Class<T> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return type.cast(dialog);
            }
        }
        return null;
    }

    /**
     * Depth-first and pre-order, with the root itself checked first. It returns the first match or
     * null.
     */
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

    public static View find(View view, String text) {
        // contentEquals compares the CharSequence directly, so styled text matches without calling
        // toString.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theNoticeIsObservedOnlyWhileTheHomeViewLives() throws Exception {
        open();
        // commitNow runs the detach at once, so the view's lifecycle has ended before the check.
        home.getParentFragmentManager().beginTransaction().detach(home).commitNow();
        assertFalse(new MessageViewModel().getRefreshNoticeItem().hasObservers());
    }
}
