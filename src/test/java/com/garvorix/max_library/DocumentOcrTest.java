/*
 * Runs the document scan screens against an OcrServer started for each test. Each picture is drawn
 * with Java2D as a dark frame; when fields are given, a white sheet is added with those fields
 * encoded in a QR code. The picture is saved through OcrScreens and handed to the camera screen. A
 * scan opens the screen, taps its capture button, waits for the listener to fill the shared
 * reference and parses the value as JSON. Failed reads are checked through the dialogs Robolectric
 * records.
 */
package com.garvorix.max_library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.garvorix.max_library.bank_receipt.BankReciptDisplayActivity;
import com.garvorix.max_library.base.GarvoRixMax;
import com.garvorix.max_library.receipt.ReceiptSacnActivity;
import com.garvorix.max_library.selrevio.SelreVioActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.CameraBridgeViewBase;
import org.opencv.android.JavaCameraView;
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

/** The document jobs (bank card, bank slip, invoice, business licence and card, contact form) on the OCR server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DocumentOcrTest {
    /**
     * JUnit makes a new instance for every test, so each test gets its own server.
     */
    private final OcrServer server = new OcrServer();
    /**
     * An AtomicReference, so a value set on another thread is seen by the test thread as it polls.
     */
    private final AtomicReference<String> result = new AtomicReference<>();
    /**
     * Kept so tearDown can pause, stop and destroy whichever screen the test opened; it stays null
     * when a test opens none.
     */
    private ActivityController<? extends Activity> controller;

    @Before
    public void setUp() throws Exception {
        // Both URL fields take the local server's base URL, so requests built on either one reach
        // this server.
        ServerUrls.gaussUrl = ServerUrls.dataUrl = server.start().getBaseUrl();
        OcrScreens.startSdk();
        GarvoRixMax.updateGaussToken("gauss-1");
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Clears any picture a test set directly, as receiptReadThenChecked does, so it cannot
        // carry into the next test.
        System.clearProperty(CameraBridgeViewBase.PICTURE_PROPERTY);
        server.stop();
    }

    /**
     * A sheet of paper on a dark table as the sensor of an upright phone sees it (turned a quarter to the left), with the
     * fields (JSON) as a QR code printed in its middle; no sheet without fields.
     */
    private static String picture(String fields) throws Exception {
        // A 640x480 frame. The sheet is a 340px square centred in it, at x 150 to 490 and y 70 to
        // 410, since 150+340+150 = 640 and 70+340+70 = 480.
        BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(60, 60, 60));
        g.fillRect(0, 0, 640, 480);
        if (fields != null) {
            g.setColor(Color.WHITE);
            g.fillRect(150, 70, 340, 340);
            // The 220px code is centred on the sheet: 150+(340-220)/2 = 210 and 70+60 = 130.
            OcrScreens.drawCode(image, fields, 210, 130, 220, true);
        }
        g.dispose();
        return OcrScreens.save(image, "document");
    }

    /** Starts a camera screen on the picture with the fields and taps its capture button; the listener's JSON. */
    private JSONObject scan(Runnable start, String fields, int captureId) throws Exception {
        controller = OcrScreens.open(start, picture(fields));
        controller.get().findViewById(captureId).performClick();
        // The boolean from waitFor is ignored here; the null check below covers a timeout.
        OcrScreens.waitFor(() -> result.get() != null);
        // Returns null when no result arrived in time, which is what the no-document test expects.
        return result.get() == null ? null : new JSONObject(result.get());
    }

    private static void assertPictureKept(JSONObject json) throws Exception {
        assertTrue(new File(json.getString("imgPath")).isFile());
    }

    @Test
    public void bankCard() throws Exception {
        GarvoRixMax.setBankCard(result::set);
        JSONObject json = scan(GarvoRixMax::startBankCard,
                "{\"card_no\":\"6222020200112233445\",\"bank_name\":\"工商银行\",\"valid_date\":\"12/30\"}", R.id.iv_capt);
        assertEquals("6222020200112233445", json.getString("card_no"));
        assertEquals("工商银行", json.getString("bank_name"));
        assertPictureKept(json);
        // A successful read also closes the camera screen.
        assertTrue(controller.get().isFinishing());
    }

    /** Harmless mistake: a picture without a document gets the error dialog (and no loading dialog), not a result. */
    @Test
    public void bankCardOfAPictureWithoutADocument() throws Exception {
        GarvoRixMax.setBankCard(result::set);
        assertNull(scan(GarvoRixMax::startBankCard, null, R.id.iv_capt));
        // Counts the dialogs still showing. Exactly one means no loading dialog was left open
        // beside the error dialog.
        long showing = ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count();
        assertEquals(1, showing);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // After a failed read, the screen stays open.
        assertTrue(!controller.get().isFinishing());
    }

    /**
     * Slip fields keyed by short codes; the tests read RN, M and N back.
     */
    private static final String SLIP = "{\"PN\":\"张三\",\"PA\":\"6222000011112222\",\"PB\":\"工商银行\",\"RN\":\"李四\","
            + "\"RA\":\"6228000033334444\",\"RB\":\"农业银行\",\"M\":\"1200.00\",\"D\":\"2020-01-02\",\"N\":\"NO2020010201\"}";

    @Test
    public void bankSlipScanned() throws Exception {
        GarvoRixMax.setBankOcr(result::set);
        JSONObject json = scan(GarvoRixMax::startBankOcr, SLIP, R.id.btn_capat);
        assertEquals("李四", json.getString("RN"));
        assertEquals("1200.00", json.getString("M"));
        assertPictureKept(json);
    }

    @Test
    public void bankSlipFromAPictureInStorage() throws Exception {
        // Opens the display screen directly with a file Uri to the drawn picture, so no camera is
        // involved.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BankReciptDisplayActivity.class)
                .setData(Uri.fromFile(new File(picture(SLIP))));
        controller = Robolectric.buildActivity(BankReciptDisplayActivity.class, intent).setup();
        // The edit field appears only after the read, so the test waits for it before checking its
        // text.
        assertTrue(OcrScreens.waitFor(() -> controller.get().findViewById(R.id.edit_RN) != null));
        assertEquals("李四", ((EditText) controller.get().findViewById(R.id.edit_RN)).getText().toString());
        assertEquals("NO2020010201", ((EditText) controller.get().findViewById(R.id.edit_N)).getText().toString());
    }

    /** A picture without an invoice gets the error dialog; after 重试 the next picture is read and checked. */
    @Test
    public void receiptReadThenChecked() throws Exception {
        GarvoRixMax.setReceiptLinstener(result::set);
        controller = OcrScreens.open(GarvoRixMax::startReceipt, picture(null));
        controller.get().findViewById(R.id.iv_capt).performClick();
        // Excludes ProgressDialog because it is a subclass of AlertDialog, and the loading dialog
        // would otherwise match.
        assertTrue(OcrScreens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog().isShowing()));
        // The next picture is put in through the property before 重试 is pressed, so the second
        // capture reads the invoice.
        System.setProperty(CameraBridgeViewBase.PICTURE_PROPERTY, picture("{\"type\":\"10100\",\"number\":\"01234567\","
                + "\"code\":\"044001900111\",\"check_code\":\"12345678901234567890\",\"date\":\"2020年01月02日\","
                + "\"pretax_amount\":\"100.00\"}"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits 300 ms after the retry before the second tap; no signal is awaited.
        Thread.sleep(300);
        controller.get().findViewById(R.id.iv_capt).performClick();
        OcrScreens.waitFor(() -> result.get() != null);
        JSONObject json = new JSONObject(result.get());
        assertEquals("01234567", json.getJSONArray("result").getJSONObject(0).getJSONObject("details").getString("number"));
        // The check outcome is a JSON string nested in the reply, so it is parsed a second time to
        // read success.
        assertTrue(new JSONObject(json.getString("chaeck_receipt_state")).getBoolean("success"));
        assertPictureKept(json);
    }

    @Test
    public void businessLicence() throws Exception {
        GarvoRixMax.setBusinessLicenseLinstener(result::set);
        JSONObject json = scan(GarvoRixMax::startBusinessLicense,
                "{\"name\":\"某某医疗科技有限公司\",\"credit_code\":\"91110000123456789X\"}", R.id.iv_capt);
        assertEquals("91110000123456789X", json.getString("credit_code"));
        assertPictureKept(json);
    }

    @Test
    public void businessCard() throws Exception {
        GarvoRixMax.setCard(result::set);
        JSONObject json = scan(GarvoRixMax::startCard, "{\"name\":\"王五\",\"mobile\":\"13800001111\"}", R.id.iv_capt);
        assertEquals("13800001111", json.getString("mobile"));
        assertPictureKept(json);
    }

    @Test
    public void contactForm() throws Exception {
        // The contact form needs no picture; filling in name and phone and submitting is expected
        // to close it.
        controller = Robolectric.buildActivity(SelreVioActivity.class).setup();
        Activity form = controller.get();
        ((EditText) form.findViewById(R.id.edit_name)).setText("王五");
        ((EditText) form.findViewById(R.id.edit_phone)).setText("13800001111");
        form.findViewById(R.id.btn_submit).performClick();
        // Passes once the form is finishing, that is, once the submit has gone through.
        assertTrue(OcrScreens.waitFor(form::isFinishing));
    }

    /** In landscape the frame is read as it comes (it is turned only in portrait). */
    @Test
    public void bankSlipScannedInLandscape() throws Exception {
        // The qualifier is set before the screen opens, so the screen starts in landscape.
        RuntimeEnvironment.setQualifiers("+land");
        GarvoRixMax.setBankOcr(result::set);
        assertEquals("李四", scan(GarvoRixMax::startBankOcr, SLIP, R.id.btn_capat).getString("RN"));
    }

    /** The camera is let go while the screen is hidden and taken again when it shows; held in landscape, the invoice is read. */
    @Test
    public void receiptCameraLetGoWhileHiddenThenReadInLandscape() throws Exception {
        RuntimeEnvironment.setQualifiers("+land");
        GarvoRixMax.setReceiptLinstener(result::set);
        controller = OcrScreens.open(GarvoRixMax::startReceipt, picture("{\"type\":\"10101\",\"number\":\"01234567\"}"));
        JavaCameraView camera = controller.get().findViewById(R.id.cameraview);
        // Pausing alone must release the camera, which is seen through the view's mCamera field.
        controller.pause();
        assertNull(camera.mCamera);
        controller.resume();
        // The test waits rather than checking at once, which allows the camera to be reopened
        // after resume returns.
        assertTrue(OcrScreens.waitFor(() -> camera.mCamera != null));
        controller.get().findViewById(R.id.iv_capt).performClick();
        assertTrue(OcrScreens.waitFor(() -> result.get() != null));
        assertEquals("01234567", new JSONObject(result.get()).getJSONArray("result").getJSONObject(0)
                .getJSONObject("details").getString("number"));
    }

    /** A reply whose entry has no details gets the error dialog, and the screen stays. */
    @Test
    public void receiptReplyWithoutDetailsShowsTheError() throws Exception {
        controller = OcrScreens.open(GarvoRixMax::startReceipt, picture(null));
        ((ReceiptSacnActivity) controller.get()).parseResult("{\"result\":[{\"type\":\"10100\"}]}");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(controller.get().isFinishing());
    }
}
