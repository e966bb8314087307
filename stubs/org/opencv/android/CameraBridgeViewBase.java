// Stand-in for OpenCV's org.opencv.android.CameraBridgeViewBase. The camera is a device this host
// lacks: once the view is enabled, has the camera permission and is attached and laid out (the real
// view waits for its surface), a worker thread delivers frames to the CvCameraViewListener2, as the
// camera's preview thread does, cut from the picture file that the system property
// ocr.camera.picture names (read again when the property changes), or from a generated picture of an
// identity card's front when it is unset.
package org.opencv.android;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.core.CvType;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

public abstract class CameraBridgeViewBase extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "CameraBridge";
    public static final String PICTURE_PROPERTY = "ocr.camera.picture";
    public static final int CAMERA_ID_ANY = -1;
    /** Frames a second the worker delivers. */
    private static final int FPS = 15;

    protected int mCameraIndex = CAMERA_ID_ANY;
    private final Object mSyncObject = new Object();
    private CvCameraViewListener2 mListener;
    private boolean mEnabled;
    private boolean mCameraPermissionGranted;
    private boolean mAttached;
    private Worker mWorker;

    public CameraBridgeViewBase(Context context, int cameraId) {
        super(context);
        mCameraIndex = cameraId;
        getHolder().addCallback(this);
    }

    public CameraBridgeViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public interface CvCameraViewListener2 {
        void onCameraViewStarted(int width, int height);

        void onCameraViewStopped();

        Mat onCameraFrame(CvCameraViewFrame inputFrame);
    }

    public interface CvCameraViewFrame {
        Mat rgba();

        Mat gray();
    }

    public void setCvCameraViewListener(CvCameraViewListener2 listener) {
        mListener = listener;
    }

    public void setCameraPermissionGranted() {
        synchronized (mSyncObject) {
            mCameraPermissionGranted = true;
        }
        checkCurrentState();
    }

    public void enableView() {
        synchronized (mSyncObject) {
            mEnabled = true;
        }
        checkCurrentState();
    }

    public void disableView() {
        synchronized (mSyncObject) {
            mEnabled = false;
        }
        checkCurrentState();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        synchronized (mSyncObject) {
            mAttached = true;
        }
        checkCurrentState();
    }

    @Override
    protected void onDetachedFromWindow() {
        synchronized (mSyncObject) {
            mAttached = false;
        }
        checkCurrentState();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // As the real surface does, the frames start once the whole layout pass is over.
        post(this::checkCurrentState);
    }

    /** Opens the device behind the frames; JavaCameraView opens android.hardware.Camera. */
    protected boolean connectCamera(int width, int height) {
        return true;
    }

    protected void disconnectCamera() {
    }

    private void checkCurrentState() {
        Worker stopped = null;
        Worker started = null;
        synchronized (mSyncObject) {
            boolean run = mEnabled && mCameraPermissionGranted && mAttached && getWidth() > 0
                    && getHeight() > 0 && getVisibility() == VISIBLE;
            if (run && mWorker == null) {
                if (!OpenCVLoader.initDebug() || !connectCamera(getWidth(), getHeight())) {
                    return;
                }
                mWorker = started = new Worker();
            } else if (!run && mWorker != null) {
                stopped = mWorker;
                mWorker = null;
            }
        }
        if (started != null) {
            if (mListener != null) {
                mListener.onCameraViewStarted(started.picture.cols(), started.picture.rows());
            }
            started.start();
        }
        if (stopped != null) {
            stopped.running = false;
            if (Thread.currentThread() != stopped) {
                try {
                    stopped.join(2000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            disconnectCamera();
            if (mListener != null) {
                mListener.onCameraViewStopped();
            }
        }
    }

    /** The picture the property names, as RGBA; the generated one when unset or unreadable. */
    static Mat loadPicture(String path) {
        if (path != null && !path.isEmpty()) {
            Mat bgr = Imgcodecs.imread(path, Imgcodecs.IMREAD_COLOR);
            if (!bgr.empty()) {
                Mat rgba = new Mat();
                Imgproc.cvtColor(bgr, rgba, Imgproc.COLOR_BGR2RGBA);
                return rgba;
            }
            Log.w(TAG, "cannot read " + path + "; the generated picture is shown");
        }
        return generatedPicture();
    }

    /**
     * What the sensor of a phone held upright sees of an identity card's front laid across the
     * guide frame: a landscape 640x480 frame with the card standing on its side (the screens turn
     * frames a quarter clockwise), the portrait block and four lines of print on it.
     */
    static Mat generatedPicture() {
        Mat m = new Mat(480, 640, CvType.CV_8UC4, new Scalar(60, 60, 60, 255));
        int left = 222, top = 85, w = 195, h = 310;
        Imgproc.rectangle(m, new Point(left, top), new Point(left + w, top + h), new Scalar(235, 235, 225, 255), -1);
        Imgproc.rectangle(m, new Point(left + w * 0.2, top + h * 0.08), new Point(left + w * 0.8, top + h * 0.35),
                new Scalar(80, 80, 90, 255), -1);
        for (int i = 0; i < 4; i++) {
            double x = left + w * (0.2 + 0.15 * i);
            Imgproc.rectangle(m, new Point(x, top + h * 0.45), new Point(x + 5, top + h * 0.9), new Scalar(30, 30, 30, 255), -1);
        }
        return m;
    }

    private class Worker extends Thread implements CvCameraViewFrame {
        volatile boolean running = true;
        String path = System.getProperty(PICTURE_PROPERTY);
        Mat picture = loadPicture(path);
        private final Mat mRgba = new Mat();
        private final Mat mGray = new Mat();

        Worker() {
            super("CameraWorker");
            setDaemon(true);
        }

        @Override
        public Mat rgba() {
            picture.copyTo(mRgba);
            return mRgba;
        }

        @Override
        public Mat gray() {
            Imgproc.cvtColor(picture, mGray, Imgproc.COLOR_RGBA2GRAY);
            return mGray;
        }

        @Override
        public void run() {
            while (running) {
                String now = System.getProperty(PICTURE_PROPERTY);
                if (now == null ? path != null : !now.equals(path)) {
                    path = now;
                    picture = loadPicture(path);
                }
                CvCameraViewListener2 listener = mListener;
                try {
                    if (listener != null) {
                        listener.onCameraFrame(this);
                    }
                } catch (RuntimeException e) {
                    Log.e(TAG, "frame listener failed", e);
                }
                try {
                    Thread.sleep(1000 / FPS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
