package com.garvorix.max_library.idcard;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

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

import java.io.File;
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

    /** The camera's picture: a card standing on its side in a landscape frame, a dark block at (x0,y0)-(x1,y1) of it. */
    private static String cardPicture(double x0, double y0, double x1, double y1) throws Exception {
        OpenCVLoader.initDebug();
        Mat m = new Mat(480, 640, CvType.CV_8UC3, new Scalar(60, 60, 60));
        int left = 222, top = 85, w = 195, h = 310;
        Imgproc.rectangle(m, new Point(left, top), new Point(left + w, top + h), new Scalar(225, 235, 235), -1);
        Imgproc.rectangle(m, new Point(left + w * x0, top + h * y0), new Point(left + w * x1, top + h * y1), new Scalar(90, 80, 80), -1);
        File file = File.createTempFile("card", ".png");
        Imgcodecs.imwrite(file.getPath(), m);
        return file.getPath();
    }

    private static boolean waitFor(BooleanSupplier done, int frames) throws InterruptedException {
        for (int i = 0; i < frames * 3 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return done.getAsBoolean();
    }

    @Test
    public void takesTheFrontAndThenTheBackOfTheCardTheCameraSees() throws Exception {
        String back = cardPicture(0.1, 0.7, 0.45, 0.92);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        GarvoRixMax.init(app);
        GarvoRixMax.initToken("token-1", "merchant-1");
        System.setProperty(CameraBridgeViewBase.PICTURE_PROPERTY, back);
        GarvoRixMax.startIdCard();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        ActivityController<IdCardActivity> controller = Robolectric.buildActivity(IdCardActivity.class, started).setup();
        IdCardActivity activity = controller.get();

        // The back is not taken before the front.
        assertFalse(waitFor(() -> !activity.getBackImagePath().isEmpty(), 60));
        System.setProperty(CameraBridgeViewBase.PICTURE_PROPERTY, cardPicture(0.2, 0.08, 0.8, 0.35));
        assertTrue(waitFor(() -> !activity.getFrontImagePath().isEmpty(), 200));
        System.setProperty(CameraBridgeViewBase.PICTURE_PROPERTY, back);
        assertTrue(waitFor(() -> !activity.getBackImagePath().isEmpty(), 200));
        assertTrue(new File(activity.getFrontImagePath()).isFile());
        controller.pause().stop().destroy();
    }
}
