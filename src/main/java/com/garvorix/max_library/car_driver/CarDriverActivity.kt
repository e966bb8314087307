/*
 * Captures one side of a driving licence from the live camera preview and passes it on for
 * recognition. After permissions are granted, OpenCV is loaded and its callback enables the camera
 * view. Each frame then reaches the frame listener, which computes the crop rectangle once and,
 * after a button press, hands a copy of the frame to a background task. detectVehicle crops that
 * copy, saves it as a JPEG, encodes it as Base64 and sends both with captureType. The capturing
 * flag and cropRegion are touched by click listeners, the frame callback and the background task.
 */
package com.garvorix.max_library.car_driver

import android.Manifest.permission
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.cardriver.CarDriverPresenter
import app.ui.dialog.FullImageDialog
import app.util.AppExecutors
import app.util.DialogUtils
import app.util.ImageUtils
import app.util.Logger
import app.util.PermissionUtils
import app.util.ScanAnimations
import org.opencv.android.BaseLoaderCallback
import org.opencv.android.LoaderCallbackInterface
import org.opencv.android.OpenCVLoader
import org.opencv.core.Rect
import com.shargoodata.tf.TensorflowUtils
import com.garvorix.max_library.R
import com.garvorix.max_library.base.BaseActivity
import com.garvorix.max_library.base.GarvoRixMax
import com.garvorix.max_library.view.TextJavaCamerView
import java.io.File
import java.util.concurrent.atomic.AtomicReference
import org.opencv.android.CameraBridgeViewBase
import org.opencv.android.Utils
import org.opencv.core.Core
import org.opencv.core.Mat

class CarDriverActivity : BaseActivity<CarDriverPresenter>() {

    var captureType: Int = -1 //0 前页 1 后页
    var frameCount = 0//帧数计数器
    private var scanAnimation: Animation? = null //扫描线动画

    var capturing: Boolean = false //是否正在截取图片
    var cropRegion: Rect? = null //裁剪区域

    private lateinit var tensorflowUtils: TensorflowUtils

    val tag = "DrivingActivity"

    /**
     * Both branches of passPermissons use this same callback: initAsync calls it once loading
     * ends, and a successful initDebug calls it directly with SUCCESS.
     */
    private var loaderCallbackRef: AtomicReference<BaseLoaderCallback> = AtomicReference(object : BaseLoaderCallback(this) {
        override fun onManagerConnected(status: Int) {
            // Only status 0 sets up the camera view, but every status is still passed on to
            // super.onManagerConnected.
            when (status) {
                LoaderCallbackInterface.SUCCESS -> {
                    findViewById<TextJavaCamerView>(R.id.cameraview).isFocusable = true
                    findViewById<TextJavaCamerView>(R.id.cameraview).setCameraPermissionGranted()
                    findViewById<TextJavaCamerView>(R.id.cameraview).enableView()
                }
            }
            super.onManagerConnected(status)
        }
    })
    private val frameListenerRef = AtomicReference<CameraBridgeViewBase.CvCameraViewListener2>(object : CameraBridgeViewBase.CvCameraViewListener2 {
        override fun onCameraViewStarted(width: Int, height: Int) {
        }

        override fun onCameraViewStopped() {
        }

        // Returns the unrotated rgba frame for display, while the separate detectMat serves
        // cropping and capture and is released on every frame.
        override fun onCameraFrame(inputFrame: CameraBridgeViewBase.CvCameraViewFrame?): Mat {
            frameCount++
            val rgba = inputFrame?.rgba() ?: return Mat()
            //如果是竖屏将模型旋转90度
            val detectMat = Mat()
            // detectMat is always its own Mat, either a rotated copy or a plain copy, so releasing
            // it below never touches the frame returned for display.
            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
            //竖屏状态
                Core.rotate(rgba, detectMat, Core.ROTATE_90_CLOCKWISE)
            else
                rgba.copyTo(detectMat)
            // The crop rectangle is computed from the first frame only, then reused by every later
            // capture.
            if (cropRegion == null) {
                cropRegion = ImageUtils.calculatePreviewRect(
                    findViewById<View>(R.id.ll_content),
                    detectMat
                )
            }
            // Clearing the flag at once means one button press yields exactly one captured frame,
            // even though frames keep arriving.
            if (capturing) {
                capturing = false
                // The clone, taken before detectMat is released below, gives the background
                // task its own Mat, which detectVehicle releases.
                val vehicleMat = detectMat.clone()
                AppExecutors.instance.diskIO.execute {
                    detectVehicle(vehicleMat)
                }
            }
            detectMat.release()
            return rgba
        }
    })

    fun requestPermissions() {
        requestPermissionsBase(
            object : PermissionUtils.PermissionCallback {
                override fun forbitPermissons() {
                    finish()
                }

                override fun passPermissons() {
                    // initDebug tries the OpenCV library packaged with the app; only if that fails
                    // is the library loaded asynchronously, with the result reported to the
                    // callback.
                    if (!OpenCVLoader.initDebug()) {
                        OpenCVLoader.initAsync(
                            "3.4.11",
                            applicationContext,
                            loaderCallbackRef.get()
                        )
                    } else loaderCallbackRef.get()?.onManagerConnected(LoaderCallbackInterface.SUCCESS)
                }
            },
            permission.CAMERA,
            permission.WRITE_EXTERNAL_STORAGE,
            permission.READ_EXTERNAL_STORAGE,
            permission.CAMERA
        )
    }

    /**
     * Stops frame delivery from the camera view and the scan-line animation when the screen is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        findViewById<TextJavaCamerView>(R.id.cameraview)?.disableView()
        scanAnimation?.cancel()
        Logger.debug(tag, "页面销毁")
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_driver
    }

    /**
     * Delivers the JSON to the carDriver callback if one is set, and closes the screen either way.
     */
    fun returnResult(jsonData: String) {
        GarvoRixMax.carDriver?.onSuccess(jsonData)
        finish()
    }

    override fun createPresenter(): CarDriverPresenter {
        return CarDriverPresenter()
    }

    override fun initView(savedInstanceState: Bundle?) {
        requestPermissions()
        scanAnimation = ScanAnimations.factory.createScanAnimation(
            findViewById<ImageView>(R.id.iv_scan_line),
            4000
        )

        // captureType 0 marks the front page and 1 the back, and is later sent as the text "0" or
        // "1".
        findViewById<Button>(R.id.btn_capt).setOnClickListener {
            capturing = true
            captureType = 0
        }
        findViewById<Button>(R.id.btn_capt_back).setOnClickListener {
            capturing = true
            captureType = 1
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_example).setOnClickListener {
            FullImageDialog(context)
                .setImageRes(R.drawable.garvorix_car_driving_ex)
                .show()
        }
        // Registers the frame listener, although frames only start once the OpenCV callback
        // enables the view.
        findViewById<TextJavaCamerView>(R.id.cameraview).setCvCameraViewListener(frameListenerRef.get())
    }

    /**
     * Runs on the diskIO executor and owns detectMat, releasing it in finally whether or not the
     * steps succeed.
     */
    private fun detectVehicle(detectMat: Mat) {
        try {
            // The TensorflowUtils instance is created on first use and kept, but a session is
            // opened and closed on every capture.
            if (!::tensorflowUtils.isInitialized) tensorflowUtils = TensorflowUtils()
            val result = tensorflowUtils.openSession("${externalCacheDir?.absolutePath}${File.separator}vehicle_detect.pb")
            Logger.info(tag, "第一个模型(驾驶证检测)加载结果为:$result")
            // This Mat is a region view onto detectMat's data, not a copy, so it must be used
            // before detectMat is released in finally.
            val roiMat = Mat(detectMat, cropRegion)
            val rotateBitmap = Bitmap.createBitmap(roiMat.width(), roiMat.height(), Bitmap.Config.ARGB_8888)
            Utils.matToBitmap(roiMat, rotateBitmap)
            // The file name is the current time in milliseconds plus .jpg, so captures made at
            // different moments get distinct names.
            val imagePath = ImageUtils.saveBitmap(rotateBitmap, "${System.currentTimeMillis()}.jpg")
            val imageBase64 = ImageUtils.bitmapToBase64(rotateBitmap)

            // The saved path and the Base64 text describe the same cropped bitmap.
            p.recognizeDrivingLicense(imagePath, imageBase64, captureType.toString())
        } finally {
            tensorflowUtils.closeSession()
            detectMat.release()
        }
    }

    /**
     * Confirm and cancel both close the screen, while retry runs the permission request and OpenCV
     * start-up again.
     */
    fun showError(content: String) {
        DialogUtils.showTimeOutDialog(
            context, "错误", content,
            object : DialogUtils.DialogListener {
                override fun onConfirm() {
                    finish()
                }

                override fun onCancel() {
                    finish()
                }

                override fun onRetry() {
                    requestPermissions()
                }
            }
        )
    }
}
