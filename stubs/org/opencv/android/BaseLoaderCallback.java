// Stand-in for OpenCV's org.opencv.android.BaseLoaderCallback: the screens override
// onManagerConnected and call super for the statuses they do not handle.
package org.opencv.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public abstract class BaseLoaderCallback implements LoaderCallbackInterface {
    protected Context mAppContext;

    public BaseLoaderCallback(Context AppContext) {
        mAppContext = AppContext;
    }

    /** SUCCESS needs nothing more; a failed load closes the screen that asked for OpenCV. */
    @Override
    public void onManagerConnected(int status) {
        if (status == SUCCESS) {
            return;
        }
        Log.e("OpenCVLoader", "OpenCV could not be loaded: status " + status);
        if (mAppContext instanceof Activity) {
            ((Activity) mAppContext).finish();
        }
    }
}
