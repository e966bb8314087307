package com.valdadex.doctor.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.valdadex.doctor.R;

import java.io.File;

/**
 * Takes a photo with the camera (request 2) or picks one from the gallery (request 3) and hands
 * its Uri to the listener; the caller forwards its onActivityResult for these requests here.
 */
public class PhotoUtils {
    public static final int REQUEST_CAMERA = 2;
    public static final int REQUEST_GALLERY = 3;
    public static final int REQUEST_CROP = 4;
    private final OnPhotoResultListener listener;
    private final int requestTag;
    private Uri captureUri;

    /** requestTag tells this picker's results apart in the caller's log; it is not a request code. */
    public PhotoUtils(OnPhotoResultListener listener, int requestTag) {
        this.listener = listener;
        this.requestTag = requestTag;
    }

    /** A new row in the shared pictures for a photo to be written to (Android 10 and later). */
    public Uri buildUri(Activity activity) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        return activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    public void takePictureWithQ(Activity activity, Uri uri) {
        captureUri = uri;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public void takePicture(Activity activity) {
        File file = new File(FileSDCardUtil.getInstance().getPublickDiskImagePicDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName()
                + activity.getString(R.string.rc_authorities_fileprovider), file);
        takePictureWithQ(activity, uri);
    }

    public void selectPicture(Activity activity) {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_GALLERY);
    }

    /** uri: where the camera wrote (null: the one this picker chose). */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, Uri uri) {
        if (resultCode != Activity.RESULT_OK) {
            listener.onPhotoCancel();
            return;
        }
        Uri result = null;
        if (requestCode == REQUEST_CAMERA) {
            result = uri != null ? uri : captureUri;
        } else if (data != null) {
            result = data.getData();
        }
        if (result == null) {
            listener.onPhotoCancel();
        } else {
            listener.onPhotoResult(result);
        }
    }

    public interface OnPhotoResultListener {
        void onPhotoResult(Uri uri);

        void onPhotoCancel();
    }
}
