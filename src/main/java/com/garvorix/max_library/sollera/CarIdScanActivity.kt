/*
 * Runs a camera screen that captures a document image, either when the user taps capture or when a
 * TensorFlow model accepts all four corner crops of one frame, and then uploads the crop. After
 * permissions are granted, OpenCV is loaded and the JavaCameraView is enabled. startSession opens
 * the model on a background thread and sets recognizing. onCameraFrame, on the camera thread,
 * rotates portrait frames, hands capture requests to saveCapture on the main thread, and posts a
 * clone of the frame to recognizeCrops once four frames have been counted and ocrEnabled is true.
 * Corner rectangles and saveRect are computed once and reused for every later frame, and
 * loadResult or showError ends the flow through GarvoRixMax.MVRC.
 */
package com.garvorix.max_library.sollera

import android.Manifest
import android.animation.AnimatorSet
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.sollera.CardOcrData
import app.sollera.CarIdScanPresenter
import app.ui.dialog.FullImageDialog
import app.util.AppExecutors
import app.util.DialogUtils
import app.util.ImageUtils
import app.util.Logger
import app.util.OssConfig
import app.util.PermissionUtils
import org.opencv.android.BaseLoaderCallback
import org.opencv.android.LoaderCallbackInterface
import org.opencv.android.OpenCVLoader
import org.opencv.core.Rect
import com.google.gson.Gson
import com.shargoodata.tf.TensorflowUtils
import com.garvorix.max_library.R
import com.garvorix.max_library.base.BaseActivity
import com.garvorix.max_library.base.GarvoRixMax
import com.garvorix.max_library.livecheck.view.RoundHornView
import java.io.File
import org.opencv.android.CameraBridgeViewBase
import org.opencv.android.JavaCameraView
import org.opencv.android.Utils
import org.opencv.core.Core
import org.opencv.core.Mat

class CarIdScanActivity : BaseActivity<CarIdScanPresenter>() {

    val logTag = "CarIdScanActivity==";

    /**
     * Created lazily in startSession; onDestroy closes its session only if startSession ran.
     */
    lateinit var tensorflowUtils: TensorflowUtils

    /**
     * Set by startSession; recognizeCrops does nothing while it is empty, so recognition waits for
     * an open session.
     */
    var sessionCode = ""

    /**
     * Four corner squares, computed together on the first cropRegions call and reused for every
     * later frame.
     */
    lateinit var topLeftRect: Rect
    lateinit var topRightRect: Rect
    lateinit var bottomLeftRect: Rect
    lateinit var bottomRightRect: Rect
    /**
     * Preview area in frame coordinates, computed once by whichever of saveCapture or cropRegions
     * runs first.
     */
    lateinit var saveRect: Rect

    /**
     * recognizing turns on once the model session is open; captureTriggered is set by the capture
     * button and consumed by the next camera frame.
     */
    var recognizing = false
    var captureTriggered = false

    /**
     * Per-corner counts of uncertain model results already uploaded; each is capped at one, so a
     * corner uploads at most one such image while the activity lives.
     */
    @Volatile
    var firstBadCount = 0

    @Volatile
    var secondBadCount = 0

    @Volatile
    var thirdBadCount = 0

    @Volatile
    var fourthBadCount = 0


    /**
     * Written by saveCapture and attached to the result in loadResult.
     */
    var savedImagePath = ""

    //每四帧识别一次
    @Volatile
    var frameCount = 0

    /**
     * While this animation runs, camera frames are shown but neither captured nor recognized.
     */
    var animatorSet: AnimatorSet? = null

    /**
     * Cleared by the recognition task while it runs and set back afterwards; onCameraFrame posts
     * frames only while it is true.
     */
    @Volatile
    var ocrEnabled = true

    override fun onCreate(savedInstanceState: Bundle?) {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        super.onCreate(savedInstanceState)

        // Camera startup waits for permissions; everything else begins from the permission and
        // OpenCV callbacks.
        requestCameraAccess()

    }


    override fun onDestroy() {
        super.onDestroy()
        // The camera is disabled and released only if the view is found.
        if (findViewById<JavaCameraView>(R.id.cameraview) != null) {
            findViewById<JavaCameraView>(R.id.cameraview).disableView()
            findViewById<JavaCameraView>(R.id.cameraview).releaseCamera()
        }

        // Guards against closing a session that startSession never created.
        if (::tensorflowUtils.isInitialized) {
            val closeResult = tensorflowUtils.closeSession()
            Logger.debug(logTag, "释放模型资源" + closeResult)


        }
    }

    private fun requestCameraAccess() {
        requestPermissionsBase(object : PermissionUtils.PermissionCallback {
            override fun passPermissons() {
                // initDebug loads the bundled OpenCV library; if that fails, initAsync asks the
                // OpenCV Manager to load version 3.4.11 and calls initCallback later, so either
                // path ends in initCallback enabling the camera.
                if (!OpenCVLoader.initDebug()) {
                    OpenCVLoader.initAsync(
                        "3.4.11",
                        applicationContext,
                        initCallback
                    )
                } else {
                    initCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS)
                }
            }

            override fun forbitPermissons() {
                finish()
            }
        }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_car_id_scan
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.img_close).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
               finish()
            }
        })

        // Only sets a flag; the capture itself happens on the next camera frame.
        findViewById<Button>(R.id.tv_capture).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                captureTriggered = true
            }

        })

        findViewById<TextView>(R.id.tv_example).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                FullImageDialog(context).setImageRes(R.drawable.garvorix_car_ocr_ex).show()
            }
        })


        findViewById<JavaCameraView>(R.id.cameraview).setCvCameraViewListener(cameraListener)

        p?.loadModel("vrc_ocr")

    }

    /**
     * errorCode must be numeric text, because confirming converts it with toInt, which throws
     * NumberFormatException otherwise. Cancel just closes, confirm closes and reports to MVRC,
     * retry restarts from the permission request.
     */
    fun showError(errorCode: String, errorMsg: String) {
        stopLoading()
        DialogUtils.showTimeOutDialog(
            context, "错误", errorMsg,
            object : DialogUtils.DialogListener {
                override fun onCancel() {
                   finish()
                }

                override fun onConfirm() {
                    finish()

                    GarvoRixMax.MVRC?.onError(errorCode.toInt(), errorMsg)
                }

                override fun onRetry() {
                   requestCameraAccess()
                }

            }
        )
    }

    override fun createPresenter() = CarIdScanPresenter()

    /**
     * Enables the camera only on SUCCESS; other statuses are ignored without calling super, so the
     * view stays disabled.
     */
    var initCallback: BaseLoaderCallback = object : BaseLoaderCallback(this) {
        override fun onManagerConnected(status: Int) {
            when (status) {
                LoaderCallbackInterface.SUCCESS -> {
                    super.onManagerConnected(status)
                    findViewById<JavaCameraView>(R.id.cameraview).isFocusable = true
                    // enableView starts the camera only after the view is told permission was
                    // granted, so this order is needed.
                    findViewById<JavaCameraView>(R.id.cameraview).setCameraPermissionGranted()
                    findViewById<JavaCameraView>(R.id.cameraview).enableView()

                }
            }
        }
    }

    var cameraListener: CameraBridgeViewBase.CvCameraViewListener2 = object :
        CameraBridgeViewBase.CvCameraViewListener2 {
        override fun onCameraViewStopped() {
        }

        override fun onCameraViewStarted(width: Int, height: Int) {
        }


        // Runs on the camera thread for every preview frame. The returned mat is what the view
        // draws, so the preview shows the unrotated frame; rgbaCopy is the working copy for
        // capture and recognition and is released on every path.
        override fun onCameraFrame(frame: CameraBridgeViewBase.CvCameraViewFrame?): Mat {
            if (frame == null) return Mat()
            val mat = frame.rgba()
            if (mat == null) return Mat()

            val rgbaCopy = Mat()

            // Portrait frames are turned 90 degrees clockwise, so a 1280x720 frame becomes
            // 720x1280 before cropping.
            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                Core.rotate(mat, rgbaCopy, Core.ROTATE_90_CLOCKWISE)
            } else {
                mat.copyTo(rgbaCopy)
            }

            if (animatorSet?.isRunning == true) {
                rgbaCopy.release()
                return mat
            }

            // A capture request takes priority over recognition on that frame.
            if (captureTriggered) {
                captureTriggered = false
                // Cloning gives the posted work its own pixels, which it releases, apart from the
                // camera frame being returned and from rgbaCopy, which is released here.
                val frameCopy = rgbaCopy.clone()
                rgbaCopy.release()
                runOnUiThread {
                    saveCapture(frameCopy)
                    frameCopy.release()
                }
                return mat
            }

            if (recognizing) {
                frameCount++
                if (frameCount >= 4 && ocrEnabled) {
                    // The clone outlives this frame; the task releases it after recognition, and
                    // it is also the image saved when all corners pass.
                    val frameCopy = rgbaCopy.clone()
                    AppExecutors.getInstance().diskIO().execute {
                        ocrEnabled = false
                        recognizeCrops(frameCopy)
                        frameCopy.release()
                        ocrEnabled = true

                    }

                }
            }

            rgbaCopy.release()
            return mat
        }

    }


    /**
     * Runs on the main thread after a capture tap, or on the disk executor from recognizeCrops
     * when all four corners pass. Crops rgba to saveRect, writes it as a JPEG named by the current
     * millisecond time, shows it in img_carinfo and stops the preview, then uploads the file. The
     * caller releases rgba after this returns.
     */
    private fun saveCapture(rgba: Mat) {
        if (!::saveRect.isInitialized) {
            saveRect = ImageUtils.calculatePreviewRect(
                findViewById(R.id.cameraview),
                rgba
            )

        }
        // Mat(rgba, rect) is a view onto rgba's pixels, so rgba must stay alive until matToBitmap
        // copies them.
        val chopped = Mat(rgba, saveRect)
        // The bitmap matches the crop size, which matToBitmap requires.
        val captureBitmap = Bitmap.createBitmap(
            saveRect.width,
            saveRect.height,
            Bitmap.Config.ARGB_8888
        )

        Utils.matToBitmap(chopped, captureBitmap)

        savedImagePath =
            ImageUtils.saveBitmap(captureBitmap, "${System.currentTimeMillis()}.jpg")

        //暂停预览，展示图片
        runOnUiThread {
            // View changes are posted because this method can run off the main thread.
            findViewById<ImageView>(R.id.img_carinfo).setImageBitmap(captureBitmap)
            findViewById<JavaCameraView>(R.id.cameraview).disableView()
        }
        cropRegions(rgba)

        showLoading()

        p?.uploadVrc(
            "vrc_ocr_sdk", GarvoRixMax.platformNo, File(savedImagePath), "0"
        )
    }

    /**
     * Returns four submatrices of rgba in the order top-left, top-right, bottom-left,
     * bottom-right; recognizeCrops relies on that order for its index checks. They share rgba's
     * pixels, so rgba must outlive them.
     */
    private fun cropRegions(rgba: Mat): List<Mat> {
        Logger.info(logTag, "数据的大小为:w=${rgba.width()} h=${rgba.height()}")
        val showWidth = findViewById<JavaCameraView>(R.id.cameraview).width
        val showHeight = findViewById<JavaCameraView>(R.id.cameraview).height

        Logger.info(logTag, "显示的大小为:w=${showWidth} h=${showHeight}")

        //将所有的证件识别信息切割成4个图片
        val cropList = mutableListOf<Mat>()

        // Rects are computed once and reused, so they assume every later frame has the size of the
        // first.
        if (!::topLeftRect.isInitialized
                || !::topRightRect.isInitialized
                || !::bottomLeftRect.isInitialized
                || !::bottomRightRect.isInitialized
        ) {
            Logger.debug(logTag, "初始化完成")
            // Corner side is 60dp in pixels: applyDimension multiplies by the display density, so
            // a density of 3.0 gives 180.
            val size =
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f, resources.displayMetrics)
                    .toInt()

            if (!::saveRect.isInitialized) {
                saveRect = ImageUtils.calculatePreviewRect(
                    findViewById(R.id.cameraview),
                    rgba
                )

            }

            // Example: x=100, y=50, width=800, height=500 with size=180 gives a right x of 720 and a
            // bottom y of 370.
            val x1 = saveRect.x
            val y1 = saveRect.y
            val x2 = saveRect.x + saveRect.width - size
            val y2 = saveRect.y + saveRect.height - size

            topLeftRect = Rect(x1, y1, size, size)
            topRightRect = Rect(x2, y1, size, size)
            bottomLeftRect = Rect(x1, y2, size, size)
            bottomRightRect = Rect(x2, y2, size, size)

        }

        val leftTop = Mat(rgba, topLeftRect)
        val rightTop = Mat(rgba, topRightRect)
        val leftBottom = Mat(rgba, bottomLeftRect)
        val rightBottom = Mat(rgba, bottomRightRect)

        cropList.add(leftTop)
        cropList.add(rightTop)
        cropList.add(leftBottom)
        cropList.add(rightBottom)

        return cropList
    }


    /**
     * Ignores a null or empty path. recognizing is set only after openSession returns on the disk
     * executor, so onCameraFrame starts posting frames once the model is ready.
     */
    fun startSession(modelPath: String?, code: String) {
        if (modelPath == null || modelPath.isEmpty()) return

        AppExecutors.getInstance().diskIO().execute {
            sessionCode = code
            if (!::tensorflowUtils.isInitialized) {
                tensorflowUtils = TensorflowUtils()
            }
            tensorflowUtils.openSession(modelPath)
            recognizing = true
        }
    }


    /**
     * Runs on the disk executor with a clone of one frame, which the caller releases afterwards.
     * Each corner crop becomes a 100x100 bitmap, is Base64-encoded and run through the model,
     * whose output is read as two comma-separated scores. frameCount is reset at the end even
     * without a session, so counting restarts.
     */
    fun recognizeCrops(rgbaBackup: Mat) {
        if (sessionCode.isNotEmpty()) {


            //裁剪后边框特效
            val cropList = cropRegions(rgbaBackup)
            // All corners are hidden first, then re-shown one by one as they pass, on the main
            // thread, which owns the view.
            runOnUiThread {
                findViewById<RoundHornView>(R.id.rd_round).setCornerVisibility(false, false, false, false)
            }

            // Local flags, so corners lit in an earlier frame are not carried over.
            var showTopLeft = false
            var showTopRight = false
            var showBottomLeft = false
            var showBottomRight = false

            //会压缩和缩放成100*100

            var foundCorners = 0;
            // foundCorners is local, so all four corners must pass in the same frame to trigger
            // saveCapture.
            for ((index, cornerMat) in cropList.withIndex()) {
                val cornerBitmap = Bitmap.createBitmap(
                    cornerMat.width(), cornerMat.height(),
                    Bitmap.Config.ARGB_8888
                )

                Utils.matToBitmap(cornerMat, cornerBitmap)
                // The bitmap already holds the pixels, so the submatrix header can be released
                // here.
                cornerMat.release()

                val scaledBitmap = Bitmap.createScaledBitmap(cornerBitmap, 100, 100, true)

                val base64 = ImageUtils.bitmapToBase64(scaledBitmap)
                val modelResult = tensorflowUtils.runSession(base64, 1)

                Logger.debug("绿本模型", modelResult)

                val split = modelResult.split(",")

                // Outputs without exactly two parts are ignored. Example: "0.2,0.8" counts as
                // found; "0.9,0.1" is skipped since 0.1 is below 0.3; "0.6,0.4" is uncertain and
                // may be uploaded.
                if (split.size == 2) {
                    if (split[1].toFloat() > split[0].toFloat()) {
                        when (index) {
                            0 -> showTopLeft = true
                            1 -> showTopRight = true
                            2 -> showBottomLeft = true
                            3 -> showBottomRight = true
                        }
                        runOnUiThread {
                            findViewById<RoundHornView>(R.id.rd_round).setCornerVisibility(showTopLeft,
                                showTopRight,
                                showBottomLeft,
                                showBottomRight)
                        }

                        foundCorners++
                        if (foundCorners == 4) {
                            // Called on this background thread with the frame clone, which is
                            // still alive until recognizeCrops returns.
                            saveCapture(rgbaBackup)
                        }
                    } else if (split[1].toFloat() < 0.3) {
                        continue
                    } else {
                        //每个角只上传一次识别失败的图片
                        when (index) {
                            0 -> {
                                if (firstBadCount < 1) {
                                    firstBadCount++
                                } else {
                                    continue
                                }
                            }
                            1 -> {
                                if (secondBadCount < 1) {
                                    secondBadCount++
                                } else {
                                    continue
                                }
                            }
                            2 -> {
                                if (thirdBadCount < 1) {
                                    thirdBadCount++
                                } else {
                                    continue
                                }
                            }
                            3 -> {
                                if (fourthBadCount < 1) {
                                    fourthBadCount++
                                } else {
                                    continue
                                }
                            }
                            else -> {

                            }
                        }
                        // Every upload reuses the same file name, so each write replaces the
                        // previous file.
                        val imagePath =
                            ImageUtils.saveBitmap(cornerBitmap, "car_id_ocr_bad.jpg")
                        // The upload outcome is not checked; the callback is empty.
                        OssConfig.uploader.upload(File(imagePath), "carOcr") { }
                    }
                }
            }

        }

        frameCount = 0
    }


    /**
     * Stops the loading indicator, adds the path saved by saveCapture, serializes the data with
     * Gson and hands the JSON to MVRC's onSuccess if it is set; the screen closes either way.
     */
    fun loadResult(data: CardOcrData) {
        stopLoading()
        data.imgPath = savedImagePath
        GarvoRixMax.MVRC?.let {
            it.onSuccess(Gson().toJson(data))
        }
        finish()
    }
}
