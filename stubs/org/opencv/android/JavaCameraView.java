// Stand-in for OpenCV's org.opencv.android.JavaCameraView (see CameraBridgeViewBase for the frames).
// It opens android.hardware.Camera for the screens that drive the flash through mCamera, and carries
// the two members the SDK's own copy of this view added, under the names its callers use.
package org.opencv.android;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;

public class JavaCameraView extends CameraBridgeViewBase {
    public Camera mCamera;

    public JavaCameraView(Context context, int cameraId) {
        super(context, cameraId);
    }

    public JavaCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean connectCamera(int width, int height) {
        try {
            mCamera = mCameraIndex == CAMERA_ID_ANY ? Camera.open() : Camera.open(mCameraIndex);
            // A camera opens with its flash off.
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(parameters);
        } catch (RuntimeException e) {
            Log.w("JavaCameraView", "no camera to open", e);
        }
        return true;
    }

    @Override
    protected void disconnectCamera() {
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }

    /** The torch switch: on lights the flash for the preview, off puts it out. */
    public void setTorch(boolean on) {
        if (mCamera == null) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        mCamera.setParameters(parameters);
    }

    /** The release the screens call as they are destroyed: no more frames, the camera freed. */
    public void releaseCamera() {
        disableView();
    }
}
