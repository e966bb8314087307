package com.valdadex.doctor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lib.other.UserUtil;
import com.qmuiteam.qmui.widget.tab.QMUIBasicTabSegment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import app.config.ServerUrls;
import backend.DoctorBackend;
import ocrserver.OcrServer;

/**
 * The start command (README): `mvn -q -B test -Dtest=StartApp`. With the backend and OCR server
 * stand-ins up, it runs the launcher (MainActivity) with the app's Application, prints the texts the
 * first screen shows and writes its picture to target/screen-1.png; with the settings start.account
 * and start.password (e.g. the demo account) it then logs in and does the same for the main screen.
 * Not a test: its name keeps it out of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartApp {
    private static DoctorBackend backend;
    private static OcrServer ocr;

    // Runs before the Application is made, so its OCR SDK init finds the OCR server.
    @BeforeClass
    public static void servers() throws Exception {
        backend = DoctorBackend.start();
        ocr = new OcrServer().start();
        System.setProperty("garvorix.gauss.url", ocr.getBaseUrl());
        ServerUrls.gaussUrl = ocr.getBaseUrl();
        System.setProperty(DoctorApplication.KEY_OCR_TOKEN, System.getProperty(DoctorApplication.KEY_OCR_TOKEN, "demo-token"));
        System.setProperty(DoctorApplication.KEY_OCR_MERCHANT, System.getProperty(DoctorApplication.KEY_OCR_MERCHANT, "demo-merchant"));
    }

    @AfterClass
    public static void stop() {
        backend.stop();
        ocr.stop();
    }

    @Test
    public void start() throws Exception {
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Robolectric.buildActivity(MainActivity.class).setup();
        Activity screen = next();
        show(screen, 1);
        String account = System.getProperty("start.account");
        if (account == null) {
            return;
        }
        ((EditText) screen.findViewById(R.id.et_account)).setText(account);
        ((EditText) screen.findViewById(R.id.et_password)).setText(System.getProperty("start.password", ""));
        screen.findViewById(R.id.btn_login).performClick();
        for (int i = 0; i < 500 && !UserUtil.getInstance().isLogin(); i++) {
            settle();
        }
        if (!UserUtil.getInstance().isLogin()) {
            show(screen, 2);
            return;
        }
        next();
        screen = next();
        for (int i = 0; i < 50; i++) {
            settle();
        }
        show(screen, 2);
    }

    /** The activity the last one started, created and shown. */
    private static Activity next() {
        settle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void settle() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void show(Activity activity, int n) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== screen " + n + ": " + activity.getClass().getSimpleName());
        texts(root);
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File file = new File("target/screen-" + n + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + file.getAbsolutePath());
    }

    /** The texts of the views that are on screen, with the tab labels QMUI draws itself. */
    private static void texts(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof QMUIBasicTabSegment) {
            QMUIBasicTabSegment tabs = (QMUIBasicTabSegment) view;
            StringBuilder line = new StringBuilder("  [tabs]");
            for (int i = 0; i < tabs.getTabCount(); i++) {
                line.append(' ').append(tabs.getTab(i).getText());
            }
            System.out.println(line);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
