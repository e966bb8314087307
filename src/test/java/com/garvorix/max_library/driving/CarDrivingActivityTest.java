package com.garvorix.max_library.driving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.garvorix.max_library.base.GarvoRixMax;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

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

/** The vehicle licence job: startCarDriving → the side the models pick → vehicle_ocr_sdk (face, back) → CarDrivingLinstener. */
@RunWith(RobolectricTestRunner.class)
public class CarDrivingActivityTest {
    private final OcrServer server = new OcrServer();
    private final AtomicReference<String> result = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        ServerUrls.gaussUrl = server.start().getBaseUrl();
        OpenCVLoader.initDebug();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        GarvoRixMax.init(app);
        GarvoRixMax.updateToken("token-1");
        GarvoRixMax.upPlatformNo("merchant-1");
        GarvoRixMax.setCarDriving(result::set);
    }

    @After
    public void tearDown() {
        System.clearProperty(CameraBridgeViewBase.PICTURE_PROPERTY);
        server.stop();
    }

    /**
     * A licence page lying across most of the guide frame, as the sensor of an upright phone sees it (the screen turns
     * it a quarter clockwise, so the sensor's top is the screen's right). With fields: a dark photo block at the right
     * end of the page as the screen shows it (left when not photoRight) and the fields as a QR code at the other end.
     */
    private static String page(String fields, boolean photoRight) throws Exception {
        Mat picture = new Mat(480, 640, CvType.CV_8UC3, new Scalar(60, 60, 60));
        Imgproc.rectangle(picture, new Point(197, 66), new Point(432, 413), new Scalar(235, 235, 235), -1);
        if (fields != null) {
            int photo = photoRight ? 89 : 300, qr = photoRight ? 270 : 90;
            Imgproc.rectangle(picture, new Point(240, photo), new Point(390, photo + 90), new Scalar(40, 40, 40), -1);
            BitMatrix code = new QRCodeWriter().encode(fields, BarcodeFormat.QR_CODE, 110, 110);
            for (int y = 0; y < code.getHeight(); y++) {
                for (int x = 0; x < code.getWidth(); x++) {
                    picture.put(qr + y, 260 + x, code.get(x, y) ? new double[]{0, 0, 0} : new double[]{255, 255, 255});
                }
            }
        }
        File file = File.createTempFile("licence", ".png");
        Imgcodecs.imwrite(file.getPath(), picture);
        return file.getPath();
    }

    /** Opens the screen from its GarvoRixMax call on the picture; the listener's JSON once the screen has finished. */
    private JSONObject scan(String picture) throws Exception {
        result.set(null);
        System.setProperty(CameraBridgeViewBase.PICTURE_PROPERTY, picture);
        GarvoRixMax.startCarDriving();
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<CarDrivingActivity> controller = Robolectric.buildActivity(CarDrivingActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        for (int i = 0; i < 600 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        JSONObject json = new JSONObject(result.get());
        assertTrue(new File(json.getString("imgPath")).isFile());
        return json;
    }

    @Test
    public void theFacePageAndTheBackPageAreRecognisedAsTheSideTheModelPicks() throws Exception {
        JSONObject face = scan(page("{\"plate_no\":\"A12345\",\"owner\":\"Li Si\"}", true));
        assertEquals("face", face.getString("config_str"));
        assertEquals("A12345", face.getString("plate_no"));
        JSONObject back = scan(page("{\"plate_no\":\"B67890\"}", false));
        assertEquals("back", back.getString("config_str"));
        assertEquals("B67890", back.getString("plate_no"));
    }

    @Test
    public void aBlankPageInTheFrameIsReportedAsBlankWithoutRecognition() throws Exception {
        JSONObject json = scan(page(null, false));
        assertEquals("白面", json.getString("config_str"));
        assertFalse(json.has("plate_no"));
    }

    /** Held in landscape, the frame is used as the sensor gives it: a blank page lying across it is taken. */
    @Test
    public void aBlankPageIsTakenWithThePhoneInLandscape() throws Exception {
        RuntimeEnvironment.setQualifiers("+land");
        Mat picture = new Mat(480, 640, CvType.CV_8UC3, new Scalar(60, 60, 60));
        Imgproc.rectangle(picture, new Point(146, 117), new Point(493, 352), new Scalar(235, 235, 235), -1);
        File file = File.createTempFile("licence", ".png");
        Imgcodecs.imwrite(file.getPath(), picture);
        assertEquals("白面", scan(file.getPath()).getString("config_str"));
    }
}
