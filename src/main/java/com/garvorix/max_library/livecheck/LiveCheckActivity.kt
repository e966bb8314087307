/*
 * Runs a face liveness check on live camera frames and then passes the accepted face image on for
 * a charge or an identity check. Frames from the OpenCV camera view are sampled, rotated and
 * handed to a background thread. There, one shared TensorflowUtils session first runs a detection
 * model on a centre crop to check that a face is present and how large it is. If it passes, a
 * keypoint model is run on the face region to measure how far the mouth is open. Open and closed
 * readings are counted across frames until enough are seen. The volatile processing and
 * keypointStage flags keep new frames from being dispatched while one is still being analysed.
 */
package com.garvorix.max_library.livecheck

import android.Manifest
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import app.livecheck.LiveCheckPresenter
import app.ui.dialog.MessageDialog
import app.util.AppExecutors
import app.util.DialogUtils
import app.util.ImageUtils
import app.util.Logger
import app.util.OssConfig
import com.google.gson.Gson
import com.shargoodata.tf.TensorflowUtils
import com.garvorix.max_library.R
import com.garvorix.max_library.base.BaseActivity
import com.garvorix.max_library.base.GarvoRixMax
import com.garvorix.max_library.common.SuccessActivity
import java.io.File
import kotlinx.android.synthetic.main.activity_live_check.*
import org.json.JSONObject
import org.opencv.android.BaseLoaderCallback
import org.opencv.android.CameraBridgeViewBase
import org.opencv.android.LoaderCallbackInterface
import org.opencv.android.OpenCVLoader
import org.opencv.android.Utils
import org.opencv.core.Core
import org.opencv.core.Mat
import org.opencv.core.Rect

class LiveCheckActivity : BaseActivity<LiveCheckPresenter>() {
    /**
     * Frames counted since the last dispatch; it must reach 4 before a frame is analysed, and it
     * is reset on each dispatch and whenever camera permission is granted.
     */
    private var frameCount = 0
    private var captureRequested = false
    private var timeoutTimer: CountDownTimer? = null
    private var countdownTimer: CountDownTimer? = null
    /**
     * Only markCameraStarted sets this, so no frame is analysed until that method has been called.
     */
    private var cameraStarted = false

    @Volatile
    var processing = false

    /**
     * True while the keypoint model runs on a frame; like processing, it blocks new dispatches
     * until the finally block clears it.
     */
    @Volatile
    var keypointStage = false
        private set

    /**
     * Per-frame scratch images: these are filled in processFrame and recycled or released and set
     * to null in its finally block.
     */
    private var faceBitmap: Bitmap? = null
    private var cropMat: Mat? = null
    private var scaledFaceBitmap: Bitmap? = null
    private var cropBitmap: Bitmap? = null
    private var scaledCropBitmap: Bitmap? = null
    /**
     * These counts carry over from frame to frame; only a passed check resets them.
     */
    private var openCount = 0
    private var closeCount = 0
    /**
     * Worked out from the first analysed frame and then reused for every later frame.
     */
    private var faceRect: Rect? = null

    override fun createPresenter(): LiveCheckPresenter {
        return LiveCheckPresenter()
    }

    override fun getLayoutId() = R.layout.activity_live_check

    private val logTag = "LiveCheckActivity=="
    private var userName: String? = ""
    private var idNumber: String? = ""

    /**
     * Once OpenCV reports SUCCESS, the camera view is made focusable, marked as having permission
     * and enabled; every status is still passed on to the base callback.
     */
    private val loaderCallback: BaseLoaderCallback = object : BaseLoaderCallback(this) {
        override fun onManagerConnected(status: Int) {
            when (status) {
                LoaderCallbackInterface.SUCCESS -> {
                    cameraview.apply {
                        setFocusable(true)
                        setCameraPermissionGranted()
                        enableView()
                    }
                }
            }
            super.onManagerConnected(status)
        }
    }

    /**
     * Stops the camera and cancels both timers, so no timer callback can fire after the screen is
     * gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (cameraview != null) {
            cameraview.disableView()
            cameraview.releaseCamera()
        }
        timeoutTimer?.cancel()
        timeoutTimer = null
        countdownTimer?.cancel()
        countdownTimer = null
        AppExecutors.instance.restartNetworkPool()
    }

    /**
     * On grant, initDebug returning true means OpenCV is already usable, so the callback is called
     * directly; otherwise initAsync loads it and calls back later. On denial the screen closes.
     */
    private fun requestCameraPermissions() {
        requestPermissionsBase({
            //初始化opencv
            if (!OpenCVLoader.initDebug()) {
                Logger.d(logTag, "初始化opencv")
                OpenCVLoader.initAsync("3.4.11", applicationContext, loaderCallback)
            } else {
                Logger.d(logTag, "再次启动opencv")
                loaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS)
            }
            frameCount = 0
            showCountdown()
        }, {
            finish()
        }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /**
     * When the 120 timer finishes and the screen is still open, the camera is stopped and a dialog
     * is shown. Its retry repeats the full start-up: permissions, the timer and loadModel.
     */
    private fun startTimeoutTimer() {
        timeoutTimer = startDonwTime(120f) { _, isFinish ->
            if (isFinish && !isFinishing) {
                if (cameraview != null) {
                    cameraview.disableView()
                }
                MessageDialog.Builder(this)
                    .setMessage("正对手机更容易成功")
                    .setPositiveButton("重试") {
                        requestCameraPermissions()
                        startTimeoutTimer()
                        p.loadModel("live_detection_sdk")
                    }
                    .setNegativeButton {
                        finish()
                    }
                    .show()
            }
        }
    }

    /**
     * Frames are only analysed once tv_countdown is GONE, which happens when this timer finishes;
     * e.g. 2999 ms left shows "2" because of integer division.
     */
    private fun showCountdown() {
        tv_countdown.visibility = View.VISIBLE
        tv_aplea.visibility = View.VISIBLE
        countdownTimer = startDonwTime(3.5f) { millisLeft, isFinish ->
            if (isFinish) {
                tv_countdown.visibility = View.GONE
                tv_aplea.visibility = View.GONE
                countdownTimer?.cancel()
                return@startDonwTime
            }
            tv_countdown.text = "${(millisLeft / 1000)}"
        }
    }

    fun markCameraStarted() {
        cameraStarted = true
    }

    /**
     * A blank or missing name means the charge path, which shows loading first. Otherwise
     * verifyIdentity runs, which needs the idno extra to be present, or the !! throws.
     */
    private fun onLivenessPassed(image: Bitmap) {
        Logger.i(logTag, "活体检测通过！")
        cameraview.disableView()

        if (userName.isNullOrBlank()) {
            showLoading()
            p?.charge(image)
        } else {
            p?.verifyIdentity(image, idNumber!!, userName!!)
        }
    }

    /**
     * The name and idno extras decide which path onLivenessPassed takes.
     */
    override fun initView(savedInstanceState: Bundle?) {
        userName = intent.getStringExtra("name")
        idNumber = intent.getStringExtra("idno")
        text_close.setOnClickListener {
            finish()
        }
        startTimeoutTimer()
        requestCameraPermissions()
        btn_capat.setOnClickListener {
            captureRequested = true
        }
        p.loadModel("live_detection_sdk")
        cameraview.setCvCameraViewListener(object : CameraBridgeViewBase.CvCameraViewListener2 {
            // Runs on the camera thread: returns a mirrored preview Mat and, when the gate allows
            // it, sends a rotated copy of the frame for analysis.
            override fun onCameraFrame(inputFrame: CameraBridgeViewBase.CvCameraViewFrame?): Mat {
                inputFrame?.let {
                    it.rgba()?.let { srcFrame ->
                        val result = Mat()
                        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                            Core.flip(srcFrame, result, 1)
                        }
                        // Frames are analysed only after at least 4 frames, after
                        // markCameraStarted, with no analysis in flight, and once the countdown is
                        // hidden.
                        frameCount++
                        if (frameCount >= 4 && cameraStarted && !processing && !keypointStage && tv_countdown.visibility == View.GONE) {
                            processing = true
                            captureRequested = false
                            // The frame is turned 90° counter-clockwise and then mirrored. This
                            // gives the worker its own Mat, which it releases itself, so srcFrame
                            // can be freed below.
                            val rotatedFrame = Mat()
                            Core.rotate(srcFrame, rotatedFrame, Core.ROTATE_90_COUNTERCLOCKWISE)
                            Core.flip(rotatedFrame, rotatedFrame, 1)
                            AppExecutors.instance.diskIO.execute {
                                processFrame(rotatedFrame)
                                rotatedFrame.release()
                            }
                            frameCount = 0
                        }
                        srcFrame.release()
                        return result
                    }
                }
                return Mat()
            }

            override fun onCameraViewStarted(width: Int, height: Int) {
                logTag
            }

            override fun onCameraViewStopped() {
                logTag
            }

        })
    }

    private val tfUtils = TensorflowUtils()

    @Volatile
    var badSampleUploadCount = 0

    /**
     * Must be called while faceBitmap is still alive, because processFrame's finally block
     * recycles it; saveBitmap writes the file right away, before the upload finishes.
     */
    private fun saveBadFaceImage(srcMat: Mat) {
        // Uploads at most one sample while badSampleUploadCount is 1. A failed upload lowers it
        // back to 0, so a later frame can try again.
        if (badSampleUploadCount >= 1) return

        badSampleUploadCount++

        val imagePath = ImageUtils.saveBitmap(faceBitmap, "face_bad.jpg")
        // On failure the post-decrement reads the old value, 1, which is not below 0, so the else
        // branch stores the value after the decrement: 0.
        OssConfig.uploader.upload(File(imagePath), "living") { success ->
            if (!success) {
                badSampleUploadCount = if (badSampleUploadCount-- < 0) 0 else badSampleUploadCount
            }
        }
    }


    /**
     * Retry restarts the camera and the timeout, but unlike the timeout dialog it does not reload
     * the model.
     */
    fun showDeductionError(error: String) {
        MessageDialog.Builder(this)
            .setCancelable(false)
            .setMessage("扣费失败")
            .setPositiveButton("重试") {
                requestCameraPermissions()
                startTimeoutTimer()
            }
            .setNegativeButton {
                finish()
            }
            .show()
    }

    private var savedImagePath = ""

    /**
     * When the parsed result reports success, the image is saved and its path is passed to
     * SuccessActivity in a JSON string; otherwise the server message is shown with retry and close
     * buttons.
     */
    fun onDeductionResult(image: Bitmap, json: String) {
        stopLoading()
        val dataBean = Gson().fromJson(json, DeductionResDataBean::class.java)
        if (dataBean.success) {
            savedImagePath = ImageUtils.saveBitmap(image, "facr_${System.currentTimeMillis()}.jpg")
            SuccessActivity.start(
                0, "活体检测", "检测成功", "恭喜你,完成了活体检测", JSONObject().apply {
                    put("image", savedImagePath)
                    put("success", true)
                }.toString()
            )
            finish()
            return
        }
        MessageDialog.Builder(this)
            .setCancelable(false)
            .setMessage(dataBean.message)
            .setPositiveButton("重试") {
                requestCameraPermissions()
                startTimeoutTimer()
            }
            .setNegativeButton {
                finish()
            }
            .show()
    }

    /**
     * Every button closes this screen; retry also calls GarvoRixMax.startIdVerify after finish.
     */
    fun onIdVerifyFailed(errorCode: Int, message: String) {
        DialogUtils.showTimeOutDialog(context, "身份认证失败", message, object : DialogUtils.DissTimeOutDialogListener {
            override fun onClickSure() {
                finish()
            }

            override fun onClickCancel() {
                finish()
            }

            override fun onClickRetry() {
                finish()
                GarvoRixMax.startIdVerify()
            }
        })
    }

    /**
     * The JSON passed to SuccessActivity carries the saved image path plus the name and idno read
     * in initView.
     */
    fun onIdVerifySuccess(image: Bitmap) {
        SuccessActivity.start(
            0, "身份认证", "认证成功", "恭喜你,完成了身份认证", JSONObject().apply {
                put("image", ImageUtils.saveBitmap(image, "face_${System.currentTimeMillis()}.jpg"))
                put("success", true)
                put("name", userName)
                put("idNo", idNumber)
            }.toString()
        )
        finish()
    }

    /**
     * Runs on the diskIO thread. Each early return still goes through the finally block, which
     * frees the images, closes the session and clears both flags so the next frame can be
     * dispatched.
     */
    private fun processFrame(srcMat: Mat) {
        val startTime = System.currentTimeMillis()

        try {
            //先执行 人脸检测模型  后执行 人脸点模型
            val FACE_DETECTION_MODEL = "${externalCacheDir?.absolutePath}${File.separator}face_detect.pb"
            Logger.d(logTag, "初始化人脸检测模型地址: $FACE_DETECTION_MODEL")
            val detectOpenResult = tfUtils.openSession(FACE_DETECTION_MODEL)
            Logger.d(logTag, "初始化人脸检测模型结果: $detectOpenResult ")

            //生成裁剪图 用于送入人脸检测模型
            if (faceRect == null)
                // The crop depends on cameraview and roundView; it is fixed from the first frame
                // seen.
                faceRect = ImageUtils.computeCenterRect(cameraview, roundView, srcMat)
            faceBitmap = Bitmap.createBitmap(faceRect!!.width, faceRect!!.height, Bitmap.Config.ARGB_8888)
            cropMat = Mat(srcMat, faceRect)
            Utils.matToBitmap(cropMat, faceBitmap)

            // The detection model gets a 256×256 copy of the crop as base64 and returns five
            // comma-separated numbers; any other count drops the frame.
            scaledFaceBitmap = Bitmap.createScaledBitmap(faceBitmap!!, 256, 256, true)

            val base64 = ImageUtils.bitmapToBase64(scaledFaceBitmap)
            //模型推理 返回验证结果分数
            val res = tfUtils.runSession(base64, 5)
            //按照","进行分割
            val values = res.split(",")
            Logger.d(logTag, "接收到的数据为: $res")
            if (values.size != 5) {
                Logger.d(logTag, "返回数据格式不正确")
                return
            }
            //转成float类型
            val floatValues = FloatArray(values.size) { i -> values[i].toFloat() }

            // Value 0 is the face score. Below 0.95 the frame is rejected, and scores strictly
            // between 0.75 and 0.85 also save a sample image.
            if (floatValues[0] < 0.95) {
                Logger.d(logTag, "未发现人脸")
                roundView.msg = "未检测到人脸"
                if (floatValues[0] < 0.85 && floatValues[0] > 0.75) {
                    saveBadFaceImage(srcMat)
                }
                return
            }

            // Values 3 and 4 are the face size as fractions of the crop. The frame passes only if
            // at least one is 0.5 or more and neither is above 0.7; e.g. 0.6 and 0.55 pass, while
            // 0.4 and 0.45 ask the user to come closer.
            if (floatValues[3] < 0.5 && floatValues[4] < 0.5) {
                Logger.d(logTag, "脸部占比不够")
                roundView.msg = "请靠近一点"
                return
            }

            if (floatValues[3] > 0.7 || floatValues[4] > 0.7) {
                Logger.d(logTag, "太靠前了")
                //提示用户,请远离一点
                roundView.msg = "请远离一点"
                return
            }

            // Both models run on this same frame: the detection session is closed before the
            // keypoint model is opened on the shared tfUtils.
            keypointStage = true
            processing = false

            //释放 人脸检测模型
            val closeResult = tfUtils.closeSession()
            //执行 人脸点模型
            roundView.msg = "请缓慢张嘴"

            val FACE_KEYPOINT_MODEL = "${externalCacheDir?.absolutePath}${File.separator}face_keypoint.pb"
            val keypointOpenResult = tfUtils.openSession(FACE_KEYPOINT_MODEL)

            Logger.d(logTag, "初始化脸部关键点模型地址: $FACE_KEYPOINT_MODEL  结果为:$keypointOpenResult  上个模型的关闭情况$closeResult")
            if (keypointOpenResult != 0) { //初始化失败
                Logger.d(logTag, "脸部关键点模型初始化失败: $keypointOpenResult")
                keypointStage = false
                return
            }

            //计算裁剪区 根据模型返回的值计算裁剪区域
            val face_start_x = floatValues[1] * faceRect!!.width
            // The fractions are turned into crop pixels; e.g. with a 400×400 crop and values 0.2,
            // 0.25, 0.6, 0.55, the region starts at (80,100) and is 240×220, and 80+240 ≤ 400
            // keeps it inside the crop.
            val face_start_y = floatValues[2] * faceRect!!.height
            val face_x = floatValues[3] * faceRect!!.width
            val face_y = floatValues[4] * faceRect!!.height
            //保证裁剪图不超过原图大小
            if (face_start_x + face_x > cropMat!!.width() || face_start_y + face_y > cropMat!!.height()) {
                Logger.d(logTag, "截取区域超出原图区域,认为这帧不合格")
                return
            }
            // The keypoint model gets this region scaled to 128×128 and must return exactly 24
            // values.
            val rectangleModel = Rect(face_start_x.toInt(), face_start_y.toInt(), face_x.toInt(), face_y.toInt())
            cropBitmap = Bitmap.createBitmap(face_x.toInt(), face_y.toInt(), Bitmap.Config.ARGB_8888)
            Utils.matToBitmap(Mat(cropMat, rectangleModel), cropBitmap)
            //缩小为128*128
            scaledCropBitmap = Bitmap.createScaledBitmap(cropBitmap!!, 128, 128, true)

            val floatRes = tfUtils.runSession(ImageUtils.bitmapToBase64(scaledCropBitmap), 6)
            Logger.d(logTag, "脸部关键点结果: $floatRes")
            val keyPointValuesArr = floatRes.split(",")

            if (keyPointValuesArr.size != 24) {
                Logger.d(logTag, "脸部关键点结果不符合: $floatRes")
                return
            }
            val keyPointValues = FloatArray(keyPointValuesArr.size) { i -> keyPointValuesArr[i].toFloat() }
            // A ratio of differences between four keypoint values, which the log reports as how
            // far the mouth is open; e.g. (0.6−0.3)/(0.8−0.3)=0.6 counts as open, and anything
            // from 0.45 to 0.52 counts as neither.
            val rateValue = (keyPointValues[19] - keyPointValues[23]) / (keyPointValues[20] - keyPointValues[16])
            if (rateValue > 0.52) {
                openCount++
            }
            if (rateValue < 0.45) {
                closeCount++
            }
            Logger.d(logTag, "嘴巴张开幅度为: $rateValue  张开次数为: $openCount  闭嘴次数为:$closeCount")
            // Needs at least two open readings and one closed reading, which can come from
            // different frames because the counts persist.
            if (openCount >= 2 && closeCount >= 1) {
                //认为通过了
                cameraview.disableView()
                // The counts start again, so a retry (e.g. after a failed charge) needs a new
                // mouth movement.
                openCount = 0
                closeCount = 0
                // A copy is passed because the finally block recycles faceBitmap as soon as this
                // method returns.
                onLivenessPassed(faceBitmap!!.copy(Bitmap.Config.ARGB_8888, true))
            }

            val elapsedMs = System.currentTimeMillis() - startTime
            Logger.e(logTag, "本次运行耗时: ${elapsedMs / 1000} 秒 $elapsedMs 毫秒")
        } finally {
            // Frees every per-frame image, whether the method finished or returned early, and
            // closes the session again even if it was already closed.
            scaledCropBitmap?.recycle()
            scaledCropBitmap = null
            cropBitmap?.recycle()
            cropBitmap = null
            scaledFaceBitmap?.recycle()
            scaledFaceBitmap = null
            faceBitmap?.recycle()
            faceBitmap = null
            cropMat?.release()
            cropMat = null
            tfUtils.closeSession()
            Logger.d(logTag, "页面finally代码块")
            processing = false
            keypointStage = false
            Logger.d(logTag, "资源释放完毕")
        }
    }
}
