package app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garvorix.max_library.bean.ModelDataBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import app.starter.ActivityStarterFactory;

/**
 * Downloads the model files the OCR server lists into the app's external cache (where the screens
 * open them), one after another on the network pool, and tells the listener on the main thread
 * about each model that is ready: its local path, or null when it could not be fetched, and its
 * product code. A file already there under the same version is not fetched again.
 */
public class ModelDownloadHelper {
    public static final String TAG = "ModelDownloadHelper";
    public ModelReadyListener listener;
    public Context context;
    public Handler handler = new Handler(Looper.getMainLooper());

    public interface ModelReadyListener {
        void onModelReady(String localModelPath, String productCode);
    }

    public ModelDownloadHelper() {
        this(null, null);
    }

    public ModelDownloadHelper(ModelReadyListener listener, Context context) {
        this.listener = listener;
        this.context = context != null ? context : ActivityStarterFactory.appContext;
    }

    public void downloadModels(final List<ModelDataBean> models) {
        if (models == null || context == null) {
            return;
        }
        final File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        AppExecutors.getInstance().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                for (ModelDataBean model : models) {
                    if (model != null) {
                        report(download(model, dir), model.getProductCode());
                    }
                }
            }
        });
    }

    /**
     * One download at a time across helpers, so a screen asking for a model the pre-fetch is still
     * writing waits for it and then finds it there.
     */
    public static synchronized String download(ModelDataBean model, File dir) {
        File file = new File(dir, model.getFileName());
        File version = new File(dir, model.getFileName() + ".version");
        try {
            if (file.exists() && version.exists()) {
                try (InputStream in = new FileInputStream(version)) {
                    if (model.getVersion().equals(new String(MainThreadUtils.readAll(in), "UTF-8"))) {
                        return file.getAbsolutePath();
                    }
                }
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(model.getUrl()).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(60000);
            File part = new File(dir, model.getFileName() + ".part");
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new java.io.IOException("HTTP " + connection.getResponseCode());
                }
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    out.write(MainThreadUtils.readAll(in));
                }
            } finally {
                connection.disconnect();
            }
            if (!part.renameTo(file) && !(file.delete() && part.renameTo(file))) {
                throw new java.io.IOException("cannot write " + file);
            }
            try (OutputStream out = new FileOutputStream(version)) {
                out.write(model.getVersion().getBytes("UTF-8"));
            }
            Logger.log(TAG, "model " + model.getFileName() + " " + model.getVersion() + " downloaded");
            return file.getAbsolutePath();
        } catch (Exception e) {
            Logger.log(TAG, "model " + model.getFileName() + " failed: " + e);
            return null;
        }
    }

    public void report(final String path, final String productCode) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onModelReady(path, productCode);
            }
        });
    }
}
