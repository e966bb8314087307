/*
 * Runs the real-name check started from the 我的 tab. setUp starts DoctorBackend and a local
 * OcrServer, points ServerUrls.gaussUrl at the latter, and grants camera and storage permissions.
 * It then opens MainActivity and the HolderActivity it starts, selects tab 3 and taps service row
 * 6. authentication() follows the dialog to the auth screen and submits a name and ID number. A
 * matching 18-character number passes through the SDK's details page, its live check and
 * SuccessActivity to SignatureCommitActivity; a short number is refused with a toast.
 */
package com.valdadex.doctor.activity.mine;

import static com.valdadex.doctor.fragment.home.MeControllerTest.click;
import static com.valdadex.doctor.fragment.home.MeControllerTest.find;
import static com.valdadex.doctor.fragment.home.MeControllerTest.start;
import static com.valdadex.doctor.MainActivityTest.closeScreens;
import static com.valdadex.doctor.MainActivityTest.keep;
import static com.valdadex.doctor.MainActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvorix.max_library.base.GarvoRixMax;
import com.garvorix.max_library.common.SuccessActivity;
import com.garvorix.max_library.livecheck.LiveCheckActivityTest;
import com.lib.other.UserUtil;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.valdadex.doctor.MainActivity;
import com.valdadex.doctor.R;
import com.valdadex.doctor.activity.HolderActivity;
import com.valdadex.doctor.fragment.home.MeController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.CameraBridgeViewBase;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.config.ServerUrls;
import backend.DoctorBackend;
import ocrserver.OcrServer;

/** The real-name check from the 我的 tab: the OCR SDK's identity check for the doctor, then the signature. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PersonalAuthenticationActivityTest {
    private DoctorBackend backend;
    /**
     * One server per test instance, started in setUp and stopped in tearDown.
     */
    private final OcrServer ocr = new OcrServer();
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = DoctorBackend.start();
        // Sends the SDK's OCR requests to the local server's base URL for this test.
        ServerUrls.gaussUrl = ocr.start().getBaseUrl();
        app = RuntimeEnvironment.getApplication();
        // Granted up front, so permission checks pass without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // The SDK's token and merchant number, as the settings garvorix.token and garvorix.merchant give them.
        GarvoRixMax.initToken("token-1", "merchant-1");
        UserUtil.getInstance().setTokens(backend.newToken(), "", "doctor_1");
        UserUtil.getInstance().login();
        keep(Robolectric.buildActivity(MainActivity.class).setup());
        // The HolderActivity that MainActivity queued while being set up.
        HolderActivity holder = keep(Robolectric.buildActivity(HolderActivity.class, shadowOf(app).getNextStartedActivity()).setup()).get();
        shadowOf(Looper.getMainLooper()).idle();
        ((QMUITabSegment) holder.findViewById(R.id.tabs)).selectTab(3);
        MeController[] me = new MeController[1];
        // find searches the decor view for the MeController; the array lets the lambda hand the
        // found view out.
        waitFor(() -> (me[0] = find(holder.getWindow().getDecorView(), MeController.class, null)) != null);
        shadowOf(app).clearNextStartedActivities();
        RecyclerView rv = me[0].findViewById(R.id.rv_service);
        // Row 6 is polled for until its holder has been bound.
        waitFor(() -> rv.findViewHolderForAdapterPosition(6) != null);
        rv.findViewHolderForAdapterPosition(6).itemView.performClick();
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Clears the system property named by CameraBridgeViewBase.PICTURE_PROPERTY, so it does
        // not carry into later tests.
        System.clearProperty(CameraBridgeViewBase.PICTURE_PROPERTY);
        ocr.stop();
        closeScreens();
        backend.stop();
    }

    /** Without a signature on file, 我的认证 asks for the real-name check: 去认证 opens it, filled in. */
    private Activity authentication(String idNumber) throws Exception {
        // Waits for a dialog that contains 去认证 before tapping it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "去认证") != null);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去认证");
        Activity auth = start(shadowOf(app).getNextStartedActivity());
        ((EditText) auth.findViewById(R.id.et_name)).setText("李明");
        ((EditText) auth.findViewById(R.id.et_id_number)).setText(idNumber);
        // The verify result is left to each test; the auth screen is returned so the test can
        // check whether it finished.
        auth.findViewById(R.id.btn_verify).performClick();
        return auth;
    }

    @Test
    public void theDoctorsLiveFaceMatchingNameAndNumberLeadsToTheSignature() throws Exception {
        Activity auth = authentication("11010119800101123X");
        Activity details = start(shadowOf(app).getNextStartedActivity());
        details.findViewById(com.garvorix.max_library.R.id.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // LiveCheckActivityTest.pass takes the live-check intent and an OCR result whose name and
        // id_no match the typed values, and returns the intent for SuccessActivity.
        Intent success = LiveCheckActivityTest.pass(shadowOf(app).getNextStartedActivity(),
                "{\"name\":\"李明\",\"id_no\":\"11010119800101123X\"}");
        Robolectric.buildActivity(SuccessActivity.class, success).setup().get()
                .findViewById(com.garvorix.max_library.R.id.text_back).performClick();
        // Going back from the success page opens the signature screen and finishes the auth
        // screen.
        assertEquals(SignatureCommitActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(auth.isFinishing());
    }

    @Test
    public void aShortIdNumberIsRefusedBeforeTheCheckStarts() throws Exception {
        // A 10-character number is refused before any SDK screen: toast, nothing started, and the
        // auth screen stays open.
        Activity auth = authentication("1101011980");
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(auth.isFinishing());
    }
}
