/*
 * Runs the vehicle document screens end to end under Robolectric. Most tests register a listener
 * on GarvoRixMax and build a 640x480 picture with the expected fields in a QR code. The test then
 * starts the screen, taps its views, and checks the JSON the listener gets or the error dialog
 * shown instead. setUp points ServerUrls.gaussUrl at a new OcrServer and sets up the SDK before
 * each test. tearDown destroys the open screen, clears the camera picture property and stops the
 * server. The shared result reference is what scan polls to tell a finished job from an error.
 */
package com.garvorix.max_library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.garvorix.max_library.base.GarvoRixMax;
import com.garvorix.max_library.car_plate.CarPlateActivity;
import com.garvorix.max_library.interfaces.CarMVRCResult;
import com.garvorix.max_library.view.RectView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.CameraBridgeViewBase;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import app.config.ServerUrls;
import ocrserver.OcrServer;

/** The vehicle jobs (plate, VIN, driver's and vehicle licence, certificate, registration certificate) on the OCR server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VehicleOcrTest {
    /**
     * JUnit makes a new instance for each test, so each test starts and stops its own server.
     */
    private final OcrServer server = new OcrServer();
    /**
     * Holds the raw JSON string the registered listener receives; scan resets it to null so a
     * previous run's value cannot end the next wait.
     */
    private final AtomicReference<String> result = new AtomicReference<>();
    /**
     * Set by scan or by the plate test; it stays null in the RectView test, which opens no screen.
     */
    private ActivityController<? extends Activity> controller;

    @Before
    public void setUp() throws Exception {
        ServerUrls.gaussUrl = server.start().getBaseUrl();
        OcrScreens.startSdk();
        GarvoRixMax.updateGaussToken("gauss-1");
    }

    @After
    public void tearDown() {
        // The RectView test never opens a screen, so there is nothing to tear down.
        if (controller != null) {
            // Runs the screen through pause, stop and destroy so it is torn down before the next
            // test opens another one.
            controller.pause().stop().destroy();
        }
        // Without this, the next test would start with this test's picture still set as the camera
        // source.
        System.clearProperty(CameraBridgeViewBase.PICTURE_PROPERTY);
        server.stop();
    }

    /**
     * What the sensor sees (landscape 640x480, turned a quarter clockwise on screen): a white
     * document at (x0,y0)-(x1,y1) on a dark table, the fields (JSON) as a QR code of size qr in its middle.
     */
    private static String picture(String fields, int x0, int y0, int x1, int y1, int qr) throws Exception {
        // The picture has the sensor's landscape size, so all document coordinates below are in
        // the sensor frame, not the screen.
        BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(60, 60, 60));
        // A dark grey background gives the white document a clear edge against the table.
        g.fillRect(0, 0, 640, 480);
        g.setColor(Color.WHITE);
        g.fillRect(x0, y0, x1 - x0, y1 - y0);
        g.dispose();
        // Null fields give a blank document, which the error tests use to get a failed read.
        if (fields != null) {
            // Centres the code in the document: for 120,40,520,440 with qr 220, left is
            // (120+520-220)/2 = 210 and top is (40+440-220)/2 = 130, so the code covers 210..429
            // by 130..349.
            OcrScreens.drawCode(image, fields, (x0 + x1 - qr) / 2, (y0 + y1 - qr) / 2, qr, false);
        }
        return OcrScreens.save(image, "vehicle");
    }

    /**
     * Starts the screen on the picture, taps the views once its camera runs; the listener's JSON, null if an error
     * dialog (not the loading one) came instead.
     */
    private JSONObject scan(Runnable start, String picture, int... taps) throws Exception {
        // Cleared first so a result left from an earlier scan in the same test is not returned.
        result.set(null);
        controller = OcrScreens.open(start, picture);
        // Taps happen in the given order, after open has let the camera start.
        for (int id : taps) {
            controller.get().findViewById(id).performClick();
        }
        // && binds tighter than ||, so the wait ends on a result or on a showing dialog that is
        // not a ProgressDialog. The loading dialog therefore never ends the wait early. After 600
        // rounds of about 25 ms, waitFor gives up and its false is ignored.
        OcrScreens.waitFor(() -> result.get() != null || ShadowDialog.getLatestDialog() != null
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog().isShowing());
        // Null covers both a shown error dialog and a wait that timed out with no result.
        return result.get() == null ? null : new JSONObject(result.get());
    }

    @Test
    public void vehicleCertificateIsReadFromTheWholeFrame() throws Exception {
        GarvoRixMax.setBrateVanLinstener(result::set);
        // The document spans 120..520 by 40..440, almost the whole height of the frame; iv_capt is
        // the capture view tapped on this screen.
        JSONObject json = scan(GarvoRixMax::startBrateVan, picture("{\"certificate_no\":\"WCC0001\",\"vin\":\"LSVAA4182E2100001\"}",
                120, 40, 520, 440, 220), R.id.iv_capt);
        assertEquals("WCC0001", json.getString("certificate_no"));
        assertTrue(new File(json.getString("imgPath")).isFile());
        // After a good read the screen has finished itself.
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void aCertificatePictureWithoutItsCodeShowsTheErrorAndReportsNothing() throws Exception {
        GarvoRixMax.setBrateVanLinstener(result::set);
        // With fields null, the qr size 0 is never used; tv_capt is tapped instead of the capture
        // image.
        assertNull(scan(GarvoRixMax::startBrateVan, picture(null, 120, 40, 520, 440, 0), R.id.tv_capt));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void driversLicencePagesGoWithTheSideTapped() throws Exception {
        GarvoRixMax.setCarDriver(result::set);
        // One picture serves both sides: only the tapped button decides the type, "0" for btn_capt
        // and "1" for btn_capt_back.
        String page = picture("{\"name\":\"Zhang San\",\"card_no\":\"110101199001011234\"}", 120, 40, 520, 440, 200);
        JSONObject front = scan(GarvoRixMax::startCarDriver, page, R.id.btn_capt);
        assertEquals("Zhang San", front.getString("name"));
        assertEquals("0", front.getString("type"));
        // The first screen is closed before the second scan, because scan overwrites controller
        // and tearDown only destroys the last one.
        controller.pause().stop().destroy();
        assertEquals("1", scan(GarvoRixMax::startCarDriver, page, R.id.btn_capt_back).getString("type"));
    }

    /** A failed upload (no server) leaves the error dialog without the loading one over the screen, so a retry can capture. */
    @Test
    public void aFailedDriversLicenceUploadShowsTheErrorWithoutTheLoading() throws Exception {
        GarvoRixMax.setCarDriver(result::set);
        // The server is stopped before the scan, so the upload has nothing to connect to.
        server.stop();
        assertNull(scan(GarvoRixMax::startCarDriver, picture("{\"name\":\"Zhang San\"}", 120, 40, 520, 440, 200), R.id.btn_capt));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Checks every dialog shown so far, not just the latest, to make sure no ProgressDialog is
        // still showing.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    @Test
    public void registrationCertificateIsTakenOnceTheModelSeesFourCornersThenItsResultIsFetched() throws Exception {
        // Captures onError's message so the test can assert that no error came before reading the
        // result.
        AtomicReference<String> error = new AtomicReference<>();
        GarvoRixMax.setMVRC(new CarMVRCResult() {
            public void onSuccess(String json) { result.set(json); }
            public void onError(int code, String msg) { error.set(msg); }
        });
        // No taps are given: the picture alone must lead to the capture. The document fills
        // 20..620 by 42..438, and the code sits at (200,120).
        JSONObject json = scan(GarvoRixMax::startCarIdVerify, picture("{\"车辆类型\":\"小型轿车\",\"品牌\":\"Hongqi\"}",
                20, 42, 620, 438, 240));
        assertNull(error.get());
        // Unlike the other jobs, this job's fields come nested under "res".
        assertEquals("小型轿车", json.getJSONObject("res").getString("车辆类型"));
        assertTrue(new File(json.getString("imgPath")).isFile());
    }

    @Test
    public void plateIsTakenOnTheCaptureTapEvenBeforeTheModelIsReadyWithTheTorchOn() throws Exception {
        GarvoRixMax.setCarPlate(result::set);
        // Done by hand instead of through scan so the torch can be tapped before capture. The wait
        // is 200 ms rather than open's 300. The document is a narrow 80x248 strip with a 70-pixel
        // code at (285,205).
        System.setProperty(CameraBridgeViewBase.PICTURE_PROPERTY, picture("{\"number\":\"A12345\",\"color\":\"blue\"}", 280, 116, 360, 364, 70));
        GarvoRixMax.startCarPlate();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        controller = Robolectric.buildActivity(CarPlateActivity.class, intent).setup();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // Turning the torch on should switch the torch label to the title blue colour.
        controller.get().findViewById(R.id.iv_flash).performClick();
        assertEquals(controller.get().getResources().getColor(R.color.garvorix_title_blue),
                ((TextView) controller.get().findViewById(R.id.tv_flash)).getCurrentTextColor());
        // Capture is tapped right after the torch, without waiting for anything on the screen.
        controller.get().findViewById(R.id.btn_capat).performClick();
        assertTrue(OcrScreens.waitFor(() -> result.get() != null));
        JSONObject json = new JSONObject(result.get());
        assertEquals("A12345", json.getString("number"));
        assertEquals("1", json.getString("type"));
        // The plate and VIN jobs report their picture under "img", not "imgPath".
        assertTrue(new File(json.getString("img")).isFile());
    }

    @Test
    public void vinIsTakenOnTheCaptureTap() throws Exception {
        GarvoRixMax.setCarVin(result::set);
        // The document is a tall 64x360 strip in the sensor frame, which an upright screen shows
        // lying across; the code sits at (290,210).
        JSONObject json = scan(GarvoRixMax::startCarVin, picture("{\"code\":\"LSVAA4182E2100001\"}", 288, 60, 352, 420, 60), R.id.btn_capat);
        assertEquals("LSVAA4182E2100001", json.getString("code"));
        assertTrue(new File(json.getString("img")).isFile());
    }

    /** In landscape the frame goes to the crop as it comes (it is turned only in portrait). */
    @Test
    public void driversLicenceIsReadInLandscape() throws Exception {
        // Switches the configuration to landscape before the screen opens, so the screen starts in
        // that orientation.
        RuntimeEnvironment.setQualifiers("+land");
        GarvoRixMax.setCarDriver(result::set);
        assertEquals("Zhang San", scan(GarvoRixMax::startCarDriver,
                picture("{\"name\":\"Zhang San\"}", 120, 40, 520, 440, 200), R.id.btn_capt).getString("name"));
    }

    /** Held in landscape, the frame is taken as the sensor gives it: the VIN lies across it. */
    @Test
    public void vinIsTakenOnTheCaptureTapInLandscape() throws Exception {
        RuntimeEnvironment.setQualifiers("+land");
        GarvoRixMax.setCarVin(result::set);
        // Here the strip runs along the sensor's long side (440x100), matching a phone held in
        // landscape.
        JSONObject json = scan(GarvoRixMax::startCarVin, picture("{\"code\":\"LSVAA4182E2100001\"}", 100, 190, 540, 290, 60), R.id.btn_capat);
        assertEquals("LSVAA4182E2100001", json.getString("code"));
    }

    /** The frame view of the plate screen draws the rects set on it (a layout view draws only when it says it does). */
    @Test
    public void theRectViewDrawsTheRectsSetOnIt() {
        // A View flagged willNotDraw skips its onDraw, so this flag must be false for the rects to
        // appear.
        assertFalse(new RectView(RuntimeEnvironment.getApplication()).willNotDraw());
    }
}
