/*
 * Starts an OcrServer and sends two POST requests, built through MainThreadUtils, to its model
 * path with a token header and a product code. It then waits until both futures are done. Once
 * both replies are in, but before the main looper has run, it cancels one request and drains the
 * looper. Only the other reply, containing the expected file name, may reach the callback.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ocrserver.OcrServer;

@RunWith(RobolectricTestRunner.class)
public class MainThreadUtilsTest {
    /**
     * A new server is made for each test, and stopServer stops it after each one, pass or fail.
     */
    private final OcrServer server = new OcrServer();
    private final List<String> replies = new ArrayList<>();

    @After
    public void stopServer() {
        server.stop();
    }

    private HttpRequest askForModels(String productCode) {
        return new MainThreadUtils().createPostRequest(server.getBaseUrl() + "gauss/sdk/getModel.json")
                .addHeader("token", "token-1")
                .addParam("productCode", productCode)
                .setCallback(new MainThreadUtils.ResultListener() {
                    @Override
                    public void onSuccess(String json) {
                        replies.add(json);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        replies.add("error " + errorMsg);
                    }
                })
                .build();
    }

    @Test
    public void aReplyOnItsWayIsDroppedWhenTheRequestIsCancelledAndTheOtherAnswersOnTheMainThread() throws Exception {
        server.start();
        HttpRequest cancelled = askForModels("vin_code_ocr_sdk");
        HttpRequest answered = askForModels("live_detection_sdk");
        // Polls up to 200 times at 25 ms, about five seconds, until both futures finish. A timeout
        // is not itself an error; the assertions below catch it.
        for (int i = 0; i < 200 && !(cancelled.future.isDone() && answered.future.isDone()); i++) {
            Thread.sleep(25);
        }
        // Both replies have arrived, but no callback has run yet, because delivery waits on the
        // main looper.
        assertEquals(0, replies.size());
        // Cancelling after the reply has arrived but before the looper runs shows that a delivery
        // still pending is dropped.
        cancelled.cancel();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, replies.size());
        // The first argument makes a failure show the actual reply.
        assertTrue(replies.get(0), replies.get(0).contains("face_keypoint.pb"));
    }
}
