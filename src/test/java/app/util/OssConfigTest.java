package app.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.config.ServerUrls;
import kotlin.Unit;
import ocrserver.OcrServer;

@RunWith(RobolectricTestRunner.class)
public class OssConfigTest {
    private final OcrServer server = new OcrServer();

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void uploadsABadSampleAsAMultipartFileAndAnswersFalseForAMissingFile() throws Exception {
        ServerUrls.gaussUrl = server.start().getBaseUrl();
        File sample = File.createTempFile("car_vin_bad", ".jpg");
        Files.write(sample.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 13, 10, 0, 1});
        final List<Boolean> results = Collections.synchronizedList(new ArrayList<Boolean>());

        OssConfig.uploader.upload(new File(sample.getPath() + ".missing"), "vin", ok -> { results.add(ok); return Unit.INSTANCE; });
        OssConfig.uploader.upload(sample, "vin", ok -> { results.add(ok); return Unit.INSTANCE; });
        for (int i = 0; i < 200 && results.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }

        assertEquals(Boolean.FALSE, results.get(0));
        assertEquals(Boolean.TRUE, results.get(1));
        assertEquals(1, server.uploads.size());
        File saved = new File(server.uploadDir, server.uploads.get(0));
        assertEquals(6, Files.readAllBytes(saved.toPath()).length);
    }
}
