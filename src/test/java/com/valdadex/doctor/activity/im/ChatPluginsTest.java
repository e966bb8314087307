/*
 * Opens the chat with patient_2 through RongIM once the main screen has loaded, then taps entries
 * of the chat's "+" plugin panel by their titles. Each test checks the outcome where it lands:
 * RongCallKit's last call, the next started Intent, or the rows the backend got. The web pages
 * some plugins open are not run; emit posts the RefreshDataEvent such a page would send, under the
 * flag read from the page's Intent by web(). click advances the looper two seconds and zeroes
 * CommonUtil.lastClick before each tap, so taps that come one after another are not dropped as
 * double taps.
 */
package com.valdadex.doctor.activity.im;

import static com.valdadex.doctor.fragment.home.HomeControllerTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lib.event.RefreshDataEvent;
import com.lib.utils.CommonUtil;
import com.qmuiteam.qmui.arch.QMUIFragmentActivity;
import com.valdadex.doctor.MainActivityTest;
import com.valdadex.doctor.R;
import com.valdadex.doctor.activity.HolderActivity;
import com.valdadex.doctor.fragment.WebExplorerFragment;
import com.valdadex.doctor.fragment.im.HospitalHouseApplyFragment;
import com.valdadex.doctor.model.DoctorInfoCenter;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import backend.DoctorBackend;
import io.rong.callkit.RongCallKit;
import io.rong.imkit.RongIM;

/** The chat's "+" panel (DoctorExtensionModule's plugins) in the consult with 张伟 (102), reached from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ChatPluginsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private DoctorBackend backend;
    /**
     * Kept so tearDown can pause, stop and destroy the chat, which is built here rather than
     * through MainActivityTest.keep.
     */
    private ActivityController<ConversationActivity> controller;
    private ConversationActivity chat;

    @Before
    public void setUp() throws Exception {
        backend = DoctorBackend.start();
        MainActivityTest.openMainScreen(backend);
        // Waits for the doctor's info, then clears the intents the main screen started, so next()
        // only sees those the chat starts.
        MainActivityTest.waitFor(() -> DoctorInfoCenter.getInstance().getDoctorInfoBean() != null);
        shadowOf(app).clearNextStartedActivities();
        open("patient_2");
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();
        MainActivityTest.closeScreens();
        backend.stop();
    }

    @Test
    public void theCallPluginCallsThePatient() {
        plugin("语音通话");
        // The call goes to the chat's target id and is audio only.
        assertEquals("patient_2", RongCallKit.getLatestCall().targetId);
        assertEquals(RongCallKit.CallMediaType.CALL_MEDIA_TYPE_AUDIO, RongCallKit.getLatestCall().mediaType);
    }

    @Test
    public void aTransferWithRefundEndsTheConsultForTheChosenDoctor() throws Exception {
        plugin("转诊");
        // The no-record choice, 否/转诊退费, leads to the doctor list page; doctor 7 is then picked
        // through emit.
        click(ShadowDialog.getLatestDialog(), "否/转诊退费");
        emit(web("doctorList"), "{\"doctorId\":\"7\"}");
        // The chat hides its top buttons once the consult has ended.
        MainActivityTest.waitFor(() -> chat.findViewById(R.id.rv_top_button).getVisibility() == View.GONE);
        // Row 1 of consults is the consult this chat is on.
        JsonObject consult = backend.table("consults").get(1).getAsJsonObject();
        assertTrue(consult.get("transfer").getAsBoolean());
        assertEquals("7", consult.get("transformDoctorId").getAsString());
    }

    @Test
    public void aTransferAfterTheRecordGoesToTheChosenDoctor() throws Exception {
        // A case record with caseStatus 1 for consult 102 makes this the transfer after the
        // record, 是/转诊不退费.
        backend.insert("consultCases", JsonParser.parseString("{\"consultId\":\"102\",\"caseStatus\":1}").getAsJsonObject());
        plugin("转诊");
        click(ShadowDialog.getLatestDialog(), "是/转诊不退费");
        emit(web("doctorList"), "{\"doctorId\":\"8\"}");
        // The wait is on a code field showing up on the consult row, since no change on screen is
        // checked here.
        MainActivityTest.waitFor(() -> backend.table("consults").get(1).getAsJsonObject().has("code"));
        JsonObject consult = backend.table("consults").get(1).getAsJsonObject();
        assertTrue(consult.get("transfer").getAsBoolean());
        assertEquals("8", consult.get("transformDoctorId").getAsString());
    }

    @Test
    public void theCheckOrderPluginOpensTheTestOrderForm() throws Exception {
        plugin("检查检验");
        click(ShadowDialog.getLatestDialog(), "检验单");
        Intent form = next();
        assertEquals(InspectCheckActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("102", form.getStringExtra("consultId"));
        // The test order, 检验单, is sent as inspectType 2.
        assertEquals("2", form.getStringExtra("inspectType"));
    }

    @Test
    public void theHospitalApplicationIsSentForTheConsult() throws Exception {
        // The application needs the consult's case record, so one with caseStatus 1 is inserted
        // first.
        backend.insert("consultCases", JsonParser.parseString("{\"consultId\":\"102\",\"caseStatus\":1}").getAsJsonObject());
        plugin("住院申请");
        MainActivityTest.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定") != null);
        click(ShadowDialog.getLatestDialog(), "确定");
        Intent intent = next();
        // The Intent opens a HolderActivity whose current fragment must be the hospital
        // application form.
        HolderActivity holder = Robolectric.buildActivity(HolderActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(holder.getCurrentFragment() instanceof HospitalHouseApplyFragment);
        ((EditText) holder.findViewById(R.id.et_dept)).setText("呼吸内科");
        ((EditText) holder.findViewById(R.id.et_reason)).setText("肺炎需住院观察");
        holder.findViewById(R.id.btn_post).performClick();
        MainActivityTest.waitFor(() -> backend.table("hospitalApplies").size() == 1);
        JsonObject apply = backend.table("hospitalApplies").get(0).getAsJsonObject();
        assertEquals("102", apply.get("consultId").getAsString());
        assertEquals("呼吸内科", apply.get("deptName").getAsString());
    }

    @Test
    public void anOnlineVisitPickedOnTheDoctorsPeriodsIsBooked() throws Exception {
        // The count before, since the table may already hold rows; the new booking is then read at
        // index 0.
        int before = backend.table("reserves").size();
        plugin("在线预约");
        // The period page is opened for doctor 1; the JSON is the slot it would hand back.
        emit(web("doctorWorkPeriod?doctorId=1&professionType=101"),
                "{\"doctorId\":\"1\",\"workDate\":\"2026-12-20\",\"startTime\":\"10:00\",\"endTime\":\"10:30\"}");
        MainActivityTest.waitFor(() -> backend.table("reserves").size() == before + 1);
        JsonObject reserve = backend.table("reserves").get(0).getAsJsonObject();
        assertEquals("102", reserve.get("consultId").getAsString());
        assertEquals("张伟", reserve.get("patientName").getAsString());
        assertEquals("10:00", reserve.get("startTime").getAsString());
    }

    private void open(String targetId) throws Exception {
        RongIM.getInstance().startPrivateChat(app, targetId, "张伟");
        // startPrivateChat only records the Intent; the chat is built from it here.
        controller = Robolectric.buildActivity(ConversationActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        chat = controller.get();
        // The panel is ready once all 7 plugins are in it; the intents started while it loads are
        // cleared afterwards.
        MainActivityTest.waitFor(() -> chat.findViewById(R.id.rc_plugin_panel) != null
                && ((ViewGroup) chat.findViewById(R.id.rc_plugin_panel)).getChildCount() == 7);
        shadowOf(app).clearNextStartedActivities();
        // The toggle opens the "+" panel that plugin() taps into.
        chat.findViewById(R.id.rc_plugin_toggle).performClick();
    }

    private void plugin(String title) {
        click(chat.findViewById(R.id.rc_plugin_panel), title);
    }

    private Intent next() throws Exception {
        // The page may be started only after background work, so this waits for an Intent before
        // taking it.
        MainActivityTest.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /** The page opened (its address checked) and the flag it answers under. */
    private String web(String url) throws Exception {
        Bundle args = next().getBundleExtra(QMUIFragmentActivity.QMUI_INTENT_FRAGMENT_ARG);
        assertEquals(url, args.getString(WebExplorerFragment.EXTRA_URL));
        // The flag is the one the page answers under, which emit posts with.
        return args.getString(WebExplorerFragment.WEB_FLAG);
    }

    /** The page hands its result back as the bridge's emit does (EmitHandler). */
    private static void emit(String flag, String json) {
        EventBus.getDefault().post(new RefreshDataEvent(flag, json));
        // Idling delivers the event's work on the main thread before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Dialog dialog, String text) {
        click(dialog.getWindow().getDecorView(), text);
    }

    /** Taps the view showing text, past the app's double-tap guard (CommonUtil.onClick). */
    private static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no " + text);
        }
        // Two seconds on the looper clock, and lastClick set to 0 below, both keep the app's
        // double-tap check from swallowing this tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ReflectionHelpers.setStaticField(CommonUtil.class, "lastClick", 0L);
        view.performClick();
        // Runs what the tap posted, such as a dialog or an Intent, before the caller looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
