/*
 * WebChromeClient that answers a page's file input by opening the camera instead of a file picker,
 * and grants camera or microphone access to one host only. onShowFileChooser stores the page's
 * callback and asks launchCapture to start a capture for each accept type. The hosting activity
 * must pass its onActivityResult calls on to this client. That method sends request code 34
 * (photo) and request code 17 (video) back to the stored callback and then clears it.
 */
package app.idverify;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/**
 * 调用系统相机/文件选择
 *
 */
public class FileChooserChromeClient extends WebChromeClient {
    /**
     * Single-URI callback; onActivityResult answers it and then sets it to null.
     */
    public ValueCallback<Uri> uploadMessage;
    /**
     * Set by onShowFileChooser and kept until a result or a cancel arrives; null means no array
     * request is waiting.
     */
    public ValueCallback<Uri[]> uploadMessageArray;
    public FragmentActivity activity;
    /**
     * File URI the photo camera was told to write to. It is used as the result when the camera
     * returns no data.
     */
    public Uri cameraImageUri;

    public FileChooserChromeClient(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Starts the camera for an image or video accept type.
     *
     * @param acceptType
     */
    public final void launchCapture(String acceptType) {
        if (acceptType.contains("image")) {
            // Target folder is the Pictures directory under the root of external storage.
            String path=Environment.getExternalStorageDirectory()+File.separator+Environment.DIRECTORY_PICTURES+File.separator;
            // File name is IMG_, then a local timestamp in yyyyMMdd_hhmmss form (hh is the 12-hour
            // clock), then .jpg.
            String file="IMG_"+DateFormat.format("yyyyMMdd_hhmmss",Calendar.getInstance(Locale.CHINA))+".jpg";
            cameraImageUri=Uri.fromFile(new File(path+file));
            Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // With EXTRA_OUTPUT the camera saves the photo to this URI. deliverArrayResult falls
            // back to this URI when the result carries no data.
            intent.putExtra(MediaStore.EXTRA_OUTPUT,cameraImageUri);
            // Request code 34 marks a photo result in onActivityResult.
            activity.startActivityForResult(intent,34);
        }else if (acceptType.contains("video")){
            Intent intent=new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY,1);//Video质量，1高，0低
            intent.putExtra("android.intent.extras.CAMERA_FACING",1);//0后置，1前置
            // MediaStore reads this limit in seconds, so a clip is capped at 3 seconds.
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 3);//控制时长
            // Request code 17 marks a video result in onActivityResult.
            activity.startActivityForResult(intent,17);
        }
    }

    /**
     * Builds the Uri array for a photo result, passes it to the waiting array callback, and then
     * clears that callback. It acts only for request code 34 when a callback is waiting, and a
     * result code other than OK delivers null. With no intent, the saved cameraImageUri is used.
     * Otherwise the intent's data URI wins over its ClipData items. For example, a null data
     * string with two clip items yields those two URIs.
     */
    public final void deliverArrayResult(int requestCode, int resultCode, Intent intent) {
        Uri[] results = null;
        if (requestCode == 34) {
            if (uploadMessageArray != null) {
                if (resultCode == Activity.RESULT_OK) {
                    if (intent == null) {
                        results = new Uri[]{cameraImageUri};
                    } else {
                        String strUri = intent.getDataString();
                        ClipData clipData = intent.getClipData();
                        Uri[] uris = null;
                        if (clipData != null) {
                            uris = new Uri[clipData.getItemCount()];
                            for (int i = 0; i < clipData.getItemCount(); i++) {
                                ClipData.Item item = clipData.getItemAt(i);
                                uris[i] = item.getUri();
                            }
                        }
                        if (strUri != null) {
                            results = new Uri[]{Uri.parse(strUri)};
                        }else {
                            // An empty result intent: the camera saved the photo at cameraImageUri.
                            results=uris != null ? uris : new Uri[]{cameraImageUri};
                        }
                    }
                }
            // The callback is answered even when results is null, so the page's input gets a reply
            // whatever the result code.
            uploadMessageArray.onReceiveValue(results);
            uploadMessageArray = null;
            }
        }

    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // Only the identity check's own pages (IdVerifyWebActivity's h5 host) get the camera or
        // microphone; any other page is refused.
        Uri origin = request.getOrigin();
        // Scheme and host must both match exactly, so plain http or any subdomain of the host is
        // denied. A matching page gets every resource it asked for.
        if ("https".equals(origin.getScheme()) && "h5.idservice.example".equals(origin.getHost())) {
            request.grant(request.getResources());
        } else {
            request.deny();
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // The callback is kept here for onActivityResult or deliverArrayResult to answer later.
        uploadMessageArray = filePathCallback;
        String[] acceptTypes = fileChooserParams.getAcceptTypes();
        for (int i = 0; i < acceptTypes.length; i++) {
            // One capture is started for each matching accept type.
            launchCapture(acceptTypes[i]);
        }
        // Neither image nor video asked for: no camera starts, so the request is cancelled at once.
        String types = Arrays.toString(acceptTypes);
        if (!types.contains("image") && !types.contains("video")) {
            uploadMessageArray = null;
            filePathCallback.onReceiveValue(null);
        }
        // Returning true tells the WebView that this client owns the request and will call
        // filePathCallback itself.
        return true;
    }


    /**
     * An OK photo result goes to deliverArrayResult when an array callback is waiting, and
     * otherwise to the single callback. An OK video result sends the intent's data URI, or null,
     * to each waiting callback. RESULT_CANCELED answers null to both callbacks. Any other result
     * code, or an unknown request code, leaves the callbacks waiting.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK) {
            Uri resultUri = null;
            switch (requestCode) {
                case 34:
                    if (uploadMessage == null && uploadMessageArray == null) {
                        return;
                    }
                    resultUri = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
                    if (uploadMessageArray != null) {
                        deliverArrayResult(requestCode, resultCode, intent);
                    } else if (uploadMessage != null) {
                        uploadMessage.onReceiveValue(resultUri);
                        uploadMessage = null;
                    }
                    break;
                case 17:
                    if (uploadMessage != null) {
                        resultUri = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
                        uploadMessage.onReceiveValue(resultUri);
                        uploadMessage = null;
                    }
                    if (uploadMessageArray != null) {
                        resultUri = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
                        // The array always holds one element, which is null when the video intent
                        // has no data.
                        uploadMessageArray.onReceiveValue(new Uri[]{resultUri});
                        uploadMessageArray = null;
                    }
                    break;
                default:
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
            if (uploadMessageArray != null) {
                uploadMessageArray.onReceiveValue(null);
                uploadMessageArray = null;
            }
        }
    }

}
