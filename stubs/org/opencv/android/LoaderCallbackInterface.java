// Stand-in for OpenCV's org.opencv.android.LoaderCallbackInterface (the OpenCV Manager callback, gone
// from the served OpenCV 4.9.0): the status codes and the one call the SDK's screens use.
package org.opencv.android;

public interface LoaderCallbackInterface {
    int SUCCESS = 0;
    int INIT_FAILED = 0xff;

    void onManagerConnected(int status);
}
