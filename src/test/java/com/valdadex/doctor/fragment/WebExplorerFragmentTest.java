/*
 * Opens H5 pages the way the app does: AppManager.goWeb records an intent, and open() builds
 * HolderActivity from it and takes the system WebView under X5JsWebView. The page side is then
 * played by hand. load() fetches the page from the backend over HTTP and reports its title and
 * finish to the view's clients. call() injects a bridge call through callFromPage and reads the
 * native reply back from the last javascript: URL the view loaded. The instance listens on
 * EventBus for RefreshDataEvents. tearDown unregisters it, destroys each screen it built, idles,
 * calls closeScreens and stops the backend.
 */
package com.valdadex.doctor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.TextView;

import com.effective.android.webview.X5JsWebView;
import com.lib.config.BaseUrlConfig;
import com.lib.config.Constant;
import com.lib.config.WebUrlConfig;
import com.lib.event.RefreshDataEvent;
import com.lib.other.UserUtil;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.valdadex.doctor.MainActivity;
import com.valdadex.doctor.MainActivityTest;
import com.valdadex.doctor.R;
import com.valdadex.doctor.activity.HolderActivity;
import com.valdadex.doctor.activity.LoginActivity;
import com.valdadex.doctor.activity.im.ChineseMedicineActivity;
import com.valdadex.doctor.activity.im.ConversationActivity;
import com.valdadex.doctor.activity.im.HerbsMedicineActivity;
import com.valdadex.doctor.activity.im.WriteRecordsActivity;
import com.valdadex.doctor.manager.AppManager;
import com.valdadex.doctor.model.PayResultEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import backend.DoctorBackend;

/**
 * H5 pages in WebExplorerFragment: opened through AppManager.goWeb, loaded from the backend, and the
 * page's calls through the JS bridge ("go" and "emit") with what they reach.
 */
@RunWith(RobolectricTestRunner.class)
public class WebExplorerFragmentTest {
    /**
     * goWeb and most bridge actions start screens through the application, so their intents are
     * read from its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by onEvent while this instance is registered; emit results are looked up here.
     */
    private final List<RefreshDataEvent> events = new ArrayList<>();
    /** The screens opened, closed after each test so none of them is left on the bus. */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private DoctorBackend backend;
    private HolderActivity holder;
    /**
     * Set by open() to the WebView under the X5 view; its shadow records every URL loaded,
     * including the bridge's replies.
     */
    private WebView view;
    /**
     * Numbers the callback ids, so each call in a test gets a distinct responseId.
     */
    private int calls;

    @Before
    public void setUp() throws Exception {
        backend = DoctorBackend.start();
        UserUtil.getInstance().setTokens(backend.newToken(), "", "doctor_1");
        // Registered before any screen opens, so no event posted by a test is missed.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        for (ActivityController<?> screen : opened) {
            screen.pause().stop().destroy();
        }
        // Runs the tasks posted while the screens were destroyed, before the backend they may call
        // is stopped.
        shadowOf(Looper.getMainLooper()).idle();
        MainActivityTest.closeScreens();
        backend.stop();
    }

    @Subscribe
    public void onEvent(RefreshDataEvent event) {
        events.add(event);
    }

    @Test
    public void aPageOpensOnItsUrlWithItsTitle() throws Exception {
        AppManager.getInstance().goWeb(app, WebUrlConfig.DOCTORHOME + "?doctorId=doctor_1", "医生主页");
        // Not loaded yet, so the title is still the one passed to goWeb.
        open(shadowOf(app).getNextStartedActivity(), false);
        // The page path is resolved against BaseUrlConfig.WEB_URL, with the query kept.
        assertEquals(BaseUrlConfig.WEB_URL + "doctorHome?doctorId=doctor_1", shadowOf(view).getLastLoadedUrl());
        assertEquals("医生主页", title());
        load();
        // Once the page reports its <title>, the top bar takes it in place of the title passed in.
        assertEquals("doctorHome", title());
    }

    @Test
    public void loginAndHomeActionsOpenTheirScreens() throws Exception {
        openPage();
        go("login", "{}");
        // login starts from the application, with CLEAR_TASK. goHome and loginHome start from the
        // holder screen.
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        go("goHome", "{}");
        Intent home = shadowOf(holder).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        assertFalse(UserUtil.getInstance().isLogin());
        go("loginHome", "{}");
        // loginHome marks the user logged in before opening the main screen.
        assertTrue(UserUtil.getInstance().isLogin());
        assertEquals(MainActivity.class.getName(), shadowOf(holder).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chatOpensTheConversation() throws Exception {
        openPage();
        go("goIM", "{\"targetId\":\"patient_2\",\"targetName\":\"张伟\"}");
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals("patient_2", chat.getData().getQueryParameter("targetId"));
        // The conversation intent names no class, so the package manager's resolution proves which
        // screen would open it.
        assertEquals(ConversationActivity.class.getName(), app.getPackageManager().resolveActivity(chat, 0).activityInfo.name);
    }

    @Test
    public void reviseOpensThePrescriptionOfItsType() throws Exception {
        openPage();
        // The prescription's type picks the screen: 1 opens ChineseMedicineActivity in edit mode
        // for the consult, and 2 opens HerbsMedicineActivity.
        go("revise", "{\"json\":{\"consultId\":\"102\",\"type\":1}}");
        Intent patent = shadowOf(app).getNextStartedActivity();
        assertEquals(ChineseMedicineActivity.class.getName(), patent.getComponent().getClassName());
        assertEquals("102", patent.getStringExtra("consultId"));
        assertEquals("edit", patent.getStringExtra("edit"));
        go("revise", "{\"json\":{\"consultId\":\"102\",\"type\":2}}");
        assertEquals(HerbsMedicineActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void webCloseClosesThePage() throws Exception {
        openPage();
        go("webClose", "{}");
        assertTrue(holder.isFinishing());
    }

    @Test
    public void aRefreshReloadsThePageAndAPaymentTellsIt() throws Exception {
        openPage();
        EventBus.getDefault().post(new RefreshDataEvent(Constant.WEB_REFRESH));
        // The refresh event reloads the page once.
        assertEquals(1, shadowOf(view).getReloadInvocations());

        EventBus.getDefault().post(new PayResultEvent(false));
        // A failed payment sends nothing back to the page; a successful one calls its goPaySuccess
        // handler.
        assertNull(toPage());
        EventBus.getDefault().post(new PayResultEvent(true));
        assertEquals("goPaySuccess", toPage().getString("handlerName"));
    }

    @Test
    public void shareOpensTheShareSheet() throws Exception {
        openPage();
        go("share", "{\"url\":\"http://127.0.0.1/h5/article?id=3\"}");
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the send intent, which carries the shared URL as its text.
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://127.0.0.1/h5/article?id=3", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theLocationGoesBackToThePage() throws Exception {
        // The device's fix, which the main screen stores when the app starts.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        // The fix is simulated before the main screen opens, so openMainScreen has a location to
        // store.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        MainActivityTest.openMainScreen(backend);
        openPage();
        // responseData is a JSON string of its own, so it is parsed a second time.
        JSONObject location = new JSONObject(go("getLocation", "{}").getString("responseData"));
        assertEquals("31.23", location.getString("lat"));
        assertEquals("121.47", location.getString("lng"));
    }

    @Test
    public void aFileInputAsksForTheCameraThenGetsThePickedPicture() throws Exception {
        openPage();
        Uri[][] picked = new Uri[1][];
        // With no camera permission yet, the file input first asks for it.
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, value -> picked[0] = value, null);
        ShadowActivity.PermissionsRequest asked = shadowOf(holder).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Granting starts a chooser for a result. Its result's data URI goes back to the page as
        // the first and only value.
        holder.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult chooser = shadowOf(holder).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/7");
        shadowOf(holder).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picture));
        assertEquals(picture, picked[0][0]);
    }

    @Test
    public void aRefusedCameraAnswersTheFileInputWithNothing() throws Exception {
        openPage();
        Uri[][] picked = {new Uri[0]};
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, value -> picked[0] = value, null);
        ShadowActivity.PermissionsRequest asked = shadowOf(holder).getLastRequestedPermission();
        // A denial answers the page's callback with null rather than leaving it waiting.
        holder.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(picked[0]);
        // The last screen asked for is still the permission request, not the chooser.
        assertFalse(Intent.ACTION_CHOOSER.equals(shadowOf(holder).getNextStartedActivityForResult().intent.getAction()));
    }

    @Test
    public void thePickedDiagnosisChecksAndTestsReachTheRecord() throws Exception {
        // Each of the three pick buttons opens an H5 page; emitting from it closes the page and
        // fills the matching field of the record.
        ActivityController<WriteRecordsActivity> screen = Robolectric.buildActivity(WriteRecordsActivity.class,
                new Intent(app, WriteRecordsActivity.class).putExtra("consultId", "102")).setup();
        opened.add(screen);
        WriteRecordsActivity record = screen.get();
        int[][] picks = {{R.id.btn_jibingzhenduan, R.id.tv_jibingzhenduan}, {R.id.btn_jianyijiancha, R.id.tv_jianyijiancha},
                {R.id.btn_jianyijianyan, R.id.tv_jianyijianyan}};
        for (int[] pick : picks) {
            record.findViewById(pick[0]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            open(shadowOf(app).getNextStartedActivity(), true);
            JSONObject reply = call("emit", "[{\"diseaseName\":\"不寐\",\"name\":\"血常规\"}]");
            // emit answers with an empty responseData and finishes the page.
            assertEquals("", reply.getString("responseData"));
            assertTrue(holder.isFinishing());
            String shown = ((TextView) record.findViewById(pick[1])).getText().toString();
            // The diagnosis field takes diseaseName; the checks and tests fields take name.
            assertEquals(pick[1] == R.id.tv_jibingzhenduan ? "不寐" : "血常规", shown);
        }
    }

    @Test
    public void aPageResultIsPostedUnderTheTagItWasOpenedWith() throws Exception {
        String[] tags = {Constant.ADDHERBAL, Constant.RECOMMENDDRUG_IM, Constant.IM_ONLINE_RESERVE,
                Constant.TRANSFER_REFUND, Constant.TRANSFER_DOCTORLIST};
        for (String tag : tags) {
            // goWeb's fourth argument is the tag the emit is later posted under.
            AppManager.getInstance().goWeb(app, WebUrlConfig.DOCTORLIST, "", tag);
            open(shadowOf(app).getNextStartedActivity(), true);
            String data = "{\"id\":\"" + tag + "\"}";
            // The emitted data is posted unchanged, as a RefreshDataEvent whose msg is the tag.
            call("emit", data);
            // Screens other tests left open may answer with events of their own.
            assertTrue(events.stream().anyMatch(e -> tag.equals(e.getMsg()) && data.equals(e.getData())));
        }
    }

    @Test
    public void anUnknownActionDoesNothing() throws Exception {
        openPage();
        // An unknown TYPE gets no reply, starts no screen and leaves the page open.
        assertNull(go("openMoon", "{}"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(holder.isFinishing());
    }

    private void openPage() throws Exception {
        AppManager.getInstance().goWeb(app, WebUrlConfig.ARTICLE_LIST, "文章管理");
        open(shadowOf(app).getNextStartedActivity(), true);
    }

    /** Starts the screen goWeb asked for; the system web view under the X5 view is what loads. */
    private void open(Intent intent, boolean load) throws Exception {
        ActivityController<HolderActivity> screen = Robolectric.buildActivity(HolderActivity.class, intent).setup();
        opened.add(screen);
        holder = screen.get();
        // The X5 view hands out the system WebView it wraps, which is what the shadow records.
        view = (WebView) ((X5JsWebView) holder.findViewById(R.id.webview_container)).getView();
        if (load) {
            load();
        }
        // Clears the intents recorded so far, so a test afterwards reads only those its own steps
        // started.
        shadowOf(app).clearNextStartedActivities();
    }

    /** What the web view does with the page the backend serves: tells its title, then that it finished. */
    private void load() throws Exception {
        ShadowWebView web = shadowOf(view);
        String url = web.getLastLoadedUrl();
        String html;
        // Fetches the page over HTTP from the backend, as the view would.
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Adding 7 skips "<title>" itself. A page without that tag makes indexOf return -1 and the
        // substring throws.
        web.getWebChromeClient().onReceivedTitle(view, html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>")));
        web.getWebViewClient().onPageFinished(view, url);
        // Runs what the page-finished handling posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String title() {
        return ((QMUITopBarLayout) holder.findViewById(R.id.topbar)).getTitleView().getText().toString();
    }

    /** The page's go(TYPE, desJson); the reply that came back to it, or null. */
    private JSONObject go(String type, String desJson) throws Exception {
        // desJson is spliced in raw, so it must already be JSON text; an object in every call
        // here.
        return call("go", "{\"TYPE\":\"" + type + "\",\"desJson\":" + desJson + "}");
    }

    /** The page's WebViewJavascriptBridge.callHandler(handler, data, callback); the reply that came back to it, or null. */
    private JSONObject call(String handler, String data) throws Exception {
        String id = "js_" + (++calls);
        ((X5JsWebView) holder.findViewById(R.id.webview_container)).callFromPage(handler, data, id);
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject reply = toPage();
        // A reply counts only if it carries this call's id, so a message left from an earlier call
        // or event reads as null.
        return reply != null && id.equals(reply.optString("responseId")) ? reply : null;
    }

    /** The last message native code sent to the page, or null. */
    private JSONObject toPage() throws Exception {
        // The bridge answers by loading a javascript: URL that passes the message to
        // _handleMessageFromNative as a string literal.
        String prefix = "javascript:WebViewJavascriptBridge._handleMessageFromNative(";
        String url = shadowOf(view).getLastLoadedUrl();
        if (url == null || !url.startsWith(prefix)) {
            return null;
        }
        // Drops the prefix and the last two characters that close the call. The literal is then
        // parsed as the one element of a JSON array, which unquotes it, and the resulting text is
        // parsed as an object.
        return new JSONObject(new JSONArray("[" + url.substring(prefix.length(), url.length() - 2) + "]").getString(0));
    }

    @Test
    public void aCameraPhotoReachesEitherFormOfFileInput() throws Exception {
        openPage();
        // Permissions granted up front mean no request is made, and the chooser starts at once.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Uri[][] picked = new Uri[1][];
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, value -> picked[0] = value, null);
        assertEquals(takePhoto(), picked[0][0]);
        Uri[] single = new Uri[1];
        ((X5JsWebView) holder.findViewById(R.id.webview_container)).getWebChromeClient().openFileChooser(value -> single[0] = value, "image/*", "");
        assertEquals(takePhoto(), single[0]);
    }

    /** The chooser's camera writes its photo and answers with an empty intent, as camera apps do; where it wrote. */
    private Uri takePhoto() {
        Intent chooser = shadowOf(holder).getNextStartedActivityForResult().intent;
        // The camera intent is the chooser's first initial intent; its EXTRA_OUTPUT is where the
        // photo is written.
        Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        // The empty result has no data URI, so the screen must fall back to the output URI it set.
        shadowOf(holder).receiveResult(chooser, Activity.RESULT_OK, new Intent());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull(photo);
        return photo;
    }
}
