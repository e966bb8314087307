/*
 * Drives the ID card screen with pictures fed to its camera. cardPicture draws a card with a dark
 * block and, when given fields, a pale QR code of them. scan switches the camera picture between
 * back and front while polling the activity's image paths. The tests then check the listener's
 * JSON or the error dialog. Each test has its own OcrServer behind ServerUrls.gaussUrl. stopServer
 * clears the picture property and stops that server.
 */
package com.garvorix.max_library.idcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.garvorix.max_library.OcrScreens;
import com.garvorix.max_library.R;
import com.garvorix.max_library.base.GarvoRixMax;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.CameraBridgeViewBase;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.config.ServerUrls;
import ocrserver.OcrServer;

@RunWith(RobolectricTestRunner.class)
public class IdCardActivityTest {
    private final OcrServer server = new OcrServer();

    @Before
    public void startServer() throws Exception {
        ServerUrls.gaussUrl = server.start().getBaseUrl();
    }

    @After
    public void stopServer() {
        System.clearProperty(CameraBridgeViewBase.PICTURE_PROPERTY);
        server.stop();
    }

    /**
     * The camera's picture: a card standing on its side in a landscape frame, a dark block at (x0,y0)-(x1,y1) of it
     * and, when fields is not null, a pale QR code of them at (qx,qy) of it.
     */
    static String cardPicture(double x0, double y0, double x1, double y1, String fields, double qx, double qy) throws Exception {
        // Loads OpenCV here because cardPicture is static and builds Mats before any screen has
        // started.
        OpenCVLoader.initDebug();
        Mat m = new Mat(480, 640, CvType.CV_8UC3, new Scalar(60, 60, 60));
        // The card is 195 wide and 310 tall at (222,85), so it stands upright in the landscape
        // frame and reaches (417,395).
        int left = 222, top = 85, w = 195, h = 310;
        Imgproc.rectangle(m, new Point(left, top), new Point(left + w, top + h), new Scalar(225, 235, 235), -1);
        // Block corners are fractions of the card: x0 0.2 and y0 0.08 give (222+39, 85+24.8) =
        // (261, 109.8).
        Imgproc.rectangle(m, new Point(left + w * x0, top + h * y0), new Point(left + w * x1, top + h * y1), new Scalar(90, 80, 80), -1);
        // Size 0 with margin 0 gives one matrix cell per module; without fields a 1x1 matrix is
        // made but never drawn.
        BitMatrix qr = fields == null ? new BitMatrix(1) : new QRCodeWriter().encode(fields, BarcodeFormat.QR_CODE, 0, 0,
                Map.of(EncodeHintType.CHARACTER_SET, "UTF-8", EncodeHintType.MARGIN, 0));
        // Each module becomes a 3x3 pixel square; the fields != null test keeps the loop from
        // running when there is no code.
        for (int y = 0; fields != null && y < qr.getHeight() * 3; y++) {
            for (int x = 0; x < qr.getWidth() * 3; x++) {
                if (qr.get(x / 3, y / 3)) {
                    // Only dark modules are painted, in mid grey 150 over the near-white card, so
                    // the code is pale. Rows come first in Mat.put, so y is added to the top.
                    m.put((int) (top + h * qy) + y, (int) (left + w * qx) + x, 150, 150, 150);
                }
            }
        }
        File file = File.createTempFile("card", ".png");
        Imgcodecs.imwrite(file.getPath(), m);
        return file.getPath();
    }

    /**
     * Tries frames*3 rounds of about 25 ms each; for example, 60 gives 180 rounds, about 4.5 s
     * plus the looper work.
     */
    private static boolean waitFor(BooleanSupplier done, int frames) throws InterruptedException {
        for (int i = 0; i < frames * 3 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return done.getAsBoolean();
    }

    /** Starts the ID card job with the back in view first (not taken), then the front, then the back. */
    private ActivityController<IdCardActivity> scan(String front, String back) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The SDK is set up inside scan, so each test gets permissions, application, token and
        // merchant number first.
        OcrScreens.startSdk();
        // The back is shown first so the next wait can check that it is not taken before the
        // front.
        System.setProperty(CameraBridgeViewBase.PICTURE_PROPERTY, back);
        GarvoRixMax.startIdCard();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        ActivityController<IdCardActivity> controller = Robolectric.buildActivity(IdCardActivity.class, started).setup();
        IdCardActivity activity = controller.get();

        // The back is not taken before the front.
        assertFalse(waitFor(() -> !activity.getBackImagePath().isEmpty(), 60));
        // Switching the property mid-run changes what the running camera sees; the front path must
        // fill within 600 rounds.
        System.setProperty(CameraBridgeViewBase.PICTURE_PROPERTY, front);
        assertTrue(waitFor(() -> !activity.getFrontImagePath().isEmpty(), 200));
        // The back is shown again and must be taken this time, now that the front is done.
        System.setProperty(CameraBridgeViewBase.PICTURE_PROPERTY, back);
        assertTrue(waitFor(() -> !activity.getBackImagePath().isEmpty(), 200));
        assertTrue(new File(activity.getFrontImagePath()).isFile());
        return controller;
    }

    @Test
    public void takesTheFrontAndThenTheBackOfTheCardTheCameraSeesAndHandsOnTheFieldsOfBoth() throws Exception {
        // A one-element array lets the lambda store the listener's string.
        String[] json = new String[1];
        GarvoRixMax.setIdcard(s -> json[0] = s);
        // The front has its block near the top (0.2..0.8 by 0.08..0.35) and its code below at
        // (0.15,0.42). The back has its block low on the left and its code near the top at
        // (0.2,0.1).
        ActivityController<IdCardActivity> controller = scan(cardPicture(0.2, 0.08, 0.8, 0.35,
                "{\"name\":\"张三\",\"id_no\":\"110101199003071234\",\"gender\":\"男\",\"race\":\"汉\",\"birth\":\"1990-03-07\",\"address\":\"北京市东城区\"}", 0.15, 0.42),
                cardPicture(0.1, 0.7, 0.45, 0.92, "{\"valid_date\":\"2020.01.01-2040.01.01\",\"issued_by\":\"北京市公安局\"}", 0.2, 0.1));
        assertTrue(waitFor(() -> json[0] != null, 200));
        // The JSON is the failure message, so a mismatch shows what came back; both sides' fields
        // must be in the one string.
        assertTrue(json[0], json[0].contains("\"name\":\"张三\"") && json[0].contains("\"issued_by\":\"北京市公安局\""));
        controller.pause().stop().destroy();
    }

    /** Harmless mistake: a card the server cannot read gets the error dialog, and the listener nothing. */
    @Test
    public void aCardWithoutReadableFieldsGetsTheErrorDialog() throws Exception {
        String[] json = new String[1];
        GarvoRixMax.setIdcard(s -> json[0] = s);
        // Both sides still get their blocks but no code, so the screen takes them and the server
        // finds no fields.
        ActivityController<IdCardActivity> controller = scan(cardPicture(0.2, 0.08, 0.8, 0.35, null, 0, 0),
                cardPicture(0.1, 0.7, 0.45, 0.92, null, 0, 0));
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 200));
        assertNull(json[0]);
        // After the error, the screen is still open and not finishing.
        assertFalse(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }

    /** The details screen opened without data keeps its layout's text. */
    @Test
    public void theDetailsScreenWithoutDataKeepsItsLayoutText() {
        // Built with no intent, so the details screen has no data to fill in.
        IdCardDetails details = Robolectric.buildActivity(IdCardDetails.class).setup().get();
        assertEquals("", ((TextView) details.findViewById(R.id.text_name)).getText().toString());
    }
}
