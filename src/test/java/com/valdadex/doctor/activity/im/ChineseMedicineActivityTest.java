/*
 * Walks one prescription from the chat with patient_2 through the prescription form and its usage
 * screen to the request the backend stores. The drug page is not run: the test posts the
 * RefreshDataEvent it would answer with, then builds the usage screen from the Intent the form
 * starts and fills it with HerbsMedicineActivityTest's click and pick. The stored row is then
 * checked, including drugMessage, which holds the drug list as a JSON string. A second test checks
 * MedicinalBean equality when only one side has specifications. Each test starts the backend
 * itself; tearDown closes the screens and stops it.
 */
package com.valdadex.doctor.activity.im;

import static com.valdadex.doctor.activity.im.HerbsMedicineActivityTest.click;
import static com.valdadex.doctor.activity.im.HerbsMedicineActivityTest.pick;
import static com.valdadex.doctor.MainActivityTest.closeScreens;
import static com.valdadex.doctor.MainActivityTest.keep;
import static com.valdadex.doctor.MainActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lib.event.RefreshDataEvent;
import com.lib.other.UserUtil;
import com.lib.utils.CommonUtil;
import com.valdadex.doctor.R;
import com.valdadex.doctor.model.inspect.MedicinalBean;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import backend.DoctorBackend;
import io.rong.imkit.RongIM;
import io.rong.imlib.LocalIMServer;

/** A patent-medicine prescription, from the chat with 张伟 (consult 102) to its submit. */
@RunWith(RobolectricTestRunner.class)
public class ChineseMedicineActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private DoctorBackend backend;

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
        closeScreens();
        backend.stop();
    }

    @Test
    public void prescribesAPatentDrugWithItsUsage() throws Exception {
        backend = DoctorBackend.start();
        // The second token comes from LocalIMServer for doctor_1, so the chat can connect after
        // login().
        UserUtil.getInstance().setTokens(backend.newToken(), LocalIMServer.issueToken("doctor_1"), "doctor_1");
        UserUtil.getInstance().login();
        // The consult's case record carries the diagnosis 不寐, which the form later shows as its
        // check opinion and sends as diagnose.
        backend.insert("consultCases", JsonParser.parseString("{\"consultId\":\"102\",\"caseStatus\":1,\"patientName\":\"张伟\","
                + "\"diagnoseDisease\":[{\"id\":7,\"diseaseName\":\"不寐\",\"diseaseSource\":\"1\"}]}").getAsJsonObject());
        // Zeroed so the first clicks are not taken for a double tap.
        ReflectionHelpers.setStaticField(CommonUtil.class, "lastClick", 0L);
        RongIM.getInstance().startPrivateChat(app, "patient_2", "张伟");
        ConversationActivity chat = keep(Robolectric.buildActivity(ConversationActivity.class, shadowOf(app).getNextStartedActivity()).setup()).get();
        RecyclerView topButtons = chat.findViewById(R.id.rv_top_button);
        // The chat's top buttons appear after it loads; four are expected.
        waitFor(() -> topButtons.getChildCount() == 4);
        shadowOf(app).clearNextStartedActivities();
        topButtons.getChildAt(1).performClick(); // 开处方
        // The prescription type dialog comes up after the click's work runs, so the wait is for
        // its 中成药处方 entry.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "中成药处方") != null);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "中成药处方");
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ChineseMedicineActivity.class.getName(), open.getComponent().getClassName());

        ChineseMedicineActivity form = Robolectric.buildActivity(ChineseMedicineActivity.class, open).setup().get();
        // The diagnosis is loaded from the case record; adding a drug waits for it.
        waitFor(() -> "不寐".equals(((TextView) form.findViewById(R.id.tv_check_opinion)).getText().toString()));
        click(form, R.id.btn_add_drug);
        // The drug page's answer.
        EventBus.getDefault().post(new RefreshDataEvent("ChineseMedicineActivity_drug",
                "[{\"drugId\":\"11\",\"name\":\"逍遥丸\",\"specifications\":\"6g*10袋\"}]"));
        // The form's started intents are scanned for the usage screen, skipping the others.
        Intent usage = shadowOf(form).getNextStartedActivity();
        while (usage != null && !usage.getComponent().getClassName().equals(ChineseMedicineUsagesActivity.class.getName())) {
            usage = shadowOf(form).getNextStartedActivity();
        }
        ChineseMedicineUsagesActivity usages = Robolectric.buildActivity(ChineseMedicineUsagesActivity.class, usage).setup().get();
        ((ViewGroup) usages.findViewById(R.id.amount_view)).getChildAt(2).performClick(); // + : 2 boxes
        ((EditText) usages.findViewById(R.id.ed_jiliang)).setText("2");
        // Each usage field opens a picker filled by pick with the dictionary type and choice; the
        // reminder takes a 确定 after its choice.
        click(usages, R.id.btn_add_tujing);
        pick(usages, "drug_rout", "口服");
        click(usages, R.id.btn_tishi);
        pick(usages, "drug_remd", "饭后服用");
        pick(usages, "drug_remd", "确定");
        click(usages, R.id.btn_pinglv);
        pick(usages, "drug_freq", "每日两次");
        click(usages, R.id.btn_yizhu);
        pick(usages, "drug_adi", "按时服药");
        click(usages, R.id.btn_post);
        assertTrue(usages.isFinishing());

        RecyclerView drugs = form.findViewById(R.id.rv_drug);
        waitFor(() -> drugs.getChildCount() == 1);
        // The usage line puts together route 口服, frequency 每日两次, the dose 2 typed in ed_jiliang
        // and the 2 boxes from the amount view.
        assertEquals("口服，每日两次，每次2粒，共2盒", ((TextView) drugs.getChildAt(0).findViewById(R.id.tv_usage)).getText().toString());
        click(form, R.id.ll_cbx);
        click(form, R.id.btn_post);
        // The form finishes after the submit has been answered.
        waitFor(form::isFinishing);
        JsonObject sent = backend.table("prescriptions").get(0).getAsJsonObject();
        assertEquals("102", sent.get("consultId").getAsString());
        // type 1 is what this form stores for a patent-medicine prescription.
        assertEquals(1, sent.get("type").getAsInt());
        assertEquals("不寐", sent.getAsJsonArray("diagnose").get(0).getAsJsonObject().get("diseaseName").getAsString());
        // drugMessage is a JSON string, so it is parsed a second time to reach the drug.
        JsonObject drug = JsonParser.parseString(sent.get("drugMessage").getAsString()).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("11", drug.get("drugId").getAsString());
        assertEquals("饭后服用", drug.get("useDrugReminder").getAsString());
        assertEquals("按时服药", drug.get("doctorAdvice").getAsString());
    }

    /** Taps the view showing text under root (a dialog's action). */
    static void tap(View root, String text) {
        // Unlike the click helpers, this does not reset CommonUtil.lastClick.
        View found = find(root, text);
        if (found == null) throw new AssertionError("no " + text);
        found.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View find(View view, String text) {
        // contentEquals compares against any CharSequence, so styled text matches too.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            // Depth first in child order: the first view showing the text is returned, or null if
            // none does.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void drugsWithoutSpecificationsCompare() throws Exception {
        backend = DoctorBackend.start();
        String drug = "{\"drugId\":\"11\",\"name\":\"逍遥丸\"}";
        MedicinalBean picked = JSON.parseObject(drug, MedicinalBean.class);
        // Two beans parsed from the same JSON, with no specifications, are equal.
        assertTrue(picked.equals(JSON.parseObject(drug, MedicinalBean.class)));
        // A bean with specifications is not equal to one without, even with the same id and name.
        assertFalse(picked.equals(JSON.parseObject("{\"drugId\":\"11\",\"name\":\"逍遥丸\",\"specifications\":\"6g*10袋\"}", MedicinalBean.class)));
    }
}
