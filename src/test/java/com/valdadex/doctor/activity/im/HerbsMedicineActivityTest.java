/*
 * Exercises the herbal prescription screen and its usage screen against DoctorBackend. setUp
 * stores a record (caseStatus 1) for consult 102 and opens HerbsMedicineActivity for that consult.
 * It then posts a diagnosis as a RefreshDataEvent, the way the diagnosis page answers, and picks
 * the type from the gr_type dialog, so every test starts from there. The tests post herbs the same
 * way, tick consent (ll_cbx) and tap submit, then check toasts, started intents and the
 * prescriptions table. click is static and package-visible, and InspectCheckActivityTest reuses
 * it.
 */
package com.valdadex.doctor.activity.im;

import static com.valdadex.doctor.MainActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lib.config.Constant;
import com.lib.event.RefreshDataEvent;
import com.lib.other.UserUtil;
import com.lib.utils.CommonUtil;
import com.qmuiteam.qmui.arch.QMUIFragmentActivity;
import com.valdadex.doctor.R;
import com.valdadex.doctor.fragment.WebExplorerFragment;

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

import java.time.Duration;

import backend.DoctorBackend;

/** A herbal prescription: diagnosis, type, herbs and their dosages, consent, then its usage and the submit. */
@RunWith(RobolectricTestRunner.class)
public class HerbsMedicineActivityTest {
    private DoctorBackend backend;
    private HerbsMedicineActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = DoctorBackend.start();
        // The IM token is empty and login() is not called, unlike the chat tests.
        UserUtil.getInstance().setTokens(backend.newToken(), "", "doctor_1");
        // A prescription is written once the consult's record is.
        backend.insert("consultCases", JsonParser.parseString("{\"consultId\":\"102\",\"caseStatus\":1,\"patientName\":\"王芳\",\"age\":34}").getAsJsonObject());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HerbsMedicineActivity.class).putExtra("consultId", "102");
        activity = Robolectric.buildActivity(HerbsMedicineActivity.class, intent).setup().get();
        // CommonUtil.onClick keeps the last tap's time from an earlier test, whose clock ran ahead of this one's.
        ReflectionHelpers.setStaticField(CommonUtil.class, "lastClick", 0L);
        // Diagnoses arrive as a JSON array string under the ADDDIAGNOSE2 tag.
        EventBus.getDefault().post(new RefreshDataEvent(Constant.ADDDIAGNOSE2,
                "[{\"id\":\"7\",\"diseaseId\":7,\"diseaseName\":\"不寐\",\"diseaseSource\":\"1\"}]"));
        click(activity, R.id.btn_drug_type);
        // pick waits until the dictionary entries from the server are in the dialog before
        // tapping.
        pick(activity, "gr_type", "中药汤剂");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void submitsTheHerbsWithTheirDosagesAndTheChosenUsage() throws Exception {
        EventBus.getDefault().post(new RefreshDataEvent(Constant.ADDHERBAL,
                "[{\"id\":\"1\",\"name\":\"酸枣仁\",\"dosage\":\"15\"},{\"id\":\"2\",\"name\":\"茯神\",\"dosage\":\"10\"},{\"id\":\"3\",\"name\":\"远志\",\"dosage\":\"6\"}]"));
        RecyclerView herbs = activity.findViewById(R.id.rv_drug);
        waitFor(() -> herbs.getChildCount() == 3);
        // Removes 酸枣仁 (15 g), leaving 茯神 10 and 远志 6: two herbs, 10 + 6 = 16.0 g in the summary
        // line.
        herbs.getChildAt(0).findViewById(R.id.iv_del).performClick();
        waitFor(() -> herbs.getChildCount() == 2);
        assertEquals("共2味 16.0克", ((TextView) activity.findViewById(R.id.tv_drug_num)).getText().toString());
        click(activity, R.id.ll_cbx);
        click(activity, R.id.btn_post);
        // Read from the activity's shadow; the usage screen must be queued only once consent,
        // herbs and diagnosis are all present.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HerbsMedicineUsagesActivity.class.getName(), next.getComponent().getClassName());

        HerbsMedicineUsagesActivity usages = Robolectric.buildActivity(HerbsMedicineUsagesActivity.class, next).setup().get();
        RecyclerView rows = usages.findViewById(R.id.rv_medical);
        // Row 3 is bound only once scrolled into view; tapping it opens the GRASS_PIECES_TYPE
        // dialog.
        rows.scrollToPosition(3);
        waitFor(() -> rows.findViewHolderForAdapterPosition(3) != null);
        rows.findViewHolderForAdapterPosition(3).itemView.performClick();
        pick(usages, "GRASS_PIECES_TYPE", "温服");
        click(usages, R.id.btn_post);
        // The usage screen finishes once the submit has gone through.
        waitFor(usages::isFinishing);
        // The picks of one prescription are not sent with the next one.
        HerbsMedicineUsagesActivity again = Robolectric.buildActivity(HerbsMedicineUsagesActivity.class, next).setup().get();
        click(again, R.id.btn_post);
        waitFor(again::isFinishing);

        JsonArray sent = backend.table("prescriptions"); // newest first
        // drugMessage is itself a JSON string inside the row, so it is parsed a second time.
        JsonObject first = JsonParser.parseString(sent.get(1).getAsJsonObject().get("drugMessage").getAsString()).getAsJsonObject();
        assertEquals("温服", first.get("medicineWay").getAsString());
        JsonArray drugs = first.getAsJsonObject("chineseDrugs").getAsJsonArray("chineseDrugDetail");
        // After the deletion the herbs keep their order, 茯神 then 远志, with dosages stored as
        // strings.
        assertEquals("茯神", drugs.get(0).getAsJsonObject().get("name").getAsString());
        assertEquals("10", drugs.get(0).getAsJsonObject().get("dosage").getAsString());
        assertEquals("6", drugs.get(1).getAsJsonObject().get("dosage").getAsString());
        JsonObject second = JsonParser.parseString(sent.get(0).getAsJsonObject().get("drugMessage").getAsString()).getAsJsonObject();
        // The second submit, from a fresh usage screen with no pick, sends an empty medicineWay.
        assertEquals("", second.get("medicineWay").getAsString());
    }

    @Test
    public void withoutConsentOrHerbsNothingIsOpened() throws Exception {
        click(activity, R.id.btn_post);
        // Without consent, submit shows a dialog; with consent but no herbs, it shows a toast, and
        // in neither case is a screen started.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        click(activity, R.id.ll_cbx);
        click(activity, R.id.btn_post);
        assertEquals("请添加药品信息", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    static void click(FragmentActivity activity, int id) {
        activity.findViewById(id).performClick();
        // ButterKnife and CommonUtil.onClick let the next click through once the main looper has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps the dictionary entry labelled so in the dialog shown under tag, once the server's entries are in. */
    static void pick(FragmentActivity activity, String tag, String label) throws Exception {
        // Commits the dialog fragment first; findFragmentByTag would return null before that.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup column = (ViewGroup) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getView();
        // A one-slot array, because the lambda cannot assign a local; if several children match,
        // the last one wins.
        View[] row = new View[1];
        waitFor(() -> {
            for (int i = 0; i < column.getChildCount(); i++) {
                View child = column.getChildAt(i);
                if (child instanceof TextView && label.equals(((TextView) child).getText().toString())) row[0] = child;
            }
            return row[0] != null;
        });
        row[0].performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theDiagnosisPageOpensWithThePickedDiagnosesAndAnEmptyPickClearsThem() throws Exception {
        click(activity, R.id.btn_check_opinion);
        // The diagnosis page opens as a QMUIFragmentActivity; its fragment arguments carry the
        // URL, which ends with the picked diagnosis name.
        Bundle page = shadowOf(activity).getNextStartedActivity().getBundleExtra(QMUIFragmentActivity.QMUI_INTENT_FRAGMENT_ARG);
        assertTrue(page.getString(WebExplorerFragment.EXTRA_URL).endsWith("&name=不寐"));
        // An empty array clears the picked diagnoses, so submit then stops at the diagnosis toast.
        EventBus.getDefault().post(new RefreshDataEvent(Constant.ADDDIAGNOSE2, "[]"));
        click(activity, R.id.ll_cbx);
        click(activity, R.id.btn_post);
        assertEquals("请添加诊断建议", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
