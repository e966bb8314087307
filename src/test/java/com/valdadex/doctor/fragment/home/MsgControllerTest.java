package com.valdadex.doctor.fragment.home;

import static com.valdadex.doctor.MainActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment2;
import com.valdadex.doctor.MainActivityTest;
import com.valdadex.doctor.R;
import com.valdadex.doctor.activity.im.ConversationActivity;
import com.valdadex.doctor.fragment.im.PatientChatFragment;
import com.valdadex.doctor.fragment.im.SystemMessageFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import backend.DoctorBackend;
import io.rong.imkit.RongIM;
import io.rong.imlib.LocalIMServer;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

/** The 消息 tab of the main screen: the chats with patients and the message centre. */
@RunWith(RobolectricTestRunner.class)
public class MsgControllerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private DoctorBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = DoctorBackend.start();
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
        MainActivityTest.closeScreens();
        backend.stop();
    }

    @Test
    public void listsThePatientsChatWhichOpensAndTheSystemMessages() throws Exception {
        FragmentActivity main = MainActivityTest.openMainScreen(backend).requireActivity();
        // No name known for the patient yet (another test's chat may have put one in the IM user cache).
        RongIM.getInstance().refreshUserInfoCache(new UserInfo("patient_2", null, null));
        LocalIMServer.send("patient_2", "doctor_1", TextMessage.obtain("医生您好，孩子还在咳"));
        // Delivered on the main looper (run alone, the list is empty until then).
        shadowOf(Looper.getMainLooper()).idle();
        // The message and its unread count first: the count's badge redraws the tabs (notifyDataChanged),
        // which would undo a tab change still under way.
        waitFor(() -> RongIMClient.getInstance().getConversationList().get(0).getLatestMessage().getContent().getDisplayText().equals("医生您好，孩子还在咳"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((QMUITabSegment) main.findViewById(R.id.tabs)).selectTab(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> list(main, PatientChatFragment.class) != null && list(main, PatientChatFragment.class).getChildCount() > 0
                && "医生您好，孩子还在咳".equals(text(list(main, PatientChatFragment.class).getChildAt(0), R.id.tv_content)));
        assertEquals("1", text(list(main, PatientChatFragment.class).getChildAt(0), R.id.tv_unread));
        waitFor(() -> "张伟".equals(text(list(main, PatientChatFragment.class).getChildAt(0), R.id.tv_name)));
        shadowOf(app).clearNextStartedActivities();
        list(main, PatientChatFragment.class).getChildAt(0).performClick();
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals("patient_2", chat.getData().getQueryParameter("targetId"));
        assertEquals(ConversationActivity.class.getName(), app.getPackageManager().resolveActivity(chat, 0).activityInfo.name);

        ((QMUITabSegment2) main.findViewById(R.id.tab)).selectTab(1);
        // The pager scrolls to the page frame by frame: the clock moves on while waiting.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return list(main, SystemMessageFragment.class) != null && list(main, SystemMessageFragment.class).getChildCount() == 1;
        });
        assertEquals("系统维护通知", text(list(main, SystemMessageFragment.class).getChildAt(0), R.id.tv_title));
    }

    /** The list of the 消息 tab's page of this type. */
    private static RecyclerView list(FragmentActivity main, Class<? extends Fragment> type) {
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(page) && page.getView() != null) {
                View view = page.getView();
                return view instanceof RecyclerView ? (RecyclerView) view : view.findViewById(R.id.rv);
            }
        }
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
