/*
 * Drives the follow-up screens against a DoctorBackend started for each test, with a token from it
 * put into UserUtil before any screen is built. A test reaches a screen by clicking the view that
 * opens it, then start() takes the Intent Robolectric recorded and builds that activity by hand,
 * because Robolectric records started activities without launching them. Answers come back off the
 * main thread, so waitFor sleeps and advances the main looper until its condition holds, failing
 * after ten seconds; idle() only runs what is already queued. Assertions read both the adapters'
 * row lists and the backend's tables.
 */
package com.valdadex.doctor.activity.fllowup;

import static com.valdadex.doctor.MainActivityTest.closeScreens;
import static com.valdadex.doctor.MainActivityTest.keep;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.lib.event.RefreshDataEvent;
import com.lib.other.UserUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.valdadex.doctor.R;
import com.valdadex.doctor.activity.HolderActivity;
import com.valdadex.doctor.dialog.SpeechBottomDialog;
import com.valdadex.doctor.model.FollowUpListBean;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import backend.DoctorBackend;

/** Follow-ups on the backend stand-in: the list from the 我的 tab, a new one, drafts, a detail. */
@RunWith(RobolectricTestRunner.class)
public class FollowUpTest {
    /**
     * Started in setUp and stopped in tearDown, so each test talks to a backend of its own.
     */
    private DoctorBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = DoctorBackend.start();
        // The first argument is a token this backend issued, so the screens' requests carry it;
        // the user id is doctor_1.
        UserUtil.getInstance().setTokens(backend.newToken(), "", "doctor_1");
    }

    @After
    public void tearDown() {
        // Screens are closed first, while the backend still answers.
        closeScreens();
        backend.stop();
    }

    @Test
    public void listFromTheMeTabLoadsMorePagesAndOpensADetail() throws Exception {
        // Ten more rows, each copied from row 0 with its own id and name; with the one seeded row
        // that makes eleven, a full first page of ten plus one.
        for (int i = 0; i < 10; i++) {
            JsonObject row = backend.table("followUps").get(0).getAsJsonObject();
            row.addProperty("id", "s" + i);
            row.addProperty("name", "随访" + i);
            backend.insert("followUps", row);
        }
        HolderActivity holder = keep(Robolectric.buildActivity(HolderActivity.class).setup()).get();
        idle();
        // Page 3 of the home fragment's pager is the 我的 tab; the second entry of its service list
        // opens the follow-up list.
        View home = holder.getCurrentFragment().getView();
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(3);
        idle();
        ((RecyclerView) home.findViewById(R.id.rv_service)).findViewHolderForAdapterPosition(1).itemView.performClick();
        SFManagerActivity list = start(SFManagerActivity.class);
        List<FollowUpListBean.ListBean> rows = rowsOf(list.findViewById(R.id.rv_sf_manager));
        // Only ten rows come with the first page, so the size stops at 10 until more is loaded.
        waitFor(() -> rows.size() == 10);

        ((SmartRefreshLayout) list.findViewById(R.id.fresh_sf_manager)).autoLoadMore();
        // The load-more appends the eleventh row after the first ten, so the seeded 术后随访 stays at
        // index 0 and 随访9 lands at index 10.
        waitFor(() -> rows.size() == 11);
        assertEquals("术后随访", rows.get(0).getName());
        assertEquals("随访9", rows.get(10).getName());

        ((RecyclerView) list.findViewById(R.id.rv_sf_manager)).findViewHolderForAdapterPosition(0).itemView.performClick();
        SFInfoActivity info = start(SFInfoActivity.class);
        waitFor(() -> ((TextView) info.findViewById(R.id.tv_sf_info_title)).getText().length() > 0);
        assertEquals("术后随访", ((TextView) info.findViewById(R.id.tv_sf_info_title)).getText().toString());
        assertEquals("已完成50.0%", ((TextView) info.findViewById(R.id.tv_sf_info_progress)).getText().toString());
        RecyclerView objects = info.findViewById(R.id.rv_sf_info_object_list);
        // Lets the object list lay out its children, so getChildAt(0) below is not null.
        idle();
        assertEquals("王芳", ((TextView) objects.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void newFollowUpGoesToThePickedPatientWithSpokenTextAndReloadsTheList() throws Exception {
        SFManagerActivity list = Robolectric.buildActivity(SFManagerActivity.class).setup().get();
        List<FollowUpListBean.ListBean> rows = rowsOf(list.findViewById(R.id.rv_sf_manager));
        // Before anything is sent the list holds only the seeded follow-up.
        waitFor(() -> rows.size() == 1);
        SFAddActivity add = openAdd(list, "复诊提醒");
        add.findViewById(R.id.et_sf_obj_btn_choose).performClick();
        SelectPatientsActivity pick = start(SelectPatientsActivity.class);
        RecyclerView patients = pick.findViewById(R.id.rv);
        // The patient list has two patients; the second one, clicked below, is 张伟 with id
        // patient_2.
        waitFor(() -> patients.getChildCount() == 2);
        patients.getChildAt(1).performClick();
        pick.findViewById(R.id.sf_bar_check).performClick();
        // sf_bar_check confirms the choice; idling lets the picked patient reach the add screen as
        // a tag.
        idle();
        TextView tag = add.findViewById(R.id.flow_patient).findViewById(R.id.tv_tag);
        assertEquals("张伟", tag.getText().toString());

        // The voice button shows a SpeechBottomDialog tagged voice_dialog; the text typed there is
        // appended on submit, so 请按时复诊 plus ，带上病历 gives 请按时复诊，带上病历.
        add.findViewById(R.id.btn_voice).performClick();
        idle();
        SpeechBottomDialog voice = (SpeechBottomDialog) add.getSupportFragmentManager().findFragmentByTag("voice_dialog");
        ((EditText) voice.getView().findViewById(R.id.et_speech_text)).setText("，带上病历");
        voice.getView().findViewById(R.id.btn_submit).performClick();
        assertEquals("请按时复诊，带上病历", ((EditText) add.findViewById(R.id.et_sf_content_input)).getText().toString());
        idle();
        add.findViewById(R.id.et_sf_btn_save_and_send).performClick();
        waitFor(add::isFinishing);

        // The new follow-up is read at index 0 of the table; status 2 is what a send stores, where
        // the draft test below gets 1.
        JsonObject sent = backend.table("followUps").get(0).getAsJsonObject();
        assertEquals("复诊提醒", sent.get("name").getAsString());
        assertEquals(2, sent.get("status").getAsInt());
        assertEquals("patient_2", sent.getAsJsonArray("busFollowUpUserDtoList").get(0).getAsJsonObject().get("patientId").getAsString());
        // The list reloads after the send and shows the new follow-up first, ahead of the seeded
        // one.
        waitFor(() -> rows.size() == 2);
        assertEquals("复诊提醒", rows.get(0).getName());
    }

    @Test
    public void aSavedDraftShowsInTheOpenDraftListAndTheNewOne() throws Exception {
        SFManagerActivity list = Robolectric.buildActivity(SFManagerActivity.class).setup().get();
        // The draft list is opened first and left open, to check that it picks up a draft saved
        // later.
        list.findViewById(R.id.sf_bar_draft).performClick();
        SFDraftActivity drafts = start(SFDraftActivity.class);
        idle();
        SFAddActivity add = openAdd(list, "复诊提醒");
        // Stands in for the patient picker's answer: the add screen takes the picked patients as a
        // JSON array posted under the flag SFSelectPatientsActivity.
        EventBus.getDefault().post(new RefreshDataEvent("SFSelectPatientsActivity", "[{\"patientId\":\"patient_1\",\"patientName\":\"王芳\"}]"));
        add.findViewById(R.id.et_sf_btn_save_draft).performClick();
        waitFor(add::isFinishing);

        assertEquals(1, backend.table("followUps").get(0).getAsJsonObject().get("status").getAsInt());
        List<?> shown = rowsOf(drafts.findViewById(R.id.rv_sf_darft));
        waitFor(() -> shown.size() == 1);
        // The save also started a draft list; start() skips any other recorded intent to reach it.
        SFDraftActivity opened = start(SFDraftActivity.class);
        List<?> rows = rowsOf(opened.findViewById(R.id.rv_sf_darft));
        waitFor(() -> rows.size() == 1);
        assertEquals("复诊提醒", ((TextView) ((RecyclerView) opened.findViewById(R.id.rv_sf_darft)).getChildAt(0)
                .findViewById(R.id.tv_sf_item_title)).getText().toString());
    }

    @Test
    public void withoutPatientsOrWithATakenNameNothingIsSent() throws Exception {
        SFManagerActivity list = Robolectric.buildActivity(SFManagerActivity.class).setup().get();
        // 术后随访 is the seeded follow-up's name, so the screen shows its name tip and the send is
        // refused.
        SFAddActivity add = openAdd(list, "术后随访");
        waitFor(() -> add.findViewById(R.id.tv_sf_input_tip).getVisibility() == View.VISIBLE);
        add.findViewById(R.id.et_sf_btn_save_and_send).performClick();
        // The first refusal, with no patient picked, is checked at once, before any request.
        assertEquals("随访对象不能为空", ShadowToast.getTextOfLatestToast());
        idle();

        EventBus.getDefault().post(new RefreshDataEvent("SFSelectPatientsActivity", "[{\"patientId\":\"patient_1\",\"patientName\":\"王芳\"}]"));
        add.findViewById(R.id.et_sf_btn_save_and_send).performClick();
        // With a patient picked the request goes out and the backend's answer brings the
        // name-taken toast.
        waitFor(() -> "随访名称已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
        // The one row is still the seeded follow-up.
        assertEquals(1, backend.table("followUps").size());
    }

    /** The new-follow-up screen from the list's button, with a name and content typed in. */
    private SFAddActivity openAdd(SFManagerActivity list, String name) throws Exception {
        // ll_sf_manager is the list's button for a new follow-up.
        list.findViewById(R.id.ll_sf_manager).performClick();
        SFAddActivity add = start(SFAddActivity.class);
        ((EditText) add.findViewById(R.id.et_sf_input_name)).setText(name);
        ((EditText) add.findViewById(R.id.et_sf_content_input)).setText("请按时复诊");
        idle();
        return add;
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> rowsOf(RecyclerView rv) {
        // Unchecked: the row type is whatever the caller asks for and is not checked against the
        // adapter's items.
        return ((BaseQuickAdapter<T, ?>) rv.getAdapter()).getData();
    }

    /** The activity the last click started, set up. */
    private static <T extends Activity> T start(Class<T> type) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Intents for other activities are dropped until one for type comes up; if none is left,
        // getNextStartedActivity gives null and getComponent throws.
        while (!next.getComponent().getClassName().equals(type.getName())) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Ten seconds of wall-clock time.
        long end = System.currentTimeMillis() + 10000;
        // A condition already true returns at once, without sleeping or advancing the looper.
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The real sleep gives background threads time to answer; idleFor then moves the
            // looper clock 100 ms so posted and delayed work runs.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void aFailedPullDownStopsItsIndicator() throws Exception {
        // A copy of row 0 with status 1 makes a draft, so the sent list and the draft list each
        // hold one row.
        JsonObject draft = backend.table("followUps").get(0).getAsJsonObject();
        draft.addProperty("id", "d1");
        draft.addProperty("status", 1);
        backend.insert("followUps", draft);
        SFManagerActivity list = keep(Robolectric.buildActivity(SFManagerActivity.class).setup()).get();
        SFDraftActivity drafts = keep(Robolectric.buildActivity(SFDraftActivity.class).setup()).get();
        List<?> sent = rowsOf(list.findViewById(R.id.rv_sf_manager));
        List<?> saved = rowsOf(drafts.findViewById(R.id.rv_sf_darft));
        waitFor(() -> sent.size() == 1 && saved.size() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // past the drafts' delayed finish
        // With the backend down the next pull-down of either list gets no answer.
        backend.stop();
        for (SmartRefreshLayout refresh : new SmartRefreshLayout[]{list.findViewById(R.id.fresh_sf_manager), drafts.findViewById(R.id.fresh_sf_darft)}) {
            // Clears the earlier toast, so the wait below matches only the one this refresh shows.
            ShadowToast.reset();
            // autoRefresh returns true when the refresh has started.
            assertTrue(refresh.autoRefresh());
            waitFor(() -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
            // The indicator must go back to None after the failure.
            waitFor(() -> refresh.getState() == RefreshState.None);
        }
    }

    @Test
    public void aPullDownEmptiesTheShownListAtOnce() throws Exception {
        for (int i = 0; i < 20; i++) {
            JsonObject row = backend.table("followUps").get(0).getAsJsonObject();
            row.addProperty("id", "s" + i);
            // Status alternates 1, 2, 1, …: ten drafts and ten sent ones, so with the seeded sent
            // row the sent list has eleven and the draft list ten, both a full first page.
            row.addProperty("status", i % 2 + 1);
            backend.insert("followUps", row);
        }
        pullDownAndScroll(keep(Robolectric.buildActivity(SFManagerActivity.class).setup()).get(), R.id.fresh_sf_manager, R.id.rv_sf_manager);
        pullDownAndScroll(keep(Robolectric.buildActivity(SFDraftActivity.class).setup()).get(), R.id.fresh_sf_darft, R.id.rv_sf_darft);
    }

    /** A pull-down, then a scroll before its answer: no row that the pull-down dropped is bound. */
    private static void pullDownAndScroll(Activity screen, int refreshId, int listId) throws Exception {
        RecyclerView rv = screen.findViewById(listId);
        waitFor(() -> rowsOf(rv).size() == 10);
        SmartRefreshLayout refresh = screen.findViewById(refreshId);
        // The refresh listener the screen set is read from SmartRefreshLayout's private field and
        // called directly, so the reload starts at once, without the pull animation.
        Field listener = SmartRefreshLayout.class.getDeclaredField("mOnMultiListener");
        listener.setAccessible(true);
        ((OnRefreshListener) listener.get(refresh)).onRefresh(refresh);
        // The scroll comes before the reload's answer; there is no assertion, so the test fails
        // only if binding rows during the scroll throws.
        rv.scrollBy(0, 3000);
    }
}
