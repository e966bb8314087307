/*
 * Turns a uri into a readable local file, fetches an upload token from the backend, sends the file
 * to Qiniu storage and reports the stored file's URL through a LiveData. uploadFileByQiNiu drives
 * the whole path: it clears the result, resolves the file, posts the token request, and inside the
 * token callback starts the upload, whose completion handler posts either the URL or null. One
 * result instance is shared by every call and by getResult, so a later upload overwrites what an
 * earlier one reported. Resolving a content uri relies on getRealPathFromUri and, failing that,
 * copyToCache.
 */
package com.valdadex.doctor.manager;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.valdadex.doctor.net.SimpleNetHandler;
import com.lib.config.BaseUrlConfig;
import com.lib.net.HttpParam;
import com.lib.net.HttpTask;
import com.lib.net.callback.SimpleCallback;
import com.lib.utils.FileUtils;
import com.lib.utils.ToastUtils;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import org.json.JSONObject;

/**
 * Uploads a file to Qiniu storage and publishes the resulting URL through {@link #getResult()}.
 */
public class FileManager {
    /**
     * Reset with setValue at the start of each upload, then filled with postValue from the
     * callbacks, which may be called from any thread.
     */
    MutableLiveData<String> result = new MutableLiveData<>();
    private Context context;

    public FileManager(Context context) {
        // The application context is kept so this manager holds no reference to a short-lived
        // activity.
        this.context = context.getApplicationContext();
    }

    public LiveData<String> uploadFileByQiNiu(final Uri uri) {
        // setValue is only allowed on the main thread, so this method must be called from the main
        // thread.
        result.setValue(null);
        // For a file uri getPath is the real path; for a content uri it is usually a provider path
        // with no such file, which sends control to the lookup below.
        File uploadFile = new File(uri.getPath());
        if (!uploadFile.exists()) {
            String path = getRealPathFromUri(uri);
            // A document with no readable path (a documents provider's) is sent from a copy.
            uploadFile = path != null && new File(path).canRead() ? new File(path) : copyToCache(uri);
        }

        // The upload host is a setting (BaseUrlConfig.UPLOAD_HOST), as the API's base is.
        final UploadManager uploadManager = new UploadManager(new Configuration.Builder()
                .zone(new FixedZone(new String[]{BaseUrlConfig.UPLOAD_HOST})).useHttps(false).build());
        HttpParam param = new HttpParam("/api/base/qiniu/uploadToken").json(true).post();
        // The anonymous callback needs an effectively final reference, and uploadFile may have
        // been reassigned above.
        final File finalUploadFile = uploadFile;
        HttpTask.with(this)
                .param(param)
                .netHandle(new SimpleNetHandler())
                .request(new SimpleCallback<QiNiu>() {
                    @Override
                    public void onSuccess(QiNiu data, Map<String, String> headers) {
                        super.onSuccess(data, headers);
                        String token = data.token;
                        String baseUrl = data.url;

                        // The object key is "cyhospital_", the current milliseconds, then whatever
                        // FileUtils derives from the path; the milliseconds keep keys from
                        // separate uploads apart.
                        String fileName = "cyhospital_" + System.currentTimeMillis() + FileUtils.getFileNameWithSuffix(finalUploadFile.getPath());
                        // The final null means no upload options; the key handed back to complete
                        // is the one used to build the URL.
                        uploadManager.put(finalUploadFile, fileName, token, new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject response) {
                                if (info.isOK()) {
                                    try {
                                        // With url "host" from the token response and key
                                        // "cyhospital_123a.jpg", observers receive
                                        // "host/cyhospital_123a.jpg".
                                        String fileUrl = baseUrl + "/" + key;
                                        result.postValue(fileUrl);
                                    } catch (Exception e) {

                                    }
                                } else {
                                    // Null tells observers the upload failed, and the toast shows
                                    // the status code and error text.
                                    result.postValue(null);
                                    ToastUtils.showToast(info.statusCode + ":" + info.error);
                                }
                            }
                        }, null);
                    }

                    @Override
                    public void onError(com.lib.net.error.Error error, Map<String, String> responseHeaders) {
                        super.onError(error, responseHeaders);
                        // Only a toast here: the result keeps the null set at the start, and no
                        // upload is attempted.
                        ToastUtils.showToast(error.getMessage());
                    }
                });
        return result;
    }

    public MutableLiveData<String> getResult() {
        return result;
    }

    /**
     * Reads the MediaStore DATA column for the uri and returns the path from its first row, or
     * null when there is none.
     */
    public String getRealPathFromUri(Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            // No cursor, no row or no such column: the uri has no file path.
            if (cursor == null || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0 || !cursor.moveToFirst()) {
                return null;
            }
            // This cannot throw, because the column's presence was checked above.
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            return cursor.getString(column_index);
        } finally {
            // Closing in finally releases the cursor on both the null return and the normal
            // return.
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    /**
     * Copies what the uri holds into the cache folder, for a document that has no file path.
     */
    private File copyToCache(Uri uri) {
        // Each copy gets a millisecond-based name in the cache folder, and this class never
        // deletes it.
        File copy = new File(context.getCacheDir(), "upload_" + System.currentTimeMillis());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int n;
            // A null stream skips the loop, so the caller gets an empty file.
            while (in != null && (n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // Left empty or missing: the upload then reports the failure.
        }
        // The file is returned even when copying failed partway.
        return copy;
    }

    /**
     * Shape of the token response handed to onSuccess: token authorises the upload and url is the
     * base joined to the returned key.
     */
    class QiNiu {
        String token;
        String url;
    }
}
