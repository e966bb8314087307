/*
 * Robolectric tests of the live check, fed by a synthetic camera. face() draws a frame with
 * OpenCV, writes it to a temp PNG and returns its path, which the tests put in
 * CameraBridgeViewBase.PICTURE_PROPERTY. open() must run before face(), because it computes the
 * static guide rect that face() draws into. pass() waits until a shut mouth is counted, then swaps
 * in an open-mouthed picture until the success screen starts. The tests read the activity's
 * private cameraStarted, closeCount and openCount fields by reflection, and move the main looper's
 * clock to reach countdowns and timeouts.
 */
package com.garvorix.max_library.livecheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import com.garvorix.max_library.R;
import com.garvorix.max_library.OcrScreens;
import com.garvorix.max_library.base.GarvoRixMax;
import com.garvorix.max_library.common.SuccessActivity;
import com.garvorix.max_library.livecheck.view.RoundView2;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.CameraBridgeViewBase;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.config.ServerUrls;
import app.util.ImageUtils;
import ocrserver.OcrServer;

@RunWith(RobolectricTestRunner.class)
public class LiveCheckActivityTest {
    /**
     * Each test gets its own server instance; stopping it mid-test makes server calls fail.
     */
    private final OcrServer server = new OcrServer();

    @Before
    public void startServer() throws Exception {
        // The base URL is set before OcrScreens.startSdk(), so every flow started in a test goes
        // to this server.
        ServerUrls.gaussUrl = server.start().getBaseUrl();
        OcrScreens.startSdk();
    }

    @After
    public void stopServer() {
        // The property still names the last face file; clearing it keeps that picture out of the
        // next test.
        System.clearProperty(CameraBridgeViewBase.PICTURE_PROPERTY);
        server.stop();
    }

    /** The part of the frame the screen's round guide shows, where the face is looked for. */
    private static Rect guide;

    /**
     * What the front camera sees: a face (skin-coloured oval with eyes and a mouth, closed or open) in
     * the guide of a grey room and, when fields is not null, a QR code of them on a white card beside
     * it. Drawn upright, then turned as the sensor delivers it (the screen turns frames back and
     * mirrors them).
     */
    static String face(boolean mouthOpen, String fields) throws Exception {
        // The frame is 640 rows by 480 columns, upright portrait, with three channels in OpenCV's
        // BGR order on a grey of 70.
        Mat m = new Mat(640, 480, CvType.CV_8UC3, new Scalar(70, 70, 70));
        // The face centre sits at 54% of the guide's width and half its height; for a
        // 300-pixel-wide guide that is 162 pixels from the guide's left edge.
        double w = guide.width, h = guide.height, cx = guide.x + 0.54 * w, cy = guide.y + 0.5 * h;
        Imgproc.ellipse(m, new Point(cx, cy), new Size(0.22 * w, 0.31 * h), 0, 0, 360, new Scalar(150, 180, 230), -1);
        // Eyes sit 9% of the width either side of centre and 10% of the height above it, with a
        // radius of 2.5% of the width.
        Imgproc.circle(m, new Point(cx - 0.09 * w, cy - 0.1 * h), (int) (0.025 * w), new Scalar(30, 30, 30), -1);
        Imgproc.circle(m, new Point(cx + 0.09 * w, cy - 0.1 * h), (int) (0.025 * w), new Scalar(30, 30, 30), -1);
        // An open mouth has half-axes of 7% of the width by 6% of the height; a shut one is a slit
        // 0.8% of the height tall. For a height of 300 that is 18 pixels against 2.4 pixels.
        Imgproc.ellipse(m, new Point(cx, cy + 0.13 * h), mouthOpen ? new Size(0.07 * w, 0.06 * h) : new Size(0.09 * w, 0.008 * h),
                0, 0, 360, new Scalar(60, 40, 110), -1);
        if (fields != null) {
            // A requested size of 0 gives one pixel per module, and a margin of 0 drops the quiet
            // zone; the white card drawn below supplies it, two modules wide on each side.
            BitMatrix qr = new QRCodeWriter().encode(fields, BarcodeFormat.QR_CODE, 0, 0, Map.of(EncodeHintType.CHARACTER_SET, "UTF-8",
                    EncodeHintType.MARGIN, 0));
            // Scales a module so the code spans about 27% of the guide's width, with at least 2
            // pixels per module. A 21-module code on a 300-pixel guide gets 81/21 = 3.86, so 3
            // pixels per module. top centres the code on the face's vertical centre.
            int module = Math.max(2, (int) (0.27 * w / qr.getWidth())), left = (int) (guide.x + 0.04 * w), top = (int) cy - qr.getHeight() * module / 2;
            Imgproc.rectangle(m, new Point(left - module * 2, top - module * 2),
                    new Point(left + (qr.getWidth() + 2) * module, top + (qr.getHeight() + 2) * module), new Scalar(255, 255, 255), -1);
            // Each pixel maps to module (x/module, y/module); dark modules are painted black,
            // light ones keep the card's white.
            for (int y = 0; y < qr.getHeight() * module; y++) {
                for (int x = 0; x < qr.getWidth() * module; x++) {
                    if (qr.get(x / module, y / module)) {
                        m.put(top + y, left + x, 0, 0, 0);
                    }
                }
            }
        }
        // Mirrors the frame around the vertical axis and then turns it clockwise, giving 480 rows
        // by 640 columns. The screen undoes these two steps in reverse order.
        Core.flip(m, m, 1);
        Core.rotate(m, m, Core.ROTATE_90_CLOCKWISE);
        File file = File.createTempFile("face", ".png");
        Imgcodecs.imwrite(file.getPath(), m);
        return file.getPath();
    }

    /**
     * Polls until the condition holds or the seconds run out, running the main looper and sleeping
     * 20 ms between checks so background work can post its results. The last check is returned, so
     * a condition that becomes true at the deadline still counts; with 0 seconds only that one
     * check runs.
     */
    public static boolean waitFor(BooleanSupplier done, int seconds) throws InterruptedException {
        // seconds * 1000L is computed as a long, so large waits do not overflow int.
        for (long end = System.currentTimeMillis() + seconds * 1000L; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    /** Opens the live check the intent starts, the camera on a face with its mouth shut, and counts down. */
    static ActivityController<LiveCheckActivity> open(Intent intent, String fields) throws Exception {
        ActivityController<LiveCheckActivity> controller = Robolectric.buildActivity(LiveCheckActivity.class, intent).setup();
        LiveCheckActivity activity = controller.get();
        // Loads OpenCV's native code before any Mat is created for the guide or the face.
        OpenCVLoader.initDebug();
        // The guide is computed for the same 640×480 frame size that face() draws.
        guide = ImageUtils.computeCenterRect(activity.findViewById(R.id.cameraview), activity.findViewById(R.id.roundView), new Mat(640, 480, CvType.CV_8UC3));
        System.setProperty(CameraBridgeViewBase.PICTURE_PROPERTY, face(false, fields));
        // Waits up to 20 seconds for the activity's private cameraStarted flag.
        assertTrue(waitFor(() -> ReflectionHelpers.<Boolean>getField(activity, "cameraStarted"), 20));
        // Advances the main looper's clock by 4 seconds to let the countdown run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return controller;
    }

    /**
     * The live check the intent starts sees a face with its mouth closed, then open: it passes and
     * starts the success screen, whose intent comes back.
     */
    public static Intent pass(Intent intent, String fields) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LiveCheckActivity activity = open(intent, fields).get();
        // The picture is swapped only after a shut mouth has been counted, so the check sees the
        // shut-then-open order.
        assertTrue(waitFor(() -> ReflectionHelpers.<Integer>getField(activity, "closeCount") > 0, 30));
        System.setProperty(CameraBridgeViewBase.PICTURE_PROPERTY, face(true, fields));
        // peekNextStartedActivity leaves the intent queued; the next line takes it off.
        assertTrue(waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 30));
        Intent success = shadowOf(app).getNextStartedActivity();
        assertEquals(SuccessActivity.class.getName(), success.getComponent().getClassName());
        return success;
    }

    @Test
    public void aFaceThatOpensItsMouthPassesAndTheSuccessScreenHandsOnTheLiveFace() throws Exception {
        String[] json = new String[1];
        GarvoRixMax.setLiveListener(new com.garvorix.max_library.interfaces.LiveDetectionResultData() {
            @Override
            public void onSuccess(String s) {
                json[0] = s;
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        GarvoRixMax.startFaceOcr();
        shadowOf(Looper.getMainLooper()).idle();
        // fields is null, so the frames carry no QR code.
        Intent success = pass(shadowOf(app).getNextStartedActivity(), null);
        SuccessActivity screen = Robolectric.buildActivity(SuccessActivity.class, success).setup().get();
        // After the back click, the listener has been given JSON with "success" set and "image"
        // naming a file that exists.
        screen.findViewById(R.id.text_back).performClick();
        JSONObject result = new JSONObject(json[0]);
        assertTrue(result.getBoolean("success"));
        assertTrue(new File(result.getString("image")).isFile());
    }

    /** Harmless mistake: a face that never opens its mouth does not pass; after two minutes the retry dialog. */
    @Test
    public void aFaceThatKeepsItsMouthShutTimesOutToTheRetryDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GarvoRixMax.startFaceOcr();
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<LiveCheckActivity> controller = open(shadowOf(app).getNextStartedActivity(), null);
        // More than two shut-mouth frames must be counted before the clock jumps ahead.
        assertTrue(waitFor(() -> ReflectionHelpers.<Integer>getField(controller.get(), "closeCount") > 2, 30));
        // Moves the clock 120 seconds, past the check's time limit, to bring up the retry dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("正对手机更容易成功", shadowOf(dialog).getMessage().toString());
        // The mouth never opened, so openCount stays 0 and no success screen was started.
        assertEquals(0, (int) ReflectionHelpers.<Integer>getField(controller.get(), "openCount"));
        assertNull(shadowOf(app).peekNextStartedActivity());
        controller.pause().stop().destroy();
    }

    /** A retry after a failed charge asks for a new mouth movement: the mouth still open in view does not pass again. */
    @Test
    public void aRetryAfterAFailedChargeNeedsANewMouthMovement() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GarvoRixMax.startFaceOcr();
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<LiveCheckActivity> controller = open(shadowOf(app).getNextStartedActivity(), null);
        assertTrue(waitFor(() -> ReflectionHelpers.<Integer>getField(controller.get(), "closeCount") > 0, 30));
        // With the server stopped, the request made once the mouth opens fails and the "扣费失败"
        // dialog appears.
        server.stop();
        System.setProperty(CameraBridgeViewBase.PICTURE_PROPERTY, face(true, null));
        // String.valueOf keeps the comparison working while the latest dialog's message is still
        // null.
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "扣费失败".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 30));
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        failed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The retry runs the 4-second countdown again before frames are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(waitFor(() -> ReflectionHelpers.<Integer>getField(controller.get(), "openCount") >= 2, 30));
        // The open mouth is counted again, but with no shut mouth before it, closeCount stays 0.
        assertEquals(0, (int) ReflectionHelpers.<Integer>getField(controller.get(), "closeCount"));
        // No newer dialog has been shown, so the open mouth left in view did not lead to another
        // attempt.
        assertSame(failed, ShadowAlertDialog.getLatestAlertDialog());
        controller.pause().stop().destroy();
    }

    /** The round image view draws its picture under the masks. */
    @Test
    public void theRoundImageViewDrawsItsPicture() {
        // A one-element flag the anonymous drawable can set.
        boolean[] drawn = new boolean[1];
        RoundView2 view = new RoundView2(RuntimeEnvironment.getApplication());
        view.setImageDrawable(new ColorDrawable(Color.RED) {
            @Override
            public void draw(Canvas canvas) {
                drawn[0] = true;
            }
        });
        // Layout gives the view a 100×100 size before it is drawn.
        view.layout(0, 0, 100, 100);
        view.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        assertTrue(drawn[0]);
    }
}
