/*
 * Checks the guards on GarvoRixMax.startIdCard and the model download that initToken triggers.
 * Before each test, the SDK's application, token and merchant number are cleared, and the gauss
 * URL points at a fresh OcrServer. The test then adds one step at a time and checks after each
 * step what startIdCard does.
 */
package com.garvorix.max_library.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.garvorix.max_library.idcard.IdCardActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.config.ServerUrls;
import ocrserver.OcrServer;

@RunWith(RobolectricTestRunner.class)
public class GarvoRixMaxTest {
    private final OcrServer server = new OcrServer();

    @Before
    public void startServer() throws Exception {
        ServerUrls.gaussUrl = server.start().getBaseUrl();
        // Clearing these static settings means each test begins with an SDK that has not been set
        // up.
        GarvoRixMax.setApplication(null);
        GarvoRixMax.updateToken("");
        GarvoRixMax.upPlatformNo("");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void startsTheIdCardScreenOnlyAfterInitTokenAndMerchantNumberAndFetchesTheModels() throws Exception {
        Application app = RuntimeEnvironment.getApplication();

        // With no application set, nothing starts; no toast is checked at this step.
        GarvoRixMax.startIdCard();
        assertNull(shadowOf(app).getNextStartedActivity());

        GarvoRixMax.init(app);
        GarvoRixMax.startIdCard();
        assertNull(shadowOf(app).getNextStartedActivity());
        // The toast text is compared exactly as the SDK shows it.
        assertEquals("TOKEN为空,请初始化token", ShadowToast.getTextOfLatestToast());

        GarvoRixMax.updateToken("token-1");
        GarvoRixMax.startIdCard();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("商户号为空", ShadowToast.getTextOfLatestToast());

        GarvoRixMax.initToken("token-1", "merchant-1");
        // The models are looked for in the external cache when there is one, and otherwise in the
        // internal cache.
        File dir = app.getExternalCacheDir() != null ? app.getExternalCacheDir() : app.getCacheDir();
        File faceModel = new File(dir, "face_detect.pb");
        File vehicleModel = new File(dir, "vehicle_detect.pb");
        // Polls up to 400 rounds of about 25 ms, running main-looper tasks each time, until both
        // model files exist.
        for (int i = 0; i < 400 && !(faceModel.isFile() && vehicleModel.isFile()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(faceModel.isFile());
        assertTrue(vehicleModel.isFile());

        GarvoRixMax.startIdCard();
        // Runs the posted work so the start request reaches the shadow application.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(IdCardActivity.class.getName(), started.getComponent().getClassName());
    }
}
