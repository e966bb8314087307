/*
 * Shows a live OpenCV camera preview full screen and keeps the screen on. The camera view is found
 * in onCreate and enabled from onResume once the OpenCV native library is available, either loaded
 * statically or through the asynchronous loader callback. onPause and onDestroy disable it again.
 * Each frame is returned unchanged as RGBA, so nothing is processed.
 */
package com.garvorix.max_library.livecheck;

import android.os.Bundle;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.garvorix.max_library.R;

import java.util.Collections;
import java.util.List;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.CameraActivity;
import org.opencv.android.CameraBridgeViewBase;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.Mat;

public class Tutorial1Activity extends CameraActivity implements CameraBridgeViewBase.CvCameraViewListener2 {

    public CameraBridgeViewBase cameraView;

    public BaseLoaderCallback loaderCallback = new BaseLoaderCallback(this) {

        @Override
        public void onManagerConnected(int status) {
            // Only SUCCESS enables the view; any other status goes to BaseLoaderCallback's default
            // handling.
            switch (status) {
                case LoaderCallbackInterface.SUCCESS:
                    cameraView.enableView();
                    break;
                default:
                    super.onManagerConnected(status);
                    break;
            }
        }
    };

    public Tutorial1Activity() {
        String message = "Instantiated new " + Tutorial1Activity.class;
    }

    @Override
    public List<? extends CameraBridgeViewBase> getCameraViewList() {
        // Gives CameraActivity the one camera view it works with.
        return Collections.singletonList(cameraView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.setContentView(R.layout.tutorial1_surface_view);
        // This must be set here, before onResume, because the loader callback enables this view.
        this.cameraView = this.findViewById(R.id.tutorial1_activity_java_surface_view);
        this.cameraView.setVisibility(SurfaceView.VISIBLE);
        this.cameraView.setCvCameraViewListener(this);
    }

    public void onDestroy() {
        super.onDestroy();
        if (this.cameraView != null) {
            this.cameraView.disableView();
        }

    }

    public void onPause() {
        super.onPause();
        if (this.cameraView != null) {
            this.cameraView.disableView();
        }

    }

    public void onResume() {
        super.onResume();
        // initDebug tries to load the bundled native library. If that fails, the asynchronous
        // loader is asked instead, and it reports back through loaderCallback.
        if (!OpenCVLoader.initDebug()) {
            OpenCVLoader.initAsync("3.0.0", this, this.loaderCallback);
        } else {
            this.loaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        }

    }

    public void onCameraViewStopped() {
    }

    public void onCameraViewStarted(int width, int height) {
    }

    @Override
    public Mat onCameraFrame(CameraBridgeViewBase.CvCameraViewFrame inputFrame) {
        return inputFrame.rgba();
    }
}
