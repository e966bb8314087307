// Stand-in for OpenCV's org.opencv.android.OpenCVLoader: loads the desktop OpenCV natives that the
// served org.openpnp:opencv jar carries (Linux x86_64 and ARMv8) instead of Android's libopencv_java.
package org.opencv.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class OpenCVLoader {
    private static boolean loaded;

    /** Loads the natives once per class loader; false when they cannot be loaded here. */
    public static synchronized boolean initDebug() {
        if (!loaded) {
            try {
                nu.pattern.OpenCV.loadLocally();
                loaded = true;
            } catch (Throwable e) {
                Log.e("OpenCVLoader", "cannot load the OpenCV natives", e);
            }
        }
        return loaded;
    }

    /** Loads as initDebug does and reports the status to the callback on the main thread. */
    public static boolean initAsync(String version, Context appContext, LoaderCallbackInterface callback) {
        final int status = initDebug() ? LoaderCallbackInterface.SUCCESS : LoaderCallbackInterface.INIT_FAILED;
        new Handler(Looper.getMainLooper()).post(() -> callback.onManagerConnected(status));
        return true;
    }
}
