/*
 * Runs a camera screen that looks for a vehicle document in OpenCV preview frames and classifies
 * it with two TensorFlow models. The frame listener rotates frames in portrait and, about every
 * tenth frame or after a capture tap, hands a clone to processFrame on the disk I/O executor.
 * processFrame runs a detection model, checks its confidence, the card's area and its corner
 * positions, then opens a type model. A confident type either returns a JSON result and closes the
 * screen or passes the saved image to the presenter. The processing flag and saveCount are shared
 * between the camera thread, executor tasks and upload callbacks.
 */
package com.garvorix.max_library.driving

import android.Manifest
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.view.animation.Animation
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.driving.CarDrivingPresenter
import app.ui.dialog.FullImageDialog
import app.util.AppExecutors
import app.util.DialogUtils
import app.util.GeometryUtils
import app.util.ImageUtils
import app.util.Logger
import app.util.OssConfig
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
import kotlinx.android.synthetic.main.activity_driving.*
import org.opencv.android.CameraBridgeViewBase
import org.opencv.android.Utils
import org.opencv.core.Core
import org.opencv.core.Mat

class CarDrivingActivity : BaseActivity<CarDrivingPresenter>() {
    val TAG = "DrivingActivity"

    /**
     * Counts frames since the last periodic pass, including null frames; it is reset to zero when
     * a pass is queued, so while processing is idle one frame in ten is analysed.
     */
    var frameCount = 0
    private var scanAnimation: Animation? = null
    /**
     * Set by the capture button on the UI thread and cleared on the camera frame thread; it queues
     * one extra pass that checks neither frameCount nor processing.
     */
    var captureRequested = false
    /**
     * Computed once from the first frame's size and the layout, then reused for every later frame.
     */
    var cropRect: Rect? = null
    lateinit var tensorflowUtils: TensorflowUtils
    /**
     * True from the start of processFrame until its finally block; only the periodic path checks
     * it.
     */
    @Volatile var processing = false

    // 坏图已保存（或正在上传）的数量
    @Volatile var saveCount = 0

    override fun getLayoutId(): Int = R.layout.activity_driving

    override fun createPresenter(): CarDrivingPresenter = CarDrivingPresenter()

    override fun initView(savedInstanceState: Bundle?) {
        // The OpenCV load and enabling the camera view happen only after these permissions pass.
        requestCameraPermissions()
        // 扫描动画
        scanAnimation = ScanAnimations.createScanAnimation(findViewById<ImageView>(R.id.iv_scan_line), 4000L)
        // 拍摄
        findViewById<Button>(R.id.btn_capt).setOnClickListener {
            captureRequested = true
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_example).setOnClickListener {
            FullImageDialog(context).setImageRes(R.drawable.garvorix_car_driving_ex).show()
        }
        // The listener is attached before the loader enables the view, so every delivered frame
        // reaches cameraListener.
        cameraview.setCvCameraViewListener(cameraListener.get())
        p.loadModel("vehicle_ocr_sdk")
    }

    /**
     * 检查权限
     */
    private fun requestCameraPermissions() {
        requestPermissionsBase(object : PermissionUtils.PermissionCallback {
            override fun passPermissons() {
                // If the bundled OpenCV library loads, the callback is invoked directly with
                // SUCCESS; otherwise loading goes through the asynchronous manager.
                if (!OpenCVLoader.initDebug()) {
                    OpenCVLoader.initAsync("3.4.11", applicationContext, initCallback.get())
                } else {
                    // 0 表示加载成功
                    initCallback.get()?.onManagerConnected(LoaderCallbackInterface.SUCCESS)
                }
            }

            override fun forbitPermissons() {
                finish()
            }

        }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    // 相机初始化回调
    private var initCallback = AtomicReference(object : BaseLoaderCallback(this) {
        // Only SUCCESS enables the camera view; every status is still passed on to the base class.
        override fun onManagerConnected(status: Int) {
            if (status == LoaderCallbackInterface.SUCCESS) {
                val mCameraView = findViewById<TextJavaCamerView>(R.id.cameraview)
                mCameraView.isFocusable = true
                mCameraView.setCameraPermissionGranted()
                mCameraView.enableView()
            }
            super.onManagerConnected(status)
        }
    })

    /**
     * Creates TensorflowUtils if needed and opens the detection model off the UI thread. If
     * externalCacheDir is null, Kotlin's nullable string concatenation gives the path
     * "null/vehicle_detect.pb".
     */
    fun loadDetectionModel() {
        AppExecutors.instance.diskIO().execute {
            if (!this::tensorflowUtils.isInitialized) {
                tensorflowUtils = TensorflowUtils()
            }
            // 加载证件检测模型
            val modelPath = externalCacheDir?.absolutePath + File.separator + "vehicle_detect.pb"
            Logger.debug("行驶证模型文件", "初始化结果为: ${tensorflowUtils.openSession(modelPath)}  地址:$modelPath")
        }
    }


    /**
     * 画面监听器
     */
    private val cameraListener = AtomicReference(object : CameraBridgeViewBase.CvCameraViewListener2 {
        override fun onCameraViewStopped() {
        }

        override fun onCameraViewStarted(width: Int, height: Int) {
        }

        // The preview shows the unrotated raw frame; analysis uses the rotated copy.
        override fun onCameraFrame(inputFrame: CameraBridgeViewBase.CvCameraViewFrame?): Mat {
            frameCount++
            if (inputFrame == null) {
                return Mat()
            }

            // 1. 获取原始帧
            val rawData = inputFrame.rgba() ?: return Mat()

            // 竖屏时将帧旋转后用于处理，横屏时直接拷贝
            val correctedFrame = Mat()

            // Portrait frames are turned 90 degrees clockwise to match the screen, so a 1280x720
            // frame becomes 720x1280.
            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                Core.rotate(rawData, correctedFrame, Core.ROTATE_90_CLOCKWISE)
            } else {
                rawData.copyTo(correctedFrame)
            }

            if (cropRect == null) {
                cropRect = ImageUtils.computeCenterRect(
                    findViewById(R.id.cameraview),
                    findViewById(R.id.ll_content),
                    correctedFrame
                )
            }
            // 捕获请求处理
            if (captureRequested) {
                captureRequested = false
                // A clone is needed because correctedFrame is released at the end of this
                // callback, while the task runs later and releases its own copy.
                val copy = correctedFrame.clone()
                AppExecutors.instance.diskIO().execute {
                    processFrame(copy)
                }
            }

            // 处理队列维护（使用独立的处理帧）
            if (frameCount >= 10 && !processing) {
                frameCount = 0
                val copy = correctedFrame.clone()  // 使用拷贝避免内存问题
                AppExecutors.instance.diskIO().execute {
                    processFrame(copy)
                }
            }
            correctedFrame.release()

            return rawData
        }
    })

    /**
     * On the first call with no TensorflowUtils instance, it only creates one and returns. The
     * detection model is reopened on every call.
     */
    private fun processFrame(inputFrame: Mat) {
        try {
            processing = true
            // 加载证件检测模型
            if (!this::tensorflowUtils.isInitialized) {
                tensorflowUtils = TensorflowUtils()
                return
            }
            val detectOpenResult = tensorflowUtils.openSession(externalCacheDir?.absolutePath + File.separator + "vehicle_detect.pb")
            Logger.debug(TAG,"第一个模型(行驶证检测)加载结果为:$detectOpenResult")
            // 按裁剪区域截取帧
            val croppedMat = Mat(inputFrame, cropRect)
            val bitmap = Bitmap.createBitmap(croppedMat.width(), croppedMat.height(), Bitmap.Config.ARGB_8888)
            Utils.matToBitmap(croppedMat, bitmap)
            // 400x280 is also the scale that turns the model's coordinates into pixels below.
            val scaleBitmap = Bitmap.createScaledBitmap(bitmap,400,280,true)
            val imageBase64 = ImageUtils.bitmapToBase64(scaleBitmap)
            // The result is read as a score followed by four x,y pairs, with x values scaled by
            // 400 and y values by 280.
            val detectResult = tensorflowUtils.runSession(imageBase64, 4)
            var split = detectResult.split(",")


            Logger.debug(TAG,"第一个模型返回的数据为:${","+split}")
            if(split.size != 9){
                cameraview.msg = "未检测到证件"
                Logger.debug(TAG,"返回数据长度不够认为图片不规范,或者错误")
                return
            }
            /**
             * 检测到证件边框的相似度大于80%
             */
            if(split[0].toFloat()<0.8){
                // 相似度不高不发送给行驶证检测阶段
                cameraview.msg = "未发现证件"
                return
            }

            /**
             * 相似度很低0.8-0.99
             */
            if((split[0].toFloat()<0.99)){
                // Score bands: under 0.8 is rejected, 0.8 up to 0.99 asks the user to hold still,
                // and 0.99 or more continues. At 0.85 the frame is also saved as a bad capture; at
                // 0.95 only the message is shown.
                if(split[0].toFloat()<0.9&&split[0].toFloat()>0.8){
                    // 0.8-0.9之间就单独保存这些图片
                    saveBadCapture(inputFrame)

                }
                cameraview.msg = "请保持平稳"
                return
            }
            // The quadrilateral is split along the diagonal from point 1 to point 4 and its area
            // is divided by 112000. For points (0.1,0.1),(0.9,0.1),(0.1,0.9),(0.9,0.9), the pixel
            // corners span 320x224, the two triangles give 71680, and the ratio is 0.64.
            val cardAreaRatio = (
                    GeometryUtils.computeTriangleArea(
                        split[1].toFloat() *400,split[2].toFloat() *280,
                        split[5].toFloat() *400,split[6].toFloat() *280,
                        split[7].toFloat() *400,split[8].toFloat() *280 //这个为 px 测量
                    )
                  +GeometryUtils.computeTriangleArea(
                        split[1].toFloat() *400,split[2].toFloat() *280,
                        split[3].toFloat() *400,split[4].toFloat() *280,
                        split[7].toFloat() *400,split[8].toFloat() *280 //这个为 px 测量
                    ))/(400*280)
            Logger.debug(TAG,"面积为$cardAreaRatio")
            // Only ratios from 0.55 to 0.8 go on: above that the user is told to move away, below
            // it to come closer.
            if(cardAreaRatio>0.8){
                Logger.info(TAG,"图片面积占比不足$cardAreaRatio")
                cameraview.msg = "请远离一点"
                return
            }
            if(cardAreaRatio <0.55){
                Logger.info(TAG,"图片面积占比不足$cardAreaRatio")

                cameraview.msg = "请靠近一点"
                return
            }
            // 是否存在缺陷,只要运位置过于靠近边角
            if(split[1].toFloat() *400<20||split[3].toFloat() *400>380
                ||split[5].toFloat() *400<20||split[7].toFloat() *400>380
                ||split[2].toFloat() *280<10  || split[4].toFloat() *280<10
                || split[6].toFloat() *280>270  ||split[8].toFloat() *280>270){
                // The card must keep a margin: points 1 and 3 need x at least 20, points 2 and 4
                // need x at most 380, points 1 and 2 need y at least 10, and points 3 and 4 need y
                // at most 270. The 0.64 example passes with 40, 360, 28 and 252.
                Logger.info(TAG,"图片不完整有缺角")
                cameraview.msg = "请将行驶证全部放入框内"
                return
            }
            // 释放第一个模型
            val detectCloseResult = tensorflowUtils.closeSession()
            /**
             * 在这一阶段识别是哪一种类
             * 面/背/车子/白面
             */
            val typeOpenResult = tensorflowUtils.openSession("${externalCacheDir?.absolutePath + File.separator}vehicle_which.pb")
            Logger.debug(TAG,"第二个模型(类型检测)开启结果为 $typeOpenResult 面积为:${cardAreaRatio} 第一个模型关闭结果为 $detectCloseResult" )
            val typeResult = tensorflowUtils.runSession(imageBase64, 7)
            Logger.debug(TAG,"第二个模型运行结果为 $typeResult")

            var typeScores = typeResult.split(",")
            if(typeScores.size != 4){
                return
            }
            // The first of the four scores above 0.999 selects the type; none gives "未知类型".
            var typeIndex = -1
            for ((index, item) in typeScores.withIndex()) {
                if (item.toFloat() > 0.999) {
                    typeIndex = index
                    break
                }
            }
            if(typeIndex == -1){
                cameraview.msg = "未知类型"
                return
            }else{
                // 这里表示识别到了，看是什么种类
                cameraview.disableView()
                // The saved image is cropped from the whole frame with the ll_content_aplea
                // rectangle, not with cropRect.
                val croppedMat = Mat(inputFrame, ImageUtils.computeCenterRect(
                    findViewById(R.id.cameraview),
                    findViewById(R.id.ll_content_aplea),
                    inputFrame
                )) // 从显示帧中裁剪
                val bitmap = Bitmap.createBitmap(croppedMat.width(), croppedMat.height(), Bitmap.Config.ARGB_8888)

                Utils.matToBitmap(croppedMat, bitmap)

                val path= ImageUtils.saveBitmap(bitmap, System.currentTimeMillis().toString()+".jpg")
                var type = ""
                // Indices 2 and 3 send JSON with the image path to the caller on the UI thread;
                // indices 0 and 1 send the image to the presenter as face or back.
                when(typeIndex){
                    0->{
                        type="face"
                    }
                    1->{
                        type="back"
                    }
                    2->{
                        val resultJson = "{\"config_str\":\"车子\",\"imgPath\":\"$path\"}"
                        runOnUiThread { returnResult(resultJson)}
                        return
                    }
                    3->{
                        val resultJson = "{\"config_str\":\"白面\",\"imgPath\":\"$path\"}"
                        runOnUiThread { returnResult(resultJson)}
                        return
                    }
                }
                p.recognizeImage(path, type)
                return
            }

        } finally {
            // This runs on every return path, including the one that only created TensorflowUtils.
            // It closes the session, clears processing and releases the clone.
            tensorflowUtils.closeSession()
            processing = false
            inputFrame.release()
        }
    }

    /**
     * Calls the GarvoRixMax.carDriving callback if one is set, then closes the screen; callers
     * post it to the UI thread.
     */
    fun returnResult(jsonData:String){
        GarvoRixMax.carDriving?.onSuccess(jsonData)
        finish()
    }


    override fun onDestroy() {
        super.onDestroy()
        // The view is looked up as nullable, so a missing view does not throw here.
        findViewById<TextJavaCamerView?>(R.id.cameraview)?.disableView()
        // 释放动画
        scanAnimation?.cancel()
        Logger.info(TAG, "页面销毁")
    }

    // 保存相似度不足的图片并上传
    fun saveBadCapture(mat: Mat) {
        // While saveCount is 1 or more, no further bad frame is saved. After a failed upload the
        // callback brings it from 1 back to 0, so a later frame can be saved.
        if (saveCount >= 1) return
        saveCount++

        val croppedMat = Mat(mat, ImageUtils.computeCenterRect(
            findViewById(R.id.cameraview),
            findViewById(R.id.ll_content_aplea),
            mat
        ))

        val bitmap = Bitmap.createBitmap(
            croppedMat.width(),
            croppedMat.height(),
            Bitmap.Config.ARGB_8888
        ).also { Utils.matToBitmap(croppedMat, it) }

        // The fixed file name means each save overwrites the previous bad capture.
        val path = ImageUtils.saveBitmap(bitmap, "car_driving_bad.jpg")

        OssConfig.uploader.upload(File(path), "carDriving") { success ->
            if (!success) {
                // 上传失败时回退计数，允许再次保存
                saveCount = if (saveCount-- < 0) 0 else saveCount
            }
        }
    }

    // 显示错误对话框
    fun showError(errorString: String) {
        // Confirm and cancel both close the screen; retry requests the permissions again, which
        // restarts OpenCV loading when they pass.
        DialogUtils.showTimeOutDialog(
            context,
            "错误",
            errorString,
            object : DialogUtils.DialogListener {
                override fun onConfirm() = finish()
                override fun onCancel() = finish()
                override fun onRetry() = requestCameraPermissions()
            }
        )
    }
}
