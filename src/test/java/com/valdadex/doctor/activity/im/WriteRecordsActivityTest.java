/*
 * Tests the record editor for consult 102 against DoctorBackend. setUp fills the chief complaint
 * and handling fields and ticks consent, so the two tests differ only in whether a diagnosis
 * arrives before submit. With one posted on the EventBus under ADDDIAGNOSE2, the screen finishes
 * and consultCases holds one row with those values. Without one, a toast appears, the screen
 * stays, and nothing is stored.
 */
package com.valdadex.doctor.activity.im;

import static com.valdadex.doctor.MainActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.lib.config.Constant;
import com.lib.event.RefreshDataEvent;
import com.lib.other.UserUtil;
import com.valdadex.doctor.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import backend.DoctorBackend;

/** Writing a consult's record: what it needs, and what the server keeps. */
@RunWith(RobolectricTestRunner.class)
public class WriteRecordsActivityTest {
    private DoctorBackend backend;
    private WriteRecordsActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = DoctorBackend.start();
        // The IM token is empty; this screen talks only to the backend.
        UserUtil.getInstance().setTokens(backend.newToken(), "", "doctor_1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WriteRecordsActivity.class).putExtra("consultId", "102");
        activity = Robolectric.buildActivity(WriteRecordsActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_zhushu_input)).setText("失眠两周");
        ((EditText) activity.findViewById(R.id.et_chuliyijian_input)).setText("规律作息");
        activity.findViewById(R.id.ll_cbx).performClick();
        // ButterKnife lets the next click through once the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void savesTheRecordWithThePickedDiagnosis() throws Exception {
        EventBus.getDefault().post(new RefreshDataEvent(Constant.ADDDIAGNOSE2,
                "[{\"id\":\"7\",\"diseaseId\":7,\"diseaseName\":\"不寐\",\"diseaseSource\":\"1\"}]"));
        activity.findViewById(R.id.btn_post).performClick();
        // Polled so the save request and the screen's handling of its answer can run before
        // checking.
        waitFor(() -> activity.isFinishing());

        JsonObject record = backend.table("consultCases").get(0).getAsJsonObject();
        assertEquals("102", record.get("consultId").getAsString());
        // The saved record carries caseStatus 1, the value HerbsMedicineActivityTest seeds for a
        // written record.
        assertEquals(1, record.get("caseStatus").getAsInt());
        assertEquals("失眠两周", record.get("chiefComplaint").getAsString());
        assertEquals("不寐", record.getAsJsonArray("diagnoseDisease").get(0).getAsJsonObject().get("diseaseName").getAsString());
    }

    @Test
    public void withoutADiagnosisNothingIsSent() throws Exception {
        activity.findViewById(R.id.btn_post).performClick();
        // Runs posted work so the refusal's toast is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("请添加疾病诊断", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals(0, backend.table("consultCases").size());
    }

}
