package com.garvorix.max_library;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.garvorix.max_library.base.GarvoRixMax;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.opencv.android.CameraBridgeViewBase;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** What the OCR tests share: the SDK set up, pictures with the fields as a QR code, opening a camera screen, waiting. */
public final class OcrScreens {
    private OcrScreens() {
    }

    /** Grants the camera and storage permissions and sets the SDK up with a token and merchant number, as an app would. */
    public static void startSdk() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        GarvoRixMax.init(app);
        GarvoRixMax.initToken("token-1", "merchant-1");
    }

    /** Draws the fields (JSON) as a size x size QR code at (left, top), turned a quarter to the left when turned. */
    static void drawCode(BufferedImage image, String fields, int left, int top, int size, boolean turned) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(fields, BarcodeFormat.QR_CODE, size, size,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                int rgb = m.get(x, y) ? 0 : 0xffffff;
                if (turned) {
                    image.setRGB(left + y, top + m.getWidth() - 1 - x, rgb);
                } else {
                    image.setRGB(left + x, top + y, rgb);
                }
            }
        }
    }

    /** The picture saved as a PNG file; its path. */
    static String save(BufferedImage image, String prefix) throws Exception {
        File file = File.createTempFile(prefix, ".png");
        ImageIO.write(image, "png", file);
        return file.getPath();
    }

    static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return done.getAsBoolean();
    }

    /** Runs the SDK's start call with the camera on the picture and opens the screen it starts; returns once its camera runs. */
    static ActivityController<? extends Activity> open(Runnable start, String picture) throws Exception {
        System.setProperty(CameraBridgeViewBase.PICTURE_PROPERTY, picture);
        start.run();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }
}
