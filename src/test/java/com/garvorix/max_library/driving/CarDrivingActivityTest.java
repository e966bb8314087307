package com.garvorix.max_library.driving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.garvorix.max_library.base.GarvoRixMax;

import org.json.JSONObject;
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
import java.util.concurrent.atomic.AtomicReference;

import app.config.ServerUrls;
import ocrserver.OcrServer;

@RunWith(RobolectricTestRunner.class)
public class CarDrivingActivityTest {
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

    @Test
    public void aBlankPageInTheFrameIsReportedAsBlankWithoutRecognition() throws Exception {
        // A blank card lying across most of the guide frame, as the sensor of an upright phone sees it.
        OpenCVLoader.initDebug();
        Mat picture = new Mat(480, 640, CvType.CV_8UC3, new Scalar(60, 60, 60));
        Imgproc.rectangle(picture, new Point(197, 66), new Point(432, 413), new Scalar(235, 235, 235), -1);
        File file = File.createTempFile("blank", ".png");
        Imgcodecs.imwrite(file.getPath(), picture);
        System.setProperty(CameraBridgeViewBase.PICTURE_PROPERTY, file.getPath());

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        GarvoRixMax.init(app);
        GarvoRixMax.updateToken("token-1");
        GarvoRixMax.upPlatformNo("merchant-1");
        AtomicReference<String> result = new AtomicReference<>();
        GarvoRixMax.setCarDriving(result::set);
        GarvoRixMax.startCarDriving();
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<CarDrivingActivity> controller =
                Robolectric.buildActivity(CarDrivingActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        for (int i = 0; i < 600 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }

        JSONObject json = new JSONObject(result.get());
        assertEquals("白面", json.getString("config_str"));
        assertTrue(new File(json.getString("imgPath")).isFile());
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }
}
