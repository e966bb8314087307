/*
 * Drives the consultation chat screen end to end under Robolectric, against a local DoctorBackend
 * and LocalIMServer. setUp logs in as doctor_1 and opens a private chat with patient_2. It builds
 * ConversationActivity from the intent that startPrivateChat queued. It then polls until the IM
 * connection is up and the four top buttons and the plugin panel are laid out. Each test taps
 * through the chat's buttons, dialogs and child screens, then checks the backend's tables, the
 * messages pending at LocalIMServer, or the visible rows. waitFor idles the main looper between
 * checks, and click and pastClickGuard clear the app's static tap time so consecutive taps are not
 * dropped.
 */
package com.valdadex.doctor.activity.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.other.UserUtil;
import com.lib.utils.CommonUtil;
import com.valdadex.doctor.R;
import com.valdadex.doctor.fragment.im.ConversationFragmentEx;
import com.valdadex.doctor.manager.AppPreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.greenrobot.eventbus.EventBus;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lib.config.Constant;
import com.lib.event.RefreshDataEvent;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import backend.DoctorBackend;
import io.rong.imkit.RongIM;
import io.rong.imlib.LocalIMServer;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/** The consultation chat with 张伟 (consult 102): records, summaries and its end. */
@RunWith(RobolectricTestRunner.class)
public class ConversationActivityTest {
    /**
     * The Robolectric application; shadowOf(app) exposes the queue of activities the app asked to
     * start, which the tests read, peek and clear.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Started fresh in each setUp and stopped in tearDown; tests read its tables to see what the
     * screens posted.
     */
    private DoctorBackend backend;
    /**
     * Kept so tearDown can drive the chat through pause, stop and destroy.
     */
    private ActivityController<ConversationActivity> controller;
    private ConversationActivity chat;
    /**
     * The chat's top button row, indexed by position: child 0 leads to WriteRecordsActivity, child
     * 2 to WriteSummarizeActivity, child 3 to the ending dialog tagged "two".
     */
    private RecyclerView topButtons;

    @Before
    public void setUp() throws Exception {
        // Started first because the user token below comes from it.
        backend = DoctorBackend.start();
        // The clock starts anew each test; the app's double-tap guard must too (CommonUtil.onClick).
        ReflectionHelpers.setStaticField(CommonUtil.class, "lastClick", 0L);
        // The first token comes from the backend, the second is an IM token issued by
        // LocalIMServer for doctor_1, and login() must follow before the chat is opened.
        UserUtil.getInstance().setTokens(backend.newToken(), LocalIMServer.issueToken("doctor_1"), "doctor_1");
        UserUtil.getInstance().login();
        RongIM.getInstance().startPrivateChat(app, "patient_2", "张伟");
        // Robolectric does not run started activities itself, so the intent queued by
        // startPrivateChat is taken and built here through create, start and resume.
        controller = Robolectric.buildActivity(ConversationActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        chat = controller.get();
        topButtons = chat.findViewById(R.id.rv_top_button);
        // The three waits run in order: connected, then four adapter items, then four laid-out
        // children and an inflated plugin panel. Tests call getChildAt(0..3), which returns null
        // for rows not yet laid out.
        waitFor(() -> RongIM.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
        waitFor(() -> topButtons.getAdapter().getItemCount() == 4);
        waitFor(() -> topButtons.getChildCount() == 4 && chat.findViewById(R.id.rc_plugin_panel) != null);
        // Drops anything queued during setup, so a test's first getNextStartedActivity sees only
        // what that test triggered.
        shadowOf(app).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        // ButterKnife takes clicks again once the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        // Off the bus and the IM store, so the next test's chat is the only one listening.
        controller.pause().stop().destroy();
        // Stopped after the activity is destroyed, so the closing chat's calls still reach it.
        backend.stop();
    }

    @Test
    public void recordsNeedASignatureThenOpenTheEditor() throws Exception {
        // With the signature flag false, the records button shows a dialog and starts nothing; the
        // second half sets it true and expects the editor.
        AppPreferenceManager.setSignature(false);
        topButtons.getChildAt(0).performClick();
        // Runs the posted work that shows the dialog before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());

        AppPreferenceManager.setSignature(true);
        topButtons.getChildAt(0).performClick();
        // Polled rather than read at once, since the start may be queued after performClick has
        // returned.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(WriteRecordsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void writesASummaryFromTheInputHistory() throws Exception {
        topButtons.getChildAt(2).performClick();
        // start() asserts that the summary screen is the next one queued and builds it.
        Activity summary = start(WriteSummarizeActivity.class);
        summary.findViewById(R.id.btn_history_chuliyijian).performClick();
        // Kept as the request intent so the history screen's result can be handed back to the
        // summary against it.
        Intent pick = shadowOf(app).getNextStartedActivity();
        Activity history = Robolectric.buildActivity(HistoryEditInputActivity.class, pick).setup().get();
        RecyclerView list = history.findViewById(R.id.rv);
        // Waits for the two history entries served by the backend; the second one, at index 1, is
        // picked.
        waitFor(() -> list.getChildCount() == 2);
        // The row tap follows the history button tap closely, so the clock is advanced and the tap
        // time cleared, or the tap would be ignored.
        pastClickGuard();
        list.getChildAt(1).performClick();
        // Robolectric does not return results on finish, so the history screen's result code and
        // intent are delivered by hand to the summary's onActivityResult. That fills the input
        // with the picked entry.
        shadowOf(summary).receiveResult(pick, shadowOf(history).getResultCode(), shadowOf(history).getResultIntent());
        assertEquals("肝功能", ((TextView) summary.findViewById(R.id.et_chuliyijian_input)).getText().toString());
        // Runs pending main-looper work before posting, so the filled text is what the post button
        // reads.
        shadowOf(Looper.getMainLooper()).idle();
        summary.findViewById(R.id.btn_post).performClick();
        waitFor(() -> backend.table("summaries").size() == 1);
        // The summary is stored against consult 102, the one the chat with patient_2 belongs to.
        assertEquals("102", backend.table("summaries").get(0).getAsJsonObject().get("consultId").getAsString());
    }

    @Test
    public void endingWithARefundClosesTheConsultAndTheChatShowsItEnded() throws Exception {
        topButtons.getChildAt(3).performClick();
        // DialogFragments commit on the main looper, so both the fragment and its view are polled
        // for before use.
        waitFor(() -> dialog("two") != null && dialog("two").getView() != null);
        click((ViewGroup) dialog("two").getView(), "退诊退费");
        waitFor(() -> dialog("finish_reason") != null && dialog("finish_reason").getView() != null);
        ViewGroup reason = (ViewGroup) dialog("finish_reason").getView();
        ((EditText) reason.getChildAt(1)).setText("患者要求退诊");
        click(reason, "提交");
        // Ending hides the top buttons; after that, the second row of the consults table holds
        // status 3, and the plugin panel has no children left.
        waitFor(() -> topButtons.getVisibility() == View.GONE);
        assertEquals(3, backend.table("consults").get(1).getAsJsonObject().get("consultStatus").getAsInt());
        assertEquals(0, ((ViewGroup) chat.findViewById(R.id.rc_plugin_panel)).getChildCount());
    }

    @Test
    public void aTypedTextReachesThePatientAndTheReplyShows() throws Exception {
        EditText input = chat.findViewById(R.id.rc_edit_text);
        RecyclerView messages = chat.findViewById(R.id.rc_message_list);
        // Counts what is already pending for patient_2, so the check below is relative and
        // unaffected by earlier messages.
        int sent = LocalIMServer.pendingFor("patient_2").size();
        input.setText("请多喝水");
        chat.findViewById(R.id.rc_send).performClick();
        // One more pending message for patient_2 and an emptied input show that the send went
        // through.
        waitFor(() -> LocalIMServer.pendingFor("patient_2").size() == sent + 1);
        assertEquals("请多喝水", lastTextTo("patient_2"));
        assertEquals("", input.getText().toString());
        waitFor(() -> messages.getAdapter().getItemCount() > 0);
        // Each row renders as sender name, colon and text; the doctor's own message shows the name
        // 李明.
        assertEquals("李明: 请多喝水", row(messages, messages.getAdapter().getItemCount() - 1));

        int shown = messages.getAdapter().getItemCount();
        // Sent from patient_2 to doctor_1 through LocalIMServer, it reaches the open chat as one
        // new row at index shown.
        LocalIMServer.send("patient_2", "doctor_1", TextMessage.obtain("好的，谢谢医生"));
        waitFor(() -> messages.getAdapter().getItemCount() == shown + 1);
        assertEquals("张伟: 好的，谢谢医生", row(messages, shown));
    }

    /** The text of the message list's row at position, scrolled into view. */
    private static String row(RecyclerView messages, int position) {
        // RecyclerView only binds holders for positions on screen, so it scrolls first and idles
        // to run the layout. Otherwise findViewHolderForAdapterPosition returns null.
        messages.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        // Assumes the row's item view is itself a TextView.
        return ((TextView) messages.findViewHolderForAdapterPosition(position).itemView).getText().toString();
    }

    @Test
    public void anEmptyMessageIsNotSent() throws Exception {
        // Counts the locally stored messages with patient_2. A text of only spaces must leave this
        // count unchanged after the send tap.
        int stored = RongIMClient.getInstance().getMessages(Conversation.ConversationType.PRIVATE, "patient_2").size();
        ((EditText) chat.findViewById(R.id.rc_edit_text)).setText("  ");
        chat.findViewById(R.id.rc_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(stored, RongIMClient.getInstance().getMessages(Conversation.ConversationType.PRIVATE, "patient_2").size());
    }

    @Test
    public void aQuickReplyIsSentToThePatient() throws Exception {
        int sent = LocalIMServer.pendingFor("patient_2").size();
        // The toggle opens the plugin panel; its label then opens the dialog tagged "quick_msg",
        // whose entries send their text as a message.
        chat.findViewById(R.id.rc_plugin_toggle).performClick();
        click((ViewGroup) chat.findViewById(R.id.rc_plugin_panel), "快捷回复");
        waitFor(() -> dialog("quick_msg") != null && dialog("quick_msg").getView() != null);
        click((ViewGroup) dialog("quick_msg").getView(), "请按时服药，注意休息。");
        waitFor(() -> LocalIMServer.pendingFor("patient_2").size() == sent + 1);
        assertEquals("请按时服药，注意休息。", lastTextTo("patient_2"));
    }

    @Test
    public void drugsPickedOnTheRecommendPageAreRecommendedForTheConsult() throws Exception {
        // What the recommend page's emit hands back (EmitHandler) under the tag the chat opened it with.
        EventBus.getDefault().post(new RefreshDataEvent(Constant.RECOMMENDDRUG_IM, "[{\"drugId\":\"12\",\"name\":\"川贝枇杷膏\"}]"));
        waitFor(() -> backend.table("recommendations").size() == 1);
        JsonObject row = backend.table("recommendations").get(0).getAsJsonObject();
        assertEquals("102", row.get("consultId").getAsString());
        // The drugId arrives as the string "12" in the event, but the stored drugIdList holds the
        // number 12.
        assertEquals(12, row.getAsJsonArray("drugIdList").get(0).getAsInt());
    }

    /**
     * Reads the newest pending message; it throws on an empty list and assumes the content is a
     * TextMessage.
     */
    private static String lastTextTo(String userId) {
        List<Message> pending = LocalIMServer.pendingFor(userId);
        return ((TextMessage) pending.get(pending.size() - 1).getContent()).getContent();
    }

    /**
     * Null until the fragment with that tag has been committed to the chat's fragment manager.
     */
    private DialogFragment dialog(String tag) {
        return (DialogFragment) ((FragmentActivity) chat).getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Consumes the queued intent after checking that it targets type, and returns the built
     * activity, already resumed.
     */
    private Activity start(Class<? extends Activity> type) throws Exception {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /**
     * Searches only direct children, for the first TextView whose text equals text. contentEquals
     * compares the characters whatever the CharSequence type. It throws AssertionError when
     * nothing matches.
     */
    private static void click(ViewGroup parent, String text) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                pastClickGuard();
                child.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    /** The app's taps are ignored within a moment of the last one (CommonUtil.onClick). */
    private static void pastClickGuard() {
        // Advances the paused main-looper clock by two seconds, running any delayed tasks that
        // fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Main screens left by other test classes may have taken a tap meanwhile (a badge redraw selects a tab).
        ReflectionHelpers.setStaticField(CommonUtil.class, "lastClick", 0L);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // A wall-clock deadline of 10 seconds; the condition is checked every 20 ms with the main
        // looper idled between tries.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            // The failure message carries the latest toast text, which is null if none was shown.
            assertTrue("timed out; last toast: " + ShadowToast.getTextOfLatestToast(), System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aChatWithNoConsultOpensEnded() throws Exception {
        // patient_3 gets a patient row and an IM info row but no consult, unlike patient_2.
        backend.insert("patients", JsonParser.parseString("{\"id\":\"patient_3\",\"targetId\":\"patient_3\",\"name\":\"赵敏\"}").getAsJsonObject());
        backend.insert("imInfos", JsonParser.parseString("{\"targetRcId\":\"patient_3\",\"doctorId\":1,"
                + "\"patientInfo\":{\"targetId\":\"patient_3\",\"name\":\"赵敏\",\"age\":28,\"gender\":2}}").getAsJsonObject());
        RongIM.getInstance().startPrivateChat(app, "patient_3", "赵敏");
        // A second chat, built alongside the one from setUp.
        ActivityController<ConversationActivity> other = Robolectric.buildActivity(ConversationActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        try {
            // Waits until ConversationFragmentEx is attached under its canonical name. Only then
            // is the announcement view expected to be hidden.
            waitFor(() -> other.get().getSupportFragmentManager().findFragmentByTag(ConversationFragmentEx.class.getCanonicalName()) != null);
            assertEquals(View.GONE, other.get().findViewById(R.id.view_annouce).getVisibility());
        } finally {
            // Destroyed in finally, so a failed assertion does not leave this chat alive for later
            // tests.
            other.pause().stop().destroy();
        }
    }
}
