/*
 * Scans a car plate from an OpenCV camera preview and reports it through
 * GarvoRixMax.carPlateLinstener. Camera frames arrive on the camera thread, are turned upright in
 * portrait, and are handed to the disk executor either right away on a manual capture or every
 * tenth frame once the model is ready. recognizePlate runs the TensorFlow session on a centre crop
 * and accepts a frame only after confidence, corner-position, edge-length and tilt checks;
 * accepted or captured crops go to saveCapturedPlate, which stops the preview and passes the saved
 * file to the presenter. The camera starts only after permissions are granted and OpenCV's native
 * library is loaded, and recognition stays off until loadModel sets modelReady.
 */
package com.garvorix.max_library.car_plate

import android.Manifest
import android.content.res.Configuration
import android.graphics.Bitmap
import android.hardware.Camera
import android.os.Bundle
import android.view.animation.Animation
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import org.opencv.android.BaseLoaderCallback
import org.opencv.android.LoaderCallbackInterface
import org.opencv.android.OpenCVLoader
import org.opencv.core.Rect

import com.shargoodata.tf.TensorflowUtils
import com.garvorix.max_library.R
import com.garvorix.max_library.base.BaseActivity
import com.garvorix.max_library.base.GarvoRixMax
import com.garvorix.max_library.view.RectView

import app.carplate.CarPlatePresenter
import app.ui.dialog.MessageDialog
import app.util.AppExecutors
import app.util.ImageUtils
import app.util.Logger
import app.util.OssConfig
import app.util.PermissionUtils
import app.util.ScanAnimations

import java.io.File

import kotlin.math.pow
import kotlin.math.sqrt

import org.json.JSONObject
import org.opencv.android.CameraBridgeViewBase
import org.opencv.android.JavaCameraView
import org.opencv.android.Utils
import org.opencv.core.Core
import org.opencv.core.Mat

class CarPlateActivity : BaseActivity<CarPlatePresenter>() {

    private val logTag = "CarVinActivity"

    /**
     * Path of the last saved crop, written by saveCapturedPlate and returned as "img" by
     * finishWithResult; it stays empty until a crop has been saved.
     */
    private var imagePath = ""

    override fun createPresenter(): CarPlatePresenter {
        return CarPlatePresenter()
    }

    /**
     * Runs when OpenCV is loaded, either from the async loader or directly from
     * requestCameraPermissions; statuses other than SUCCESS are ignored, so the view is never
     * enabled for them.
     */
    private val cameraStateListener: BaseLoaderCallback =
        object : BaseLoaderCallback(this@CarPlateActivity) {
            override fun onManagerConnected(status: Int) {
                // 0 表示 OpenCV 加载成功
                if (status == LoaderCallbackInterface.SUCCESS) {
                    findViewById<JavaCameraView>(R.id.camera).let {
                        if (it.isFocusable) {
                            // return@let only leaves the let block, so an already focusable view
                            // still gets the permission flag set and is enabled below.
                            return@let
                        }
                        it.isFocusable = true
                    }
                    findViewById<JavaCameraView>(R.id.camera).setCameraPermissionGranted()
                    findViewById<JavaCameraView>(R.id.camera).enableView()
                    super.onManagerConnected(status)
                }
            }
        }
    private var modelCode: String? = null
    /**
     * Set on the disk thread by loadModel and read on the camera thread; while false, no frame is
     * sent for recognition.
     */
    private var modelReady: Boolean = false
    /**
     * 摄像头事件回调
     */
    private val cameraFrameListener: CameraBridgeViewBase.CvCameraViewListener2 = object :
        CameraBridgeViewBase.CvCameraViewListener2 {
        override fun onCameraViewStopped() {
        }

        override fun onCameraFrame(inputFrame: CameraBridgeViewBase.CvCameraViewFrame?): Mat {
            // The preview always gets the unmodified frame back; outputFrame is filled from data
            // for the background work (turned in portrait), which releases it after use.
            inputFrame?.rgba()?.let { data ->
                val outputFrame = Mat()
                if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    Core.rotate(data, outputFrame, Core.ROTATE_90_CLOCKWISE)
                } else {
                    data.copyTo(outputFrame)
                }
                // A manual capture takes precedence: that frame is saved without any model checks
                // and does not advance frameCount.
                if (captureRequested) {
                    captureRequested = false
                    AppExecutors.getInstance().diskIO().execute {
                        saveCapturedPlate(outputFrame)
                        outputFrame.release()
                    }
                    return data
                }
                // frameCount goes 1 to 9 with each frame released, and the tenth is sent when the
                // model is ready; until then the count keeps climbing past 10, so the first frame
                // after modelReady turns true is sent at once.
                frameCount += 1
                if (frameCount >= 10 && modelReady) {
                    AppExecutors.getInstance().diskIO().execute {
                        recognizePlate(outputFrame)
                        outputFrame.release()
                    }
                    frameCount = 0
                } else {
                    outputFrame.release()
                }
                return data
            }
            // A null frame gives the preview an empty Mat.
            return Mat()
        }


        override fun onCameraViewStarted(width: Int, height: Int) {
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // tensorflowUtils exists only after loadModel has run, so the session is closed only in
        // that case.
        if (::tensorflowUtils.isInitialized) {
            val closeResult = tensorflowUtils.closeSession()
            Logger.info(logTag, "关闭模型$closeResult")
        }
        //释放资源
        Logger.debug("页面销毁", "页面销毁")
        findViewById<JavaCameraView>(R.id.camera).let {
            it.releaseCamera()
        }
        scanAnimation?.cancel()
    }

    override fun onPause() {
        super.onPause()
        // Only the flash icon and label are reset to off here; the torch itself is not switched.
        findViewById<ImageView>(R.id.iv_flash).setImageResource(R.mipmap.shargoo_close_flash)
        findViewById<TextView>(R.id.tv_flash).setTextColor(resources.getColor(R.color.garvorix_white))
    }

    /**
     * 初始化相机参数
     */
    private fun initCamera() {
        findViewById<JavaCameraView>(R.id.camera).setCvCameraViewListener(cameraFrameListener)
        requestCameraPermissions()
    }

    /**
     * Also used by the retry button in showErrorDialog; if permission is refused the activity
     * finishes.
     */
    private fun requestCameraPermissions() {
        requestPermissionsBase(object : PermissionUtils.PermissionCallback {
            override fun passPermissons() {

                //要使用opencv，必须让Manager初始化OpenCV的本机库。
                if (!OpenCVLoader.initDebug()) {
                    // The bundled native library could not be loaded, so the OpenCV Manager is
                    // asked to load it asynchronously and calls cameraStateListener when done.
                    OpenCVLoader.initAsync("3.4.11", applicationContext, cameraStateListener)
                } else {
                    cameraStateListener.onManagerConnected(LoaderCallbackInterface.SUCCESS)
                }
            }

            override fun forbitPermissons() {
                finish()
            }
        }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /**
     * Whether to switch on depends on the camera's current flash mode: only FLASH_MODE_OFF turns
     * the torch on, and any other mode, or no open camera, turns it off and shows the off icon.
     */
    fun toggleFlash() {
        findViewById<JavaCameraView>(R.id.camera).let { camera ->
            if (camera.mCamera != null) {
                camera.mCamera.let { camera ->
                    val flashParams = camera.parameters
                    if (flashParams.getFlashMode() == Camera.Parameters.FLASH_MODE_OFF) {
                        findViewById<JavaCameraView>(R.id.camera).setTorch(true)
                        findViewById<ImageView>(R.id.iv_flash).setImageResource(R.mipmap.shargoo_open_flash)
                        findViewById<TextView>(R.id.tv_flash).setTextColor(resources.getColor(R.color.garvorix_title_blue))
                    } else {
                        findViewById<JavaCameraView>(R.id.camera).setTorch(false)
                        findViewById<ImageView>(R.id.iv_flash).setImageResource(R.mipmap.shargoo_close_flash)
                        findViewById<TextView>(R.id.tv_flash).setTextColor(resources.getColor(R.color.garvorix_white))
                    }
                }
            } else {
                findViewById<JavaCameraView>(R.id.camera).setTorch(false)
                findViewById<ImageView>(R.id.iv_flash).setImageResource(R.mipmap.shargoo_close_flash)
                findViewById<TextView>(R.id.tv_flash).setTextColor(resources.getColor(R.color.garvorix_white))
            }
        }
    }

    /**
     * Both are created on first use by cropPlate from the first frame it receives, then reused for
     * every later crop.
     */
    private lateinit var plateRect: Rect
    private lateinit var plateBitmap: Bitmap
    private var frameCount = 0

    /**
     * Shared between the disk thread in saveBadPlate and the upload callback, hence volatile.
     */
    @Volatile
    var badSampleUploadCount = 0

    /**
     * Set on the UI thread by the capture button and cleared on the camera thread by the first
     * frame that sees it.
     */
    @Volatile
    var captureRequested = false

    private lateinit var tensorflowUtils: TensorflowUtils




    private var scanAnimation: Animation? = null

    /**
     * badSampleUploadCount keeps this to one upload at a time; a successful upload leaves it at 1,
     * so later bad plates in this activity are skipped, while a failed upload lowers it again
     * (never below 0) so another may be sent.
     */
    private fun saveBadPlate(mat: Mat) {
        if (badSampleUploadCount >= 1) {
            return
        }
        badSampleUploadCount++
        cropPlate(mat)
        val savePath = ImageUtils.saveBitmap(plateBitmap, "car_plate_bad.jpg")
        OssConfig.uploader.upload(File(savePath), "plate") { success ->
            if (!success) {
                badSampleUploadCount--
                badSampleUploadCount = if (badSampleUploadCount < 0) 0 else badSampleUploadCount
            }
        }
    }

    /**
     * Runs on the disk thread. The model output must be nine comma-separated numbers: eight corner
     * coordinates followed by a confidence score.
     */
    private fun recognizePlate(mat: Mat) {
        cropPlate(mat)
        // The crop is scaled to 192x64 and sent to the session as base64.
        val scaledBitmap = Bitmap.createScaledBitmap(plateBitmap, 192, 64, true)
        val base64 = ImageUtils.bitmapToBase64(scaledBitmap)
        val modelResult = tensorflowUtils.runSession(base64, 2)
        val res = modelResult.split(",")
        if (res.size != 9) {
            Logger.info(logTag, "图片不符合要求")
            return
        }
        // Scores below 0.95 are rejected; a score between 0.75 and 0.95, for example 0.8, is also
        // sent as a bad sample, while 0.5 is only logged.
        if (res[8].toFloat() < 0.95) {
            Logger.info(logTag, "图片不是车牌")
            if (res[8].toFloat() < 0.95 && res[8].toFloat() > 0.75) {
                saveBadPlate(mat)
            }
            return
        }

        // Rejects plates that are too narrow: for example, res[2] 0.55 minus res[0] 0.4 gives
        // 0.15, below 0.2, so the frame is dropped.
        if (res[2].toFloat() - res[0].toFloat() < 0.2 || res[4].toFloat() - res[6].toFloat() < 0.2) {
            Logger.info(logTag, "图片占比不够")
            return
        }
        val values: FloatArray = FloatArray(res.size)
        for (i in res.indices) {
            values[i] = res[i].toFloat()
        }
        // 检测四个点
        if (values[0] > 0.1 && values[1] > 0.1 && values[0] < 0.6 && values[1] < 0.5 && values[2] > 0.4 && values[3] > 0.1 && values[2] < 0.9 && values[3] < 0.5 && values[4] > 0.4 && values[5] > 0.5 && values[4] < 0.9 && values[5] < 0.9 && values[6] > 0.1 && values[7] > 0.5 && values[6] < 0.6 && values[7] < 0.9) {}
        else{
            return
        }
        // topEdge is the distance between the first two corners and bottomEdge the distance
        // between the last two; both must exceed 0.15.
        val topEdge: Double = sqrt(
            (values[2] - values[0]).toDouble().pow(2.0) + (values[3] - values[1]).toDouble().pow(2.0)
        )
        val bottomEdge: Double = sqrt(
            (values[5] - values[7]).toDouble().pow(2.0) + (values[4] - values[6]).toDouble().pow(2.0)
        )
        // 检测边长是否合理
        if (topEdge > 0.15 && bottomEdge > 0.15) {}
        else{
            return
        }
        // The right side (corners two and three) divided by the top edge, then by 3. For example,
        // side 0.3 and top 0.5 give 0.6 / 3 = 0.2, which lies inside 0.17 to 0.4, so the frame is
        // accepted.
        val sideToTopRatio: Double = sqrt(
            (values[3] - values[5]).toDouble().pow(2.0) + (values[2] - values[4]).toDouble().pow(2.0)
        ) / sqrt(
            (values[2] - values[0]).toDouble().pow(2.0) + (values[3] - values[1]).toDouble().pow(2.0)
        ) / 3
        // 检测图片倾斜
        if (sideToTopRatio < 0.4 && sideToTopRatio > 0.17) {
            Logger.info(logTag, "图片符合要求")
            // saveCapturedPlate disables the camera view, so recognition stops after the first
            // accepted frame.
            saveCapturedPlate(mat)
        }
    }

    fun loadModel(modelPath: String?, code: String) {
        // A null or empty path is ignored and modelReady stays false.
        if (modelPath == null || modelPath.isEmpty()) {
            return
        }
        AppExecutors.getInstance().diskIO().execute {
            this.modelCode = code
            Logger.warn(logTag, "开始加载模型～")
            val startTime = System.currentTimeMillis()
            if (!::tensorflowUtils.isInitialized) {
                tensorflowUtils = TensorflowUtils()
            }
            // Any openSession result other than 0 or 1 leaves modelReady false, so frames are
            // never recognized. An existing TensorflowUtils is reused.
            val initResult = tensorflowUtils.openSession(modelPath)
            Logger.info("模型文件", "初始化结果为: $initResult")
            if (initResult == 0 || initResult == 1) {
                modelReady = true
            }
            val endTime = System.currentTimeMillis()
            // The load time is logged in whole seconds because of Long division.
            Logger.warn(
                logTag,
                "加载模型结束～,耗时" + (endTime - startTime) / 1000 + "s"
            )
        }

    }

    /**
     * Copies the plate's crop of the frame into plateBitmap. The crop rectangle and the bitmap are
     * sized from the first frame (recognized or captured) and reused; matToBitmap needs a bitmap of
     * exactly the crop size.
     */
    private fun cropPlate(mat: Mat) {
        if (!::plateRect.isInitialized) {
            plateRect = ImageUtils.computeCenterRect(findViewById<JavaCameraView>(R.id.camera), findViewById<RectView>(R.id.iv_round), mat)
            plateBitmap = Bitmap.createBitmap(plateRect.width, plateRect.height, Bitmap.Config.ARGB_8888)
        }
        // Mat(mat, plateRect) is a region of the frame, released here after matToBitmap has copied
        // it into plateBitmap.
        val plateMat = Mat(mat, plateRect)
        Utils.matToBitmap(plateMat, plateBitmap)
        plateMat.release()
    }

    /**
     * Called on the disk thread from both the capture path and recognizePlate. The timestamp in
     * the file name keeps each save separate.
     */
    private fun saveCapturedPlate(mat: Mat) {
        cropPlate(mat)
        imagePath = ImageUtils.saveBitmap(plateBitmap, "car_plate_${System.currentTimeMillis()}.jpg")
        findViewById<JavaCameraView>(R.id.camera).disableView()
        getP().recognizePlate(imagePath)
    }

    fun finishWithResult(jsonData: String) {
        // Adds type "1" and the saved image path to the presenter's JSON; a jsonData string that
        // is not a JSON object makes JSONObject throw.
        val json = JSONObject(jsonData).put("type","1").put("img", imagePath)
        GarvoRixMax.carPlateLinstener?.onSuccess(json.toString())
        finish()
    }

    fun showErrorDialog(errorcode: String, errorMsg: String) {
        MessageDialog.DialogBuilder(this)
            .setCancelable(false)
            .setTitle(errorMsg)
            .setCancelButton("取消") { dialog ->
                dialog.dismiss()
                finish()
            }
            .setYesButton("重试") { dialog ->
                dialog.dismiss()
                // Retrying runs the permission and OpenCV steps again, and their success callback
                // re-enables the camera view that saveCapturedPlate disabled.
                requestCameraPermissions()
            }
            .show()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_carp_plate
    }

    override fun initView(savedInstanceState: Bundle?) {
        initCamera()

        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            finish()
        }
        findViewById<Button>(R.id.btn_capat).setOnClickListener {
            // The next camera frame sees this flag and saves its crop.
            captureRequested = true
        }

        findViewById<ImageView>(R.id.iv_flash).setOnClickListener {
            //切换闪光灯
            toggleFlash()
        }

        findViewById<TextView>(R.id.tv_flash).setOnClickListener {
            //切换闪光灯
            toggleFlash()
        }
        findViewById<ImageView>(R.id.iv_capt).setOnClickListener {
            MessageDialog.DialogBuilder(this@CarPlateActivity).setCancelable(true).setTitle("确定手动输入?").setCancelButton("取消") {
                it.dismiss()
            }.setYesButton("确定") {
                it.dismiss()
                // Manual entry reports type "2" with no image and closes the scanner.
                val json = JSONObject().put("type","2")
                GarvoRixMax.carPlateLinstener?.let {
                    it.onSuccess(json.toString())
                }
                finish()
            }.show()
        }
        // Queries the model named "license_plate_ocr_sdk"; recognition cannot start until
        // loadModel has opened a session.
        getP().queryModel("license_plate_ocr_sdk")

        scanAnimation = ScanAnimations.factory.createScanAnimation(findViewById<ImageView>(R.id.iv_scan_line), 1500)

    }



}
