/*
 * Captures both sides of an identity card from the OpenCV camera preview, screens each capture
 * with a TensorFlow model, then has the presenter recognize the two saved bitmaps and returns the
 * merged fields as JSON. Once the camera permission is granted and OpenCV is ready, onCameraFrame
 * hands every tenth frame to detectIdCard on a worker thread, rotated 90° clockwise. It does so
 * only after modelLoaded is set and while no animation is running. The front must come first:
 * frontSide turns false only after a sharp front is saved, and only then is a back accepted. The
 * presenter reports each recognition through handleRecognizeResult, which finishes the activity
 * once both sides have succeeded.
 */
package com.garvorix.max_library.idcard

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import app.idcard.IdCardPresenter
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
import java.io.File
import kotlinx.android.synthetic.main.activity_id_card.*
import org.opencv.android.CameraBridgeViewBase
import org.opencv.android.Utils
import org.opencv.core.Core
import org.opencv.core.Mat
import org.opencv.imgcodecs.Imgcodecs

/**
 * getP() returns the IdCardPresenter, which receives the model name in initView and the two
 * captured bitmaps through recognizeIdCard, with type "0" for the front and "1" for the back.
 */
class IdCardActivity : BaseActivity<IdCardPresenter>() {
    /*===============相机预览相关变量===============*/
    var frameCount = 0

    // 正面结果标志
    var frontDone = false

    // 反面结果标志
    var backDone = false

    // 存储结果
    private var frontBitmap: Bitmap? = null
    /**
     * Crops kept in memory for recognition; both must be non-null before recognizeIdCard is called
     * for either side.
     */
    private var backBitmap: Bitmap? = null
    // 模型加载码
    private var modelCode: String? = null

    // 模型加载状态
    private var modelLoaded = false

    // tf 工具类
    lateinit var tensor: TensorflowUtils
    // 区域
    private lateinit var rectIdCard: Rect
    /**
     * rectIdCard is the region fed to the model, and saveIdCard is the region cropped for saved
     * captures and negative samples. Both are measured against the rotated frame.
     */
    private lateinit var saveIdCard: Rect

    /*===============相机预览相关变量===============*/

    /*==============布局相关===================*/

    // 采样存储
    @Volatile
    private var frontSaveCount=0
    /**
     * Negative-sample counters: each side is saved and uploaded at most once per activity
     * instance, because nothing resets them.
     */
    @Volatile
    private var backSaveCount=0

    // 边框动画
    private var animatorSet: AnimatorSet? = null
    // 动画执行标志
    @Volatile
    var isAnimating = false
    val tag = "IdCardActivity"

    /*==============布局相关===================*/

    /*==============业务相关===================*/

    @Volatile
    var frontSide = true
    /**
     * Collects recognized fields. The front result fills the identity fields and the back result
     * fills validity and issuer; the bean is serialized with Gson once both are done.
     */
    private var dataBean = DataBean()
    /**
     * An empty path means that side has not been captured yet. detectIdCard saves a side only
     * while its path is empty, and the retry dialog clears both. They are volatile because the
     * worker thread writes them and the dialog on the UI thread resets them.
     */
    @Volatile
    var frontImagePath=""
    @Volatile
    var backImagePath=""

    /*==============业务相关===================*/

    private val loaderCallback: BaseLoaderCallback = object : BaseLoaderCallback(this) {
        // Runs once OpenCV is ready, either directly from requestPermissionsAndStart or from
        // initAsync. Any status other than SUCCESS leaves the preview disabled.
        override fun onManagerConnected(status: Int) {
            when (status) {
                LoaderCallbackInterface.SUCCESS -> {
                    super.onManagerConnected(status)
                    camera.isFocusable = true
                    // Marks the permission as granted before enableView starts the preview.
                    camera.setCameraPermissionGranted()
                    camera.enableView()
                    Imgcodecs.imread("")
                }
                else -> {}
            }
        }

    }

    override fun createPresenter() = IdCardPresenter()

    override fun getLayoutId(): Int
        = R.layout.activity_id_card

    override fun initView(savedInstanceState: Bundle?) {
        // Frames reach onCameraFrame through this listener, but detection stays idle until
        // loadModel's worker sets modelLoaded.
        camera.setCvCameraViewListener(cameraViewListener)

        getP().loadModel("idcard_ocr_sdk")

        iv_close.setOnClickListener {
            finish()
        }
        // Requesting permissions also starts the camera once they are granted; refusing them
        // closes the activity.
        requestPermissionsAndStart()

    }
    fun requestPermissionsAndStart() {
        requestPermissionsBase(object : PermissionUtils.PermissionCallback {
            override fun passPermissons() {
                // If the check fails, loading is handed to OpenCVLoader.initAsync with the callback. Otherwise the
                // callback runs at once with status 0.
                if (!OpenCVLoader.initDebug()) {
                    OpenCVLoader.initAsync(
                        "3.4.11",
                        applicationContext,
                        loaderCallback
                    )
                } else {
                    loaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS)
                }
            }

            override fun forbitPermissons() {
                finish()
            }
        }, android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE)
    }
    private val cameraViewListener = object : CameraBridgeViewBase.CvCameraViewListener2 {
        override fun onCameraViewStarted(width: Int, height: Int) {
        }

        override fun onCameraViewStopped() {
        }

        // Runs for every preview frame and must return the frame to display it, so the model work
        // is pushed to networkIO instead of blocking here.
        override fun onCameraFrame(inputFrame: CameraBridgeViewBase.CvCameraViewFrame?): Mat {
            // Example: with the model loaded and no animation running, frames 1–9 are only
            // counted; frame 10 triggers detection and resets the counter to 0.
            frameCount++
            val frame = inputFrame?.rgba() ?: Mat()
            //动画如果执行则不检测
            if (frameCount>=10&&!isAnimating&&modelLoaded){
                frameCount=0
                Logger.log(tag, "相机数据回调")
                // The worker thread uses its own copy, taken here because the camera reuses the
                // frame once it has been returned to the preview.
                val clone = frame.clone()
                AppExecutors.instance.networkIO.execute {
                    val mat = Mat()
                    // computeCenterRect measures its rectangles against this rotated Mat, so both
                    // detection and saving work on it.
                    Core.rotate(clone, mat, Core.ROTATE_90_CLOCKWISE)
                    // Each Mat is released as soon as it is no longer needed, because its native
                    // memory is not reclaimed by the garbage collector.
                    clone.release()
                    detectIdCard(mat)
                    mat.release()

                }
            }
            return frame
        }



    }

    /**
     * Saves the saveIdCard crop of the current frame as a negative sample when the model chose a
     * side but isValidLayout rejected it, then uploads the file under "idCard".
     */
    private fun recaptureFrame(
        mat: Mat
    ) {
        // 正反面负样本各只采集一次
        if (frontSaveCount<1||backSaveCount<1){
            //生成静态图片
            val region = saveIdCard

            val save = Bitmap.createBitmap(
                region.width, region.height,
                Bitmap.Config.ARGB_8888
            )
            //裁剪区域
            val roi = Mat(mat, region)

            // 转换
            // 裁剪识别区域
            Utils.matToBitmap(roi, save)
            // While the front is expected, only a front sample can be saved; afterwards, only a
            // back sample. If that side's sample already exists, it returns without uploading.
            val path = if (frontSide &&frontSaveCount<1){
                frontSaveCount++
              ImageUtils.saveBitmap(save, "idcard_front.jpg")

            }else if (!frontSide&&backSaveCount<1){
                backSaveCount++
              ImageUtils.saveBitmap(save, "idcard_back.jpg")
            }else{
                return

            }
            OssConfig.uploader.upload(
                File(path),"idCard") { success ->
                Logger.log(tag, "负样本采集$success")
            }


        }
    }

    /**
     * Stops the preview and frees the camera when the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if(camera != null){
            camera.disableView()
            camera.releaseCamera()
        }
    }


    /**
     * 在子线程中加载身份证模型
     */
    fun loadModel(modelPath: String?, code: String) {
        // With a null or empty modelPath no model is opened, so detection never starts.
        if (!modelPath.isNullOrEmpty()) {

            // The session is opened on a worker thread. The tensor is created only on first use,
            // so a later call reuses it.
            AppExecutors.instance.networkIO.execute {
                Logger.log(tag, "回调了加载模型子线程")

                this.modelCode = code
                Logger.info(tag, "开始加载身份证模型～")
                val beginTime = System.currentTimeMillis()
                if(!::tensor.isInitialized){
                    tensor=TensorflowUtils()
                }
                val result = tensor.openSession(modelPath)
                val endTime = System.currentTimeMillis()
                Logger.info(tag, "加载模型结束～$result,耗时${(endTime - beginTime) / 1000}s$code")
                // onCameraFrame begins dispatching frames only after this flag is set.
                modelLoaded = true
            }
            // Logged on the calling thread without waiting for the worker.
            Logger.log(tag, "回调了加载模型$modelPath")

        }
    }

    /**
     * Called on a worker thread with the rotated frame, which the caller releases after this
     * returns. The crops here are submatrices sharing dst's data, so they must not outlive it.
     */
    fun detectIdCard(dst: Mat) {

        // 根据长框和框全屏显示截图框获取对应区域
        if (!::rectIdCard.isInitialized||!::saveIdCard.isInitialized||rectIdCard.width <= 0 || rectIdCard.height <= 0 || saveIdCard.height <= 0) {

            // The regions are computed once from the camera view and overlay sizes, then reused;
            // they are recomputed only when missing or zero-sized.
            rectIdCard = ImageUtils.computeCenterRect(camera, iv_round, dst)
            saveIdCard = ImageUtils.computeCenterRect(camera, iv_round_alpha, dst)

        }
        val region = rectIdCard

        // 裁剪识别区域
        val roi = Mat(dst, region)

        // 转换
        val roiBitmap =
            Bitmap.createBitmap(region.width, region.height, Bitmap.Config.ARGB_8888)
        Utils.matToBitmap(roi, roiBitmap)

        // 预处理
        val scaledBitmap = Bitmap.createScaledBitmap(roiBitmap, 400, 240, true)

        // 转 Base64
        val result = tensor.runSession(ImageUtils.bitmapToBase64(scaledBitmap), 0)
        Logger.log(tag, "身份证返回的数据为:$result")
        // Exactly 13 comma-separated values are expected: five class scores followed by the eight
        // layout scores that isValidLayout checks.
        val data = result.split(",")
        // 不是标签预测结果则说明预测异常
        if (data.size != 13) {
            Logger.log(tag, "返回数据长度不够认为数据不规范:$result")
            return
        }
        // 前 5 位中得分最大者的位置作为分类结果
        val classList=data.subList(0, 5)

        // Values are parsed to floats only for the comparison; max keeps the original string.
        val max= classList.maxByOrNull { it.toFloat() }



        Logger.log(tag, "条件满足条件为:$classList  $max 第几位满足：${classList.lastIndexOf(max)}")
        // lastIndexOf matches the string, so equal scores resolve to the later position. Example:
        // scores 0.05,0.1,0.02,0.8,0.03 give "0.8" at index 3, the front. If indices 3 and 4 both
        // held "0.5", index 4 (the back) would win. Every other index is ignored.
        when(classList.lastIndexOf(max)){
            3->{
                // A front is accepted only with a valid layout and while no front is saved. A
                // failed layout check also records a negative sample.
                if (isValidLayout(data, dst)&&frontImagePath.isEmpty()) {
                    //生成静态图片
                    val save =
                        Bitmap.createBitmap(saveIdCard.width, saveIdCard.height, Bitmap.Config.ARGB_8888)
                    //裁剪区域
                    val roi = Mat(dst, saveIdCard)

                    // 转换
                    // 裁剪识别区域
                    Utils.matToBitmap(roi, save)
                    //判断是否模糊
                    if (ImageUtils().isBlurry(save)){
                        Logger.log("TAG", "图片模糊")
                        // Blurry crops are dropped, and the next tenth frame is tried.
                        return

                    }
                    frontBitmap=save
                    frontImagePath=ImageUtils.saveBitmap(save, "${System.currentTimeMillis()}_all.jpg")
                    Logger.log(tag, "保存的值为正面:$data")
                    // View updates go to the UI thread. The animation sets isAnimating, which
                    // pauses new detections in onCameraFrame.
                    runOnUiThread {
                        startAnimation(iv_id_fount)
                        showFrontTips()
                        iv_id_fount.setImageBitmap(save)


                    }

                    // Blocks this worker for 2 s. The counter then resets and frontSide turns
                    // false, so from here on only back results are accepted.
                    Thread.sleep(2000)
                    frameCount=0
                    frontSide=false
                }

            }
            4->{
                // A back counts only after the front has been captured, when frontSide is false.
                if (!frontSide&& isValidLayout(data, dst)&&backImagePath.isEmpty()) {

                    //生成静态图片
                    val save =
                        Bitmap.createBitmap(saveIdCard.width, saveIdCard.height, Bitmap.Config.ARGB_8888)
                    //裁剪区域
                    val roi = Mat(dst, saveIdCard)

                    // 转换
                    // 裁剪识别区域
                    Utils.matToBitmap(roi, save)
                    Logger.log(tag, "保存的值为反面:$data")
                    //判断是否模糊
                    if (ImageUtils().isBlurry(save)){
                        Logger.log("TAG", "图片模糊")
                        return
                    }
                    backBitmap=save
                    backImagePath=ImageUtils.saveBitmap(save, "${System.currentTimeMillis()}_all.jpg")
                    runOnUiThread {
                        iv_id_break.setImageBitmap(save)
                        // Stopping the preview ends frame delivery once the back is captured.
                        camera.disableView()
                    }
                    Thread.sleep(500)

                    // Both sides are submitted only when both paths and both bitmaps exist. Each
                    // result then arrives separately in handleRecognizeResult with its type.
                    if (frontImagePath.isNotEmpty()&&backImagePath.isNotEmpty()&&frontBitmap!=null&&backBitmap!=null) {
                        getP().recognizeIdCard(frontBitmap!!, "0")
                        getP().recognizeIdCard(backBitmap!!, "1")
                        showLoading()
                    }
                }
            }
        }



    }

    private fun isValidLayout(data: List<String>, mat: Mat): Boolean {

        // Scores 5, 8 and 9 must exceed 0.1. Score 6 must lie between 0.1 and 0.9, and scores 7,
        // 10, 11 and 12 strictly between 0.8 and 0.9. Example: data[7] of 0.85 passes, but 0.9
        // fails because the bound is exclusive.
        if (data[5].toFloat() > 0.1 &&
            data[6].toFloat() > 0.1 && data[6].toFloat() < 0.9 &&
            data[7].toFloat() > 0.8 && data[7].toFloat() < 0.9 &&
            data[8].toFloat() > 0.1 &&
            data[9].toFloat() > 0.1 &&
            data[10].toFloat() > 0.8 && data[10].toFloat() < 0.9 &&
            data[11].toFloat() > 0.8 && data[11].toFloat() < 0.9 &&
            data[12].toFloat() > 0.8 && data[12].toFloat() < 0.9
        ) {
            return true
        }
        // On rejection the frame becomes a negative sample before false is returned.
        recaptureFrame(mat)
        return false
    }

    /**
     * Called once per submitted side with type "0" or "1". A failure on either side shows a
     * dialog; a success records that side's fields and sets its done flag.
     */
    fun handleRecognizeResult(
        img: Bitmap,
        res: IdCardResultBean,
        type: String
    ) {
        if (!res.success) {

            stopLoading()

            DialogUtils.showErrorDialog(
                context,
                0,
                "身份证识别错误",
                res.message,
                "重新采集",
                object : DialogUtils.DialogListener {
                    // Retry clears the captured paths and the done flags so detectIdCard accepts a
                    // new front, then restarts the camera through requestPermissionsAndStart.
                    override fun onConfirm() {
                        frontImagePath=""
                        backImagePath=""
                        frontSide=true
                        frontDone=false
                        backDone=false
                        requestPermissionsAndStart()

                    }

                    // Cancelling or dismissing the dialog closes the activity without delivering a
                    // result.
                    override fun onCancel() {
                        finish()
                    }

                    override fun onRetry() {
                    }
                }
            ).setOnCancelListener { finish() }

            return
        } else {
            when (type) {
                "0" -> {
                    frontDone = true
                    dataBean.id_no=res.data.id_no
                    dataBean.name=res.data.name
                    dataBean.address=res.data.address
                    dataBean.gender=res.data.gender
                    dataBean.race=res.data.race
                    dataBean.birth=res.data.birth
                }

                "1" -> {
                    backDone = true
                    dataBean.valid_date=res.data.valid_date
                    dataBean.issued_by=res.data.issued_by
                }
            }

        }
        // Reached after each success; with only one side done, nothing more happens until the
        // other result arrives.
        if (frontDone && backDone) {
            stopLoading()

            // If no callback is registered in GarvoRixMax.idcard, the JSON is not delivered, but
            // the activity still finishes.
            val idcard = GarvoRixMax.idcard
            if (idcard != null) {
                idcard.onSuccess(Gson().toJson(dataBean))
            }
            finish()


        }


    }




    /**
     * Switches the guide overlay to the back side: shows iv_guohui, hides iv_renxiang and changes
     * the prompt text.
     */
    fun showFrontTips() {
        iv_guohui.visibility = View.VISIBLE


        iv_renxiang.visibility = View.GONE
        tv_msg_text.text="请将身份证反面与边框对齐"


    }

    /**
     * 从取景框位置平移并缩放回原位
     */
    fun startAnimation(
        view: View) {
        // 获取父 ImageView 的中心点坐标
        animatorSet= AnimatorSet()
        // The starting offsets place the view at the iv_round frame. Each animator runs from that
        // offset to 0, so the view slides back to its layout position.
        val centerY =-view.top + iv_round.top+ iv_round.height/2
        val centerX =-view.left+ iv_round.height/2
        val translationYAnimator = ObjectAnimator.ofFloat(view,"translationY", centerY.toFloat(),0f)
        val translationXAnimator = ObjectAnimator.ofFloat(view,"translationX", centerX.toFloat(),0f)
        // 缩放动画
        val scaleYAnimator = ObjectAnimator.ofFloat(
            view,
            "scaleY",
            iv_round.height.toFloat()/view.height,
            1f
        )
        // Scale starts at the frame-to-view size ratio and ends at 1. For example, a 600 px tall
        // frame and a 200 px tall view start at scaleY 3.
        val scaleXAnimator = ObjectAnimator.ofFloat(
            view,
            "scaleX",
            iv_round.width.toFloat()/view.width,
            1f
        )

        // 将所有动画组合在一起
        animatorSet!!.playTogether(translationYAnimator,translationXAnimator, scaleXAnimator,scaleYAnimator)
        animatorSet!!.setDuration(1*1000L) // 设置动画时长
        // 设置动画监听器
        animatorSet!!.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                // isAnimating stays true only between start and end, and onCameraFrame skips
                // detection while it is set.
                isAnimating=true// 动画开始时将 isAnimating 标志设置为 true
            }


            // 动画结束时执行的代码
            override fun onAnimationEnd(animator: Animator) {
                super.onAnimationEnd(animator)
                isAnimating = false // 动画结束时将 isAnimating 标志设置为 false
            }
        })

        animatorSet!!.start() // 开始动画
    }


}
