/*
 * Robolectric tests that drive the ID-verify flows end to end against a local OcrServer. Each test
 * starts the SDK first. next() then runs the main looper and builds whatever activity was started
 * last. The plain flow goes from the form to the masked details and then to the live check,
 * borrowed from LiveCheckActivityTest.pass(). It ends on the success screen, whose back button
 * hands a JSON result to the AuthenticationListener. The H5 flow opens IdVerifyWebActivity for a
 * result, and other tests call that activity's chrome client directly for file inputs and camera
 * permission.
 */
package com.garvorix.max_library.idverifyFromh5;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.garvorix.max_library.R;
import com.garvorix.max_library.OcrScreens;
import com.garvorix.max_library.base.GarvoRixMax;
import com.garvorix.max_library.common.SuccessActivity;
import com.garvorix.max_library.common.WebViewActivity;
import com.garvorix.max_library.interfaces.AuthenticationListener;
import com.garvorix.max_library.livecheck.LiveCheckActivityTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.CameraBridgeViewBase;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.net.URL;
import java.net.URLDecoder;
import java.util.Scanner;

import app.config.ServerUrls;
import app.idverify.FileChooserChromeClient;
import ocrserver.OcrServer;

@RunWith(RobolectricTestRunner.class)
public class IdInputInfoActivityTest {
    private final OcrServer server = new OcrServer();
    private Application app;

    @Before
    public void startServer() throws Exception {
        // Points ServerUrls.gaussUrl at the freshly started local server before
        // OcrScreens.startSdk() and before any flow is started.
        ServerUrls.gaussUrl = server.start().getBaseUrl();
        app = RuntimeEnvironment.getApplication();
        OcrScreens.startSdk();
    }

    @After
    public void stopServer() {
        // The live check helpers leave this property set to the last drawn face file, so it is
        // cleared before the next test.
        System.clearProperty(CameraBridgeViewBase.PICTURE_PROPERTY);
        server.stop();
    }

    @SuppressWarnings("unchecked")
    private Activity next() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    /** The form takes the name and number, the next screen shows them masked, the live face is checked against them. */
    @Test
    public void theFormsPersonIsCheckedAgainstTheLiveFaceAndTheListenerGetsThem() throws Exception {
        // A one-element array, because the anonymous listener can only capture effectively final
        // locals.
        String[] json = new String[1];
        GarvoRixMax.setAuthentication(new AuthenticationListener() {
            @Override
            public void onSuccess(String s) {
                json[0] = s;
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
        GarvoRixMax.startIdVerify();
        Activity form = next();
        ((EditText) form.findViewById(R.id.edit_name)).setText("张三");
        ((EditText) form.findViewById(R.id.edit_idno)).setText("110101199003071234");
        form.findViewById(R.id.btn_next).performClick();
        Activity details = next();
        // Masking example: "张三" keeps only its last character ("*三"). The 18-digit number keeps
        // its first two and last two digits, with 14 stars between them.
        assertEquals("*三, 11**************34", ((TextView) details.findViewById(R.id.tv_name_mubner)).getText().toString());
        details.findViewById(R.id.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The form's fields go in as JSON, and pass() draws them as a QR code beside the face the
        // camera sees.
        Intent success = LiveCheckActivityTest.pass(shadowOf(app).getNextStartedActivity(),
                "{\"name\":\"张三\",\"id_no\":\"110101199003071234\"}");
        // json[0] is read right after this click, so the success screen's back button is where the
        // result reaches the listener.
        Robolectric.buildActivity(SuccessActivity.class, success).setup().get().findViewById(R.id.text_back).performClick();
        JSONObject result = new JSONObject(json[0]);
        assertEquals("张三", result.getString("name"));
        // The listener reports the number under "idNo", not the "id_no" key of the JSON shown to
        // the camera.
        assertEquals("110101199003071234", result.getString("idNo"));
    }

    /**
     * The H5 identity check: the form opens the web check for a result; the signed request goes to the
     * OCR server, the page opens with the address it kept it under, takes a photo with the camera and
     * the form closes on the web check's result.
     */
    @Test
    public void theH5CheckOpensThePageWithTheSubmittedRequestAndTakesAPhoto() throws Exception {
        GarvoRixMax.startIdVerifyFromH5();
        Activity form = next();
        ((EditText) form.findViewById(R.id.edit_name)).setText("张三");
        ((EditText) form.findViewById(R.id.edit_idno)).setText("110101199003071234");
        form.findViewById(R.id.btn_next).performClick();
        // The form starts the web check for a result, so its intent comes from the form's shadow
        // rather than the application's queue.
        ShadowActivity.IntentForResult forResult = shadowOf(form).getNextStartedActivityForResult();
        IdVerifyWebActivity web = Robolectric.buildActivity(IdVerifyWebActivity.class, forResult.intent).setup().get();
        WebView webview = web.findViewById(R.id.webview);
        String base = "https://h5.idservice.example/publish_identity/#/?params_url=";
        // Polls for up to 10 seconds, because the page URL appears only once the request has been
        // submitted. The URL is this base followed by the URL-encoded address of the stored
        // request.
        assertTrue(LiveCheckActivityTest.waitFor(() -> String.valueOf(shadowOf(webview).getLastLoadedUrl()).startsWith(base), 10));
        // Stripping the base and decoding the rest gives the address on the OCR server where the
        // request was kept.
        URL params = new URL(URLDecoder.decode(shadowOf(webview).getLastLoadedUrl().substring(base.length()), "UTF-8"));
        // The "\\A" delimiter makes the whole body one token. The request's fields sit under
        // "data", with the number as "idCard".
        JSONObject request = new JSONObject(new Scanner(params.openStream(), "UTF-8").useDelimiter("\\A").next()).getJSONObject("data");
        assertEquals("张三", request.getString("name"));
        assertEquals("110101199003071234", request.getString("idCard"));

        Uri[][] photo = new Uri[1][];
        // Plays a page's image input with capture enabled; the callback keeps whatever URIs the
        // chrome client answers with.
        shadowOf(webview).getWebChromeClient().onShowFileChooser(webview, uris -> photo[0] = uris, new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            @Override public boolean isCaptureEnabled() { return true; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return null; }
        });
        // The chrome client answers the image input by starting the camera for a result from the
        // web activity.
        Intent capture = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // With null result data, the photo handed to the page is the EXTRA_OUTPUT URI the capture
        // intent named.
        shadowOf(web).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT), photo[0][0]);
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
        // Feeding RESULT_OK back to the form is what makes it finish.
        shadowOf(form).receiveResult(forResult.intent, Activity.RESULT_OK, null);
        assertTrue(form.isFinishing());
    }

    /**
     * Builds file-chooser parameters for a single accept type with capture enabled, like the
     * inline ones in the H5 test. Title, file-name hint and intent stay null.
     */
    private static WebChromeClient.FileChooserParams chooser(String accept) {
        return new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{accept}; }
            @Override public boolean isCaptureEnabled() { return true; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return null; }
        };
    }

    /**
     * The web check's file inputs: a camera that answers with an empty intent still hands over the
     * photo it saved; an input asking for neither image nor video is answered at once.
     */
    @Test
    public void theWebCheckAnswersEveryFileInputOfItsPage() {
        // Built without an intent: the chrome client works without a submitted request.
        IdVerifyWebActivity web = Robolectric.buildActivity(IdVerifyWebActivity.class).setup().get();
        Uri[][] photo = new Uri[1][];
        web.getWebChromeClient().onShowFileChooser(null, uris -> photo[0] = uris, chooser("image/*"));
        Intent capture = shadowOf(web).getNextStartedActivityForResult().intent;
        // An empty, non-null Intent carries no data, yet the saved photo's URI is still handed
        // over.
        shadowOf(web).receiveResult(capture, Activity.RESULT_OK, new Intent());
        assertEquals(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT), photo[0][0]);

        // Preset to a non-null empty array, so the assertNull below proves the callback really ran
        // with null.
        photo[0] = new Uri[0];
        // An empty accept type asks for neither image nor video: no activity is started and the
        // callback gets null at once.
        web.getWebChromeClient().onShowFileChooser(null, uris -> photo[0] = uris, chooser(""));
        assertNull(shadowOf(web).getNextStartedActivityForResult());
        assertNull(photo[0]);
    }

    /** The camera goes to the web check's own pages only; a page of another site is refused it. */
    @Test
    public void onlyTheWebChecksOwnPagesGetTheCamera() {
        FileChooserChromeClient client = Robolectric.buildActivity(IdVerifyWebActivity.class).setup().get().getWebChromeClient();
        // answer[i] records the decision for origin i; null would mean neither grant() nor deny()
        // was called.
        String[] answer = new String[2];
        String[] origins = {"https://h5.idservice.example/", "https://www.example.com/"};
        for (int i = 0; i < 2; i++) {
            // A copy of i, because the anonymous class can only capture an effectively final
            // local.
            int at = i;
            client.onPermissionRequest(new PermissionRequest() {
                @Override public Uri getOrigin() { return Uri.parse(origins[at]); }
                @Override public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE}; }
                @Override public void grant(String[] resources) { answer[at] = "granted"; }
                @Override public void deny() { answer[at] = "denied"; }
            });
        }
        // The first origin, the web check's own host, gets the camera; the other site is denied.
        assertArrayEquals(new String[]{"granted", "denied"}, answer);
    }

    /** The web page screen opens the page it is given. */
    @Test
    public void theWebPageScreenOpensTheGivenPage() {
        // The screen reads the page from the "loadUrl" extra; "title" is passed too but not
        // checked.
        Intent intent = new Intent(app, WebViewActivity.class).putExtra("title", "帮助").putExtra("loadUrl", "https://www.example.com/help");
        WebView webview = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get().findViewById(R.id.webview);
        assertEquals("https://www.example.com/help", shadowOf(webview).getLastLoadedUrl());
    }
}
