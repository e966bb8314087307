/*
 * Covers check and lab-test orders reached two ways: from the chat's plugin panel for patient_2,
 * and from CheckDetailFragment hosted in HolderActivity for items already bought. setUp starts the
 * backend, logs in with a LocalIMServer token and clears the static tap time. tearDown idles,
 * calls closeScreens and stops the backend. Each path ends by submitting InspectCheckActivity and
 * reading the first inspectOrders row: the chat path stores type "1", the bought-items path type
 * "2". The helpers find and tap come from ChineseMedicineActivityTest, click from
 * HerbsMedicineActivityTest.
 */
package com.valdadex.doctor.activity.im;

import static com.valdadex.doctor.activity.im.ChineseMedicineActivityTest.find;
import static com.valdadex.doctor.activity.im.ChineseMedicineActivityTest.tap;
import static com.valdadex.doctor.activity.im.HerbsMedicineActivityTest.click;
import static com.valdadex.doctor.MainActivityTest.closeScreens;
import static com.valdadex.doctor.MainActivityTest.keep;
import static com.valdadex.doctor.MainActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lib.config.Constant;
import com.lib.event.RefreshDataEvent;
import com.lib.other.UserUtil;
import com.lib.utils.CommonUtil;
import com.valdadex.doctor.R;
import com.valdadex.doctor.activity.HolderActivity;
import com.valdadex.doctor.fragment.im.CheckDetailFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.DoctorBackend;
import io.rong.imkit.RongIM;
import io.rong.imlib.LocalIMServer;

/** Check and lab-test orders for 张伟's consult 102: from the chat's plugin and from the detail of what he bought. */
@RunWith(RobolectricTestRunner.class)
public class InspectCheckActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private DoctorBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = DoctorBackend.start();
        UserUtil.getInstance().setTokens(backend.newToken(), LocalIMServer.issueToken("doctor_1"), "doctor_1");
        UserUtil.getInstance().login();
        ReflectionHelpers.setStaticField(CommonUtil.class, "lastClick", 0L);
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
        closeScreens();
        backend.stop();
    }

    @Test
    public void ordersChecksFromTheChatOnlyOnce() throws Exception {
        RongIM.getInstance().startPrivateChat(app, "patient_2", "张伟");
        ConversationActivity chat = keep(Robolectric.buildActivity(ConversationActivity.class, shadowOf(app).getNextStartedActivity()).setup()).get();
        // Waits until the panel is inflated and holds the 检查检验 entry, so the tap in
        // orderChecksFrom has a target.
        waitFor(() -> chat.findViewById(R.id.rc_plugin_panel) != null && find(chat.findViewById(R.id.rc_plugin_panel), "检查检验") != null);
        // Clears whatever opening the chat queued, so the next started activity is the order
        // screen.
        shadowOf(app).clearNextStartedActivities();
        orderChecksFrom(chat);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        InspectCheckActivity order = Robolectric.buildActivity(InspectCheckActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The order screen shows the consult's patient, 张伟.
        assertEquals("姓名: 张伟", ((TextView) order.findViewById(R.id.tv_name)).getText().toString());
        click(order, R.id.btn_add_check);
        // The check page's answer.
        EventBus.getDefault().post(new RefreshDataEvent(Constant.ADDDIAGNOSE1, "[{\"inspectId\":3,\"name\":\"胸部X光\",\"price\":\"95.5\"}]"));
        click(order, R.id.btn_post);
        waitFor(order::isFinishing);
        JsonObject sent = backend.table("inspectOrders").get(0).getAsJsonObject();
        assertEquals("1", sent.get("type").getAsString());
        // The chat path stores type "1" and the single picked id 3.
        assertEquals(3, sent.getAsJsonArray("inspectIdList").get(0).getAsInt());

        // One check order per consult.
        shadowOf(app).clearNextStartedActivities();
        orderChecksFrom(chat);
        // A second order from the same chat is refused with this toast and starts nothing.
        waitFor(() -> "本次咨询已为患者开具了检查单".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void ordersTheTestsThePatientBought() throws Exception {
        Bundle args = new Bundle();
        args.putString("consultId", "102");
        args.putString("inspectSource", "1");
        args.putString("inspectType", "2");
        // HolderActivity.of builds an intent that hosts CheckDetailFragment with these arguments:
        // consult 102, source "1", type "2".
        HolderActivity holder = Robolectric.buildActivity(HolderActivity.class, HolderActivity.of(app, CheckDetailFragment.class, args)).setup().get();
        // The label reads two items once the bought tests have loaded from the backend.
        waitFor(() -> "合计项目：2个".equals(((TextView) holder.findViewById(R.id.tv_itemcount)).getText().toString()));
        click(holder, R.id.btn_post);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        InspectCheckActivity order = Robolectric.buildActivity(InspectCheckActivity.class, next).setup().get();
        RecyclerView items = order.findViewById(R.id.rv_check);
        waitFor(() -> items.getChildCount() == 2);
        click(order, R.id.btn_post);
        waitFor(order::isFinishing);
        JsonObject sent = backend.table("inspectOrders").get(0).getAsJsonObject();
        assertEquals("2", sent.get("type").getAsString());
        // The two bought items, ids 1 and 2, are sent in order with type "2".
        assertEquals("[1,2]", sent.getAsJsonArray("inspectIdList").toString());
    }

    /** The chat's "检查检验" plugin, then "检查单" in its dialog. */
    private static void orderChecksFrom(ConversationActivity chat) {
        // tap searches the given view for the label; the second tap goes to the decor view of the
        // dialog the first one opened.
        tap(chat.findViewById(R.id.rc_plugin_panel), "检查检验");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "检查单");
    }

    @Test
    public void aCheckPageAnswerWithoutDataKeepsTheList() throws Exception {
        // The data extra prefills one check, so the list starts with a single row.
        Intent intent = new Intent(app, InspectCheckActivity.class).putExtra("consultId", "102").putExtra("inspectType", "1")
                .putExtra("data", "[{\"inspectId\":3,\"name\":\"胸部X光\",\"price\":\"95.5\"}]");
        InspectCheckActivity order = keep(Robolectric.buildActivity(InspectCheckActivity.class, intent).setup()).get();
        // Called directly instead of through the bus; an answer with empty data must leave the
        // prefilled row in place.
        order.event(new RefreshDataEvent(Constant.ADDDIAGNOSE1, ""));
        RecyclerView items = order.findViewById(R.id.rv_check);
        waitFor(() -> items.getChildCount() == 1);
    }
}
