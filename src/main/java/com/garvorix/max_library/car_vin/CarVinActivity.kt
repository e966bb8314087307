/*
 * A camera scanning screen that reads a vehicle identification number. OpenCV frames arrive in the
 * listener; every tenth frame is rotated if needed and passed to recognizeVin on the network
 * executor. recognizeVin crops the centre region, scales it, and runs it through the model
 * session. A strong enough result, or a tap on the capture button, goes to submitVinImage, which
 * saves the crop and passes its path to getP().uploadImage; reportSuccess or showErrorDialog then
 * end or restart the flow. vinRect, vinBitmap and isSubmitted are shared between the UI, camera
 * and worker threads, and the @Synchronized methods take turns on them.
 */
package com.garvorix.max_library.car_vin

import android.content.res.Configuration
import android.graphics.Bitmap
import android.hardware.Camera
import android.os.Bundle
import android.view.animation.Animation
import app.carvin.CarVinPresenter
import app.ui.dialog.MessageDialog
import app.util.AppExecutors
import app.util.ImageUtils
import app.util.Logger
import app.util.OssConfig
import app.util.PermissionUtils
import app.util.ScanAnimations
import com.shargoodata.tf.TensorflowUtils
import com.garvorix.max_library.R
import com.garvorix.max_library.base.BaseActivity
import com.garvorix.max_library.base.GarvoRixMax
import org.opencv.android.BaseLoaderCallback
import org.opencv.android.LoaderCallbackInterface
import org.opencv.android.OpenCVLoader
import org.opencv.core.Rect
import java.io.File
import kotlinx.android.synthetic.main.activity_car_vin.*
import org.json.JSONObject
import org.opencv.android.CameraBridgeViewBase
import org.opencv.android.Utils
import org.opencv.core.Core
import org.opencv.core.Mat

/**
 * 车架号识别页
 */
class CarVinActivity : BaseActivity<CarVinPresenter>() {

    private val TAG = "CarVinActivity"
    private var frameCount = 0//帧计数，每10帧检测一次
    @Volatile private var badSampleUploadCount = 0//已上传的不清晰图片次数
    @Volatile private var isCapturing = false
    /**
     * Stops recognizeVin from running the model and submitVinImage from uploading again; only the
     * retry button in showErrorDialog sets it back to false.
     */
    @Volatile private var isSubmitted = false//已提交图片，等待识别结果

    var savedImagePath = ""//图片保存路径
    lateinit var vinRect: Rect//车架号所在的裁剪区域
    lateinit var vinBitmap: Bitmap//车架号Bitmap

    lateinit var code: String//加载模型时传入的code
    private var captureRequested = false//点击拍照时置为true

    /**
     * Created lazily in loadModel, so recognizeVin and onDestroy check isInitialized before
     * touching it.
     */
    private lateinit var tensorflowUtils: TensorflowUtils
    /**
     * Gates recognition in onCameraFrame; it stays false if openSession returns anything other
     * than 0 or 1.
     */
    private var isModelLoaded: Boolean = false//标志模型是否挂载成功

    private var scanLineAnimation: Animation? = null//扫描线动画


    override fun createPresenter(): CarVinPresenter {
        return CarVinPresenter()
    }


    /**
     * OpenCV and the camera listener are set up before the model load is requested, so frames can
     * arrive before isModelLoaded is true.
     */
    override fun initView(bundle: Bundle?) {
        initCamera()
        iv_close.setOnClickListener {
            finish()
        }

        // The tap only raises flags; the next camera frame does the actual submit.
        btn_capat.setOnClickListener {
            captureRequested = true
            isCapturing = true
        }

        iv_flash.setOnClickListener {
            toggleFlash()
        }
        tv_flash.setOnClickListener {
            toggleFlash()
        }

        iv_capt.setOnClickListener {
            showManualInputDialog()
        }
        tv_capt.setOnClickListener {
            showManualInputDialog()
        }

        scanLineAnimation = ScanAnimations.factory.createScanAnimation(iv_scan_line, 1500)
        getP().loadModel("vin_code_ocr_sdk")
    }

    private fun initCamera() {
        camera.setCvCameraViewListener(cameraListener)
        loadOpenCv()
    }

    /**
     * If the library initializes in-process, the callback is invoked directly with SUCCESS on this
     * thread; otherwise the async loader calls loaderCallback later. The retry button also calls
     * this.
     */
    private fun loadOpenCv() {
        if (!OpenCVLoader.initDebug()) {
            OpenCVLoader.initAsync("3.4.11", applicationContext, loaderCallback)
        } else {
            loaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS)
        }
    }

    private val cameraListener = object : CameraBridgeViewBase.CvCameraViewListener2 {
        override fun onCameraViewStarted(width: Int, height: Int) {
        }

        override fun onCameraViewStopped() {
        }

        // The unrotated mat goes back for preview, and dst is the copy handed to workers. Each
        // path releases dst once, either inside the executor task or straight away. A null frame
        // yields an empty Mat.
        override fun onCameraFrame(frame: CameraBridgeViewBase.CvCameraViewFrame?): Mat {
            val mat = frame?.rgba()
            if (mat != null) {
                val dst = Mat()
                //如果是竖屏则处理图片方向
                if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    Core.rotate(mat, dst, Core.ROTATE_90_CLOCKWISE)
                } else {
                    // 横屏时帧方向已与屏幕一致
                    mat.copyTo(dst)
                }
                //判断是否保存图片并检测图片
                if (isCapturing) {
                    // The flag is cleared before submitting, so one tap submits one frame. The
                    // early return keeps that frame out of recognition. It is submitted on the
                    // network executor, where it takes turns with recognition.
                    isCapturing = false
                    AppExecutors.getInstance().getNetworkIO().execute {
                        submitVinImage(dst)
                        dst.release()
                    }
                    return mat
                } else {
                    //每10帧才检测一张图片
                    frameCount++
                    if (frameCount >= 10 && isModelLoaded) {
                        AppExecutors.getInstance().getNetworkIO().execute {
                            recognizeVin(dst)
                            dst.release()
                        }
                        frameCount = 0
                    } else {
                        dst.release()
                    }
                }
                return mat
            } else {
                return Mat()
            }


        }
    }

    /**
     * 根据flash的状态切换flash并更新闪光灯图标
     */
    private fun toggleFlash() {
        // If mCamera is null the comparison is false, so the else branch runs and the torch is
        // switched off.
        if (camera.mCamera?.parameters?.flashMode == Camera.Parameters.FLASH_MODE_OFF) {
            camera.setTorch(true)

            iv_flash.setImageResource(R.mipmap.shargoo_open_flash)
            tv_flash.setTextColor(resources.getColor(R.color.garvorix_title_blue))

        } else {
            camera.setTorch(false)
            iv_flash.setImageResource(R.mipmap.shargoo_close_flash)
            tv_flash.setTextColor(resources.getColor(R.color.garvorix_white))
        }
    }

    /**
     * 显示手动输入车架号的弹框
     */
    private fun showManualInputDialog() {
        MessageDialog.DialogBuilder(this)
                .setTitle("确定手动输入VIN?")
                .setYesButton("确定") { dialog ->
                    dialog.dismiss()
                    val result = JSONObject().put("type", "2")
                    GarvoRixMax.carVinLinstener?.onSuccess(result.toString())
                    finish()
                }
                .setCancelButton("取消") { dialog -> dialog.dismiss() }
                .show()
    }

    // Synchronized with recognizeVin: the model is closed only after a running recognition.
    @Synchronized
    override fun onDestroy() {
        super.onDestroy()
        if (this::tensorflowUtils.isInitialized) {
            val closeResult = tensorflowUtils.closeSession()
            Logger.debug(TAG, "关闭模型" + closeResult)
        }
        camera.releaseCamera()
        scanLineAnimation?.cancel()
    }

    /**
     * Only the icon and label are reset to the off state; the torch itself is not touched here.
     */
    override fun onPause() {
        super.onPause()
        iv_flash.setImageResource(R.mipmap.shargoo_close_flash)
        tv_flash.setTextColor(resources.getColor(R.color.garvorix_white))
    }

    /**
     * 车架号识别
     */
    @Synchronized
    private fun recognizeVin(mat: Mat) {
        // The crop region and bitmap are built once from the first frame and reused. Later frames
        // must have the same size. Recognitions and submissions take turns on them.
        if (!this::vinRect.isInitialized || !this::vinBitmap.isInitialized) {
            // The region is computed from the first frame that reaches this point, whether that
            // frame came through recognition or submission.
            vinRect = ImageUtils.computeCenterRect(camera, iv_round, mat)
            vinBitmap = Bitmap.createBitmap(vinRect.width, vinRect.height, Bitmap.Config.ARGB_8888)
        }
        var vinMat = Mat(mat, vinRect)
        Utils.matToBitmap(vinMat, vinBitmap)
        vinMat.release()
        // The crop is always scaled to 240 by 40 before base64 encoding, whatever size vinRect
        // has.
        val scaleBitmap = Bitmap.createScaledBitmap(vinBitmap, 240, 40, true)

        val bmpBase64 = ImageUtils.bitmapToBase64(scaleBitmap)

        // Nothing more once a picture is submitted or the screen (and its model) is gone.
        if (!this::tensorflowUtils.isInitialized || isSubmitted || isDestroyed) return

        val resultStr = tensorflowUtils.runSession(bmpBase64, 3)

        // Only a result with exactly two comma-separated fields is acted on. "0.82,…" reaches 0.7,
        // so it is submitted. "0.4,…" is below 0.7 and between 0.3 and 0.5, so it is saved as an
        // unclear sample if none is counted yet. "0.6,…" does nothing. A first field that is not a
        // number makes toFloat throw.
        val resultArray = resultStr.split(",")

        if (resultArray.size == 2) {
            if (resultArray[0].toFloat() < 0.7) {
                // badSampleUploadCount below 1 allows one unclear upload per screen, unless a failed
                // upload brings the count back down.
                if (badSampleUploadCount < 1 && resultArray[0].toFloat() > 0.3 && resultArray[0].toFloat() < 0.5) {
                    saveRejectedFrame(mat)
                }
            } else {
                // submitVinImage locks the same instance; Kotlin's @Synchronized uses reentrant
                // JVM monitors, so calling it while holding recognizeVin's lock does not block.
                submitVinImage(mat)
            }
        }
    }

    /**
     * 存储识别不清楚的车架号
     */
    private fun saveRejectedFrame(mat: Mat) {
        // Runs inside recognizeVin's lock and reuses the vinRect and vinBitmap already set. The
        // count rises before the upload starts, so a later frame cannot start a second upload
        // while this one is in flight.
        badSampleUploadCount++
        val vinMat = Mat(mat, vinRect)
        Utils.matToBitmap(vinMat, vinBitmap)
        vinMat.release()
        savedImagePath = ImageUtils.saveBitmap(vinBitmap, "car_vin_bad.jpg")
        OssConfig.uploader.upload(File(savedImagePath), "vin") { result ->
            //上传失败时回退计数
            if (!result) {
                // The post-decrement compares the old value, and the else branch reads the
                // decremented one: a count of 1 becomes 0 after a failed upload, which allows
                // another unclear sample.
                badSampleUploadCount = if (badSampleUploadCount-- < 0) 0 else badSampleUploadCount
            }
        }
    }

    /**
     * 保存车架号图片并提交
     */
    @Synchronized
    private fun submitVinImage(mat: Mat) {
        // One picture at a time is uploaded; 重试 lets the next one go.
        if (isSubmitted) return
        // Set before any cropping so that a recognition queued behind this call sees it and stops.
        isSubmitted = true
        //尚未识别过时先计算裁剪区域
        if (!this::vinRect.isInitialized || !this::vinBitmap.isInitialized) {
            vinRect = ImageUtils.computeCenterRect(camera, iv_round, mat)
            vinBitmap = Bitmap.createBitmap(vinRect.width, vinRect.height, Bitmap.Config.ARGB_8888)
        }
        val vinMat = Mat(mat, vinRect)
        Utils.matToBitmap(vinMat, vinBitmap)
        vinMat.release()
        // The timestamp gives each submission its own file, while unclear samples always overwrite
        // car_vin_bad.jpg.
        savedImagePath = ImageUtils.saveBitmap(vinBitmap, "car_vin${System.currentTimeMillis()}.jpg")
        // Stops delivering frames, so no further recognition runs until a retry re-enables the
        // view through loadOpenCv.
        camera.disableView()
        getP().uploadImage(savedImagePath)
    }

    /**
     * 解析出的结果
     */
    fun reportSuccess(jsonData: String) {
        // The parsed result gains type "1" and the saved image path, whereas manual input sends
        // only type "2". The org.json constructor throws if jsonData is not a JSON object.
        val result = JSONObject(jsonData)
        result.put("type", "1")
        result.put("img", savedImagePath)
        GarvoRixMax.carVinLinstener?.onSuccess(result.toString())
        finish()
    }

    /**
     * 显示错误的dialog
     */
    fun showErrorDialog(errorcode: String, errorMsg: String) {
        // Not cancelable, so the user must choose between closing the screen and retrying.
        MessageDialog.DialogBuilder(this)
                .setCancelable(false)
                .setTitle(errorMsg)
                .setCancelButton("取消") { dialog ->
                    dialog.dismiss()
                    finish()
                }
                .setYesButton("重试") { dialog ->
                    dialog.dismiss()
                    // Retry runs the OpenCV load again, which asks for permissions and restarts
                    // the camera, and lets the next picture be submitted.
                    isSubmitted = false
                    loadOpenCv()
                }
                .show()
    }

    /**
     * Only SUCCESS gets extra handling: camera and storage permissions are requested, and a denial
     * closes the screen. Every status is still passed to BaseLoaderCallback's own handling
     * afterwards.
     */
    var loaderCallback: BaseLoaderCallback = object : BaseLoaderCallback(this) {
        override fun onManagerConnected(status: Int) {
            when (status) {
                //状态为0时申请权限并开启相机
                LoaderCallbackInterface.SUCCESS -> {
                    requestPermissionsBase(object : PermissionUtils.PermissionCallback {
                        override fun forbitPermissons() {
                            finish()
                        }

                        override fun passPermissons() {
                            camera.setFocusable(true)
                            camera.setCameraPermissionGranted()
                            camera.enableView()
                        }
                    }, android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                }
            }
            super.onManagerConnected(status)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_car_vin
    }

    fun loadModel(modelPath: String?, code: String) {
        // A null or empty path returns without doing anything. Otherwise the session opens on the
        // disk executor, reusing an existing TensorflowUtils instance if there is one.
        modelPath?.let {
            if (modelPath.isEmpty())
                return
            AppExecutors.getInstance().getDiskIO().execute {
                this.code = code
                var startInitMills: Long = 0
                Logger.info(TAG, "开始加载模型～")
                startInitMills = System.currentTimeMillis()
                if (!this::tensorflowUtils.isInitialized) {
                    tensorflowUtils = TensorflowUtils()
                }

                val initResult = tensorflowUtils.openSession(modelPath)
                Logger.debug("模型文件", "初始化结果为: " + initResult)
                if (initResult == 0 || initResult == 1)
                    isModelLoaded = true

                val endInitMills = System.currentTimeMillis()
                // Integer division logs whole seconds, so a 2500 ms load is logged as 2s.
                Logger.info(TAG, "加载模型结束～,耗时" + (endInitMills - startInitMills) / 1000 + "s")

            }
        }
    }
}
