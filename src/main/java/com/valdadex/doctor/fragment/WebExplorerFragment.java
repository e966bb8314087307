/*
 * Shows a web page inside a fragment and links it both ways with native code. onCreateView reads
 * the title, flag and top-bar switch from the arguments and builds the URL. It then sets up the
 * top bar, the web view settings and the JavaScript bridge in that order, and the page loads last.
 * When the page's file input asks for a file, the fragment checks the camera and storage
 * permissions and opens a chooser offering the gallery or the camera. The picked or photographed
 * uri goes back through whichever pending page callback is set. Bus events reload the page, close
 * it, or tell the page a payment succeeded.
 */
package com.valdadex.doctor.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.effective.android.webview.X5JsWebView;
import com.effective.android.webview.X5WebChromeClient;
import com.effective.android.webview.interfaces.BridgeHandler;
import com.effective.android.webview.interfaces.CallBackFunction;
import com.valdadex.doctor.R;
import com.valdadex.doctor.base.BaseFragment;
import com.valdadex.doctor.manager.EmitHandler;
import com.valdadex.doctor.manager.GoHandler;
import com.valdadex.doctor.model.PayResultEvent;
import com.valdadex.doctor.util.FileSDCardUtil;
import com.lib.config.BaseUrlConfig;
import com.lib.config.Constant;
import com.lib.event.RefreshDataEvent;
import com.lib.utils.Logger;
import com.lib.view.NumberProgressBar;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebExplorerFragment extends BaseFragment {
    /**
     * Progress percentage at or above which the loading bar is hidden.
     */
    private static final int PROGRESS_HIDE = 95;
    /**
     * Argument keys; they are read in onCreateView and getUrl.
     */
    public static String EXTRA_TITLE = "EXTRA_TITLE";
    public static String EXTRA_URL = "EXTRA_URL";
    public static String SHOW_TITLE = "SHOW_TITLE";
    public static String WEB_FLAG = "WEB_FLAG";
    /**
     * Filled in by the generated binding class when ButterKnife.bind runs in onCreateView.
     */
    @BindView(R.id.topbar)
    protected QMUITopBarLayout mTopBarLayout;
    @BindView(R.id.webview_container)
    X5JsWebView mWebView;
    @BindView(R.id.progress_bar)
    NumberProgressBar mNumberProgressBar;
    private String mTitle;
    /**
     * Created in initMyJs; they serve the page's "emit" and "go" bridge calls.
     */
    private EmitHandler mEmitHandler;
    private GoHandler mGoHandler;
    /**
     * Pending page callbacks for a file request, one for a single uri and one for an array. The
     * chrome client's file-chooser methods set them, and chooseBelow or chooseAbove answers them
     * and sets them back to null.
     */
    private ValueCallback<Uri> mUploadCallbackBelow;
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Where the camera is told to write its photo. It is returned to the page when the result
     * carries no data intent or one without a data uri.
     */
    private Uri imageUri;
    /**
     * Request code of the chooser activity; onActivityResult ignores results with any other code.
     */
    private int REQUEST_CODE = 1234;

    /**
     * Passed along with every "emit" call; the value "freemarker" also sets the initial scale in
     * initWebview.
     */
    private String flag;//freemarker 根据flag进行缩放

    //是否显示顶部菜单栏
    private boolean isShowTopBar = true;

    /**
     * Builds both handlers on this web view and registers them under the names the page calls. It
     * loads the URL last, so the handlers are already registered when the load starts.
     */
    private void initMyJs(String url) {
        mEmitHandler = new EmitHandler(mWebView, this);
        mGoHandler = new GoHandler(mWebView, this);

        mWebView.registerHandler("emit", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.e("aaa WebFragment handler line:123 emit= " + data);
                // Forwards the raw data, the page flag and the reply callback.
                mEmitHandler.go(data, flag, function);
            }
        });
        mWebView.registerHandler("go", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.e("aaa WebFragment handler line:123 go= " + data);
                mGoHandler.go(data, function);
            }
        });
        mWebView.loadUrl(url);
    }


    /**
     * Runs on the main thread and only reacts to a success, calling the page's "goPaySuccess"
     * handler with empty data; a failed payment sends nothing to the page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payResult(PayResultEvent event) {
        if (event.isSuccess()) {
            callH5("goPaySuccess", "");
        }
    }

    /**
     * WEB_REFRESH reloads the current page and WEB_CLOSE pops this fragment; any other message is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void webEvent(RefreshDataEvent event) {
        if (event.getMsg().equals(Constant.WEB_REFRESH)) {
            mWebView.reload();
        } else if (event.getMsg().equals(Constant.WEB_CLOSE)) {
            popBackStack();
        }
    }

    /**
     * Calls a named handler in the page and drops its reply.
     */
    private void callH5(String handlerName, String data) {
        mWebView.callHandler(handlerName, data, new CallBackFunction() {
            @Override
            public void onCallBack(String s) {
            }
        });
    }

    @Override
    protected View onCreateView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_webview_explorer, null, false);
        ButterKnife.bind(this, rootView);
        // Arguments are read before the init calls below. initTopbar uses the title and the
        // top-bar switch; initWebview and the emit handler use the flag.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTitle = bundle.getString(EXTRA_TITLE);
            // Defaults to "" so the flag comparisons in initWebview have a value.
            flag = bundle.getString(WEB_FLAG, "");
            isShowTopBar = bundle.getBoolean(SHOW_TITLE, true);
        }
        String url = getUrl();
        initTopbar();
        initWebview();
        initMyJs(url);
        // Unregistered in onDestroyView.
        EventBus.getDefault().register(this);
        return rootView;
    }


    protected void initTopbar() {
        // The back button first steps back through the page's history and leaves the fragment only
        // when there is none.
        mTopBarLayout.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canReturn()) {
                    mWebView.goBack();
                } else {
                    popBackStack();
                }
            }
        });
        if (!isShowTopBar) {
            mTopBarLayout.setVisibility(View.GONE);
        }
        // A null or empty title leaves the bar unchanged; the page's own title can replace it
        // later through onReceivedTitle.
        updateTitle(mTitle);
    }

    public String getUrl() {
        String url = getArguments().getString(EXTRA_URL, "https://www.clinic.example");
        if (TextUtils.isEmpty(url)) {
            url = "https://www.clinic.example";
        }
        if (!url.contains("http")) {
            url = BaseUrlConfig.WEB_URL + url;
        }
        return url;
    }


    private void updateTitle(String title) {
        if (title != null && !title.equals("")) {
            mTopBarLayout.setTitle(title);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebview() {


        // The chrome client drives the progress bar, the title and file uploads.
        mWebView.setWebChromeClient(new MyWebChromeClient());
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript must be on for the bridge handlers registered in initMyJs to be reached.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//允许JS弹窗
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        // Long.MAX_VALUE sets no practical cap on the app cache size.
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // Pages flagged "freemarker" start zoomed out to 25 percent.
        if (flag.equals("freemarker")) {
            mWebView.setInitialScale(25);

        }


        // Third-party cookies are allowed only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        }
    }


    /**
     * 是否可以后退
     */
    public boolean canReturn() {
        return mWebView.canGoBack();
    }

    /**
     * 后退网页
     */
    public void goBack() {
        mWebView.goBack(); // goBack()表示返回WebView的上一页面
    }


    /**
     * Hands back handling to the page's "controlBack" handler and ignores its reply.
     */
    public void controlBack() {
        mWebView.callHandler("controlBack", "", new CallBackFunction() {
            @Override
            public void onCallBack(String s) {
            }
        });
    }

    /**
     * Camera permission is checked first, then storage. Each missing one is requested with code
     * 100; onRequestPermissionsResult goes on from there.
     */
    private void openImageChooserActivity() {
        // Below M, permissions are granted at install, so both checks are skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getContext().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // Returning here leaves the page callback pending. onRequestPermissionsResult
                // calls this method again on a grant, which then reaches the storage check.
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 100);
                return;
            }
            if (getContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                return;
            }
        }


        // The file name uses the current time to the second and is only used below Q.
        String fileName = "IMG_" + DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".png";
        // From Q on, the camera writes into a new media-store row instead of a file path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //Android 10 使用图片uri加载
            imageUri = createImageUri();
        } else {

            String externalPath;
            // Uses the public pictures directory when external storage is mounted, otherwise the
            // app's private files directory.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                externalPath = FileSDCardUtil.getInstance().getPublickDiskImagePicDir() + File.separator;
            } else {
                externalPath = context.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator;
            }

            // From N on, a file uri must not be handed to another app, so a FileProvider content
            // uri is built. Its authority is the package name followed by the string resource.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageUri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + getContext().getResources().getString(R.string.rc_authorities_fileprovider), new File(externalPath + fileName));
            } else {
                imageUri = Uri.fromFile(new File(externalPath + fileName));
            }
        }


        // 指定开启系统相机的Action
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes its photo to imageUri, which is why the result handlers fall back to
        // imageUri when no data uri comes back.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // The chooser's main option is a gallery pick, with the camera added as an extra option;
        // the result returns to onActivityResult under REQUEST_CODE.
        Intent contentSelectionIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent chooserIntent = Intent.createChooser(contentSelectionIntent, "选择图片");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{cameraIntent});
        startActivityForResult(chooserIntent, REQUEST_CODE);
    }

    /**
     * Inserts an empty row into the external image table when storage is mounted, otherwise into
     * the internal one. It returns the new content uri for the camera to write to;
     * ContentResolver.insert may also return null.
     */
    private Uri createImageUri() {
        Uri uri;
        //判断外部存储卡是否存在
        boolean hasSdCard = false;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            hasSdCard = true;
        }
        if (hasSdCard) {
            //说明外部存储卡存在
            uri = getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } else {
            uri = getContext().getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
        }
        return uri;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Handlers are removed before the view is destroyed. The field is then nulled so the view
        // is not used again.
        if (mWebView != null) {
            mWebView.unregisterHandlers();
            mWebView.destroy();
            mWebView = null;
        }
        // Pairs with the register call in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 选择照片后结束后回调
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If both callbacks are set, the single-uri one is answered first.
        if (requestCode == REQUEST_CODE) {
            if (mUploadCallbackBelow != null) {
                chooseBelow(resultCode, data);
            } else if (mUploadCallbackAboveL != null) {
                chooseAbove(resultCode, data);
            }
        }
    }

    /**
     * After a permission answer the chooser opens (or asks for the next permission); a refusal
     * answers the page's pending file input with nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only this fragment's own permission code, 100, is handled.
        if (requestCode != 100) {
            return;
        }
        // Only the first result is checked, since each request asks for a single permission.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openImageChooserActivity();
        } else if (mUploadCallbackAboveL != null) {
            chooseAbove(Activity.RESULT_CANCELED, null);
        } else if (mUploadCallbackBelow != null) {
            chooseBelow(Activity.RESULT_CANCELED, null);
        }
    }

    /**
     * Uri[] 回调方式 选择照片后结束后回调
     *
     * @param resultCode 结果码
     * @param data       数据
     */
    private void chooseAbove(int resultCode, Intent data) {
        Log.e("web explorer", "返回调用方法--chooseAbove");
        // On RESULT_OK, the reply is the data uri from a gallery pick. If there is no data intent
        // or no uri in it, the reply is imageUri, the camera's target. Any other result code
        // replies null.
        if (Activity.RESULT_OK == resultCode) {
            // The scan request is sent on every success, including gallery picks.
            updatePhotos();
            if (null != data) {
                Uri result = data.getData();
                if (result != null) {
                    Uri[] results = new Uri[]{result};
                    for (int i = 0; i < results.length; i++) {
                        Log.e("web explorer", "系统返回URI：" + results[i].toString());
                    }
                    mUploadCallbackAboveL.onReceiveValue(results);
                } else {
                    mUploadCallbackAboveL.onReceiveValue(new Uri[]{imageUri});
                }
            } else {
                Log.e("web explorer", "自定义结果：" + imageUri.toString());
                mUploadCallbackAboveL.onReceiveValue(new Uri[]{imageUri});
            }
        } else {
            mUploadCallbackAboveL.onReceiveValue(null);
        }
        // Cleared so the next file request starts with no pending callback.
        mUploadCallbackAboveL = null;
    }

    /**
     * 单个 Uri 回调方式 选择照片后结束后回调
     *
     * @param resultCode 结果码
     * @param data       数据
     */
    private void chooseBelow(int resultCode, Intent data) {
        Log.e("WebUpload", "返回调用方法--chooseBelow");
        // Same choice as chooseAbove, but with a single uri instead of an array.
        if (Activity.RESULT_OK == resultCode) {
            updatePhotos();
            if (null != data) {
                Uri result = data.getData();
                if (result != null) {
                    Log.e("WebUpload", "系统返回URI：" + result.toString());
                    mUploadCallbackBelow.onReceiveValue(result);
                } else {
                    mUploadCallbackBelow.onReceiveValue(imageUri);
                }
            } else {
                Log.e("WebUpload", "自定义结果：" + imageUri.toString());
                mUploadCallbackBelow.onReceiveValue(imageUri);
            }
        } else {
            mUploadCallbackBelow.onReceiveValue(null);
        }
        // Cleared so the next file request starts with no pending callback.
        mUploadCallbackBelow = null;
    }

    /**
     * 选择照片成功后，通知系统相册添加图片
     */
    private void updatePhotos() {
        // Asks the media scanner to index imageUri, so a camera photo shows up in the gallery.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(imageUri);
        getActivity().sendBroadcast(intent); // 发送增加媒体库资源的广播
    }


    /**
     * An inner class, so it can reach the fragment's progress bar, title handling and pending
     * callbacks.
     */
    class MyWebChromeClient extends X5WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar hides from PROGRESS_HIDE upward and reappears when a new load reports lower
            // progress.
            if (newProgress >= PROGRESS_HIDE) {
                mNumberProgressBar.setVisibility(View.GONE);
            } else {
                if (mNumberProgressBar.getVisibility() == View.GONE) {
                    mNumberProgressBar.setVisibility(View.VISIBLE);
                }
                mNumberProgressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {//获取动态的title
            // Empty titles are skipped, so the title from the arguments stays.
            if (!TextUtils.isEmpty(title)) {
                updateTitle(title);
            }
            super.onReceivedTitle(view, title);
        }


        /**
         * 单个 Uri 的文件选择回调
         */
        @Override
        public void openFileChooser(com.tencent.smtt.sdk.ValueCallback<Uri> uploadMsg, String acceptType) {//调用拍照
            // The callback is stored before the chooser opens, because the answer arrives later in
            // onActivityResult or onRequestPermissionsResult.
            mUploadCallbackBelow = uploadMsg;
            openImageChooserActivity();
        }

        /**
         * 单个 Uri 的文件选择回调
         */
        @Override
        public void openFileChooser(com.tencent.smtt.sdk.ValueCallback<Uri> uploadMsg) {
            // Stores the callback, as in the other overloads.
            mUploadCallbackBelow = uploadMsg;
            openImageChooserActivity();
        }

        /**
         * 单个 Uri 的文件选择回调
         */
        @Override
        public void openFileChooser(com.tencent.smtt.sdk.ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            // Stores the callback, as in the other overloads.
            mUploadCallbackBelow = uploadMsg;
            openImageChooserActivity();
        }

        @Override
        public boolean onShowFileChooser(WebView webView, com.tencent.smtt.sdk.ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // Returning true tells the web view that this client will answer filePathCallback.
            mUploadCallbackAboveL = filePathCallback;
            openImageChooserActivity();
            return true;
        }
    }
}
