/*
 * Shows an OpenCV camera preview once camera and storage permissions are granted and OpenCV has
 * loaded. A capture button sets a volatile flag, and the next preview frame consumes it, handing a
 * rotated copy of that frame to a background executor. That worker crops the region under an
 * overlay image, saves it as a JPEG, stops the preview and passes the file path to the presenter
 * for upload. The presenter's results come back through notifySuccess, which forwards JSON to a
 * global listener, or through showLoadError, whose retry restarts the permission and OpenCV
 * startup.
 */
package com.garvorix.max_library.card

import android.Manifest
import android.graphics.Bitmap
import android.hardware.Camera
import android.os.Bundle
import android.view.SurfaceView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.card.CardPresenter
import app.ui.dialog.MessageDialog
import app.util.AppExecutors
import app.util.BitmapUtils
import app.util.Logger
import app.util.PermissionUtils
import org.opencv.android.BaseLoaderCallback
import org.opencv.android.LoaderCallbackInterface
import org.opencv.android.OpenCVLoader
import org.opencv.core.Rect
import com.shargoodata.tf.TensorflowUtils
import com.garvorix.max_library.R
import com.garvorix.max_library.base.BaseActivity
import com.garvorix.max_library.base.GarvoRixMax
import org.opencv.android.CameraBridgeViewBase
import org.opencv.android.JavaCameraView
import org.opencv.android.Utils
import org.opencv.core.Core
import org.opencv.core.Mat

class CardActivity : BaseActivity<CardPresenter>() {
    var frameCount = 0
    @Volatile
    var capturing = false
    private lateinit var tensorflowUtils: TensorflowUtils
    /**
     * Both rects are computed on the worker thread from the first captured frame, then reused by
     * later captures.
     */
    private lateinit var cardRect: Rect
    private lateinit var saveRect: Rect
    val tag = "IdCardActivity"

    /**
     * Written on the worker thread in saveCardImage.
     */
    @Volatile
    private var savedPath: String = ""
    private val loaderCallback: BaseLoaderCallback = object : BaseLoaderCallback(this) {
        // Statuses other than SUCCESS are ignored here and not passed to super, so the preview
        // never starts on failure.
        override fun onManagerConnected(status: Int) {
            if (status == LoaderCallbackInterface.SUCCESS) {
                super.onManagerConnected(status)
                findViewById<SurfaceView>(R.id.camera).setFocusable(true)
                // Permissions were already obtained in requestCameraPermissions, so the view is
                // told so before enableView starts delivering frames to cameraListener.
                findViewById<JavaCameraView>(R.id.camera).setCameraPermissionGranted()
                findViewById<JavaCameraView>(R.id.camera).enableView()
            }
        }
    }

    private val cameraListener: CameraBridgeViewBase.CvCameraViewListener2 = object : CameraBridgeViewBase.CvCameraViewListener2 {
        override fun onCameraViewStopped() {}
        override fun onCameraViewStarted(w: Int, h: Int) {}

        // Runs on the camera thread; the frame is returned unchanged so the preview displays it.
        override fun onCameraFrame(inputFrame: CameraBridgeViewBase.CvCameraViewFrame?): Mat {
            frameCount++
            val mat = inputFrame?.rgba() ?: Mat()

            if (capturing) {
                // Cleared before dispatch so frames arriving while the worker runs do not start a
                // second capture.
                capturing = false
                AppExecutors.getInstance().getNetworkIO().execute(Runnable {
                    val rotatedFrame = Mat()
                    // The worker reads a clone rather than the live frame, and a 90° rotation
                    // swaps dimensions, e.g. 1280x720 becomes 720x1280, giving portrait
                    // coordinates for the crop.
                    Core.rotate(mat.clone(), rotatedFrame, Core.ROTATE_90_CLOCKWISE)
                    processFrame(rotatedFrame)
                    // Released here because the worker owns rotatedFrame; the returned mat is not
                    // touched.
                    rotatedFrame.release()
                })
            }
            return mat
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_card
    }

    override fun createPresenter(): CardPresenter {
        return CardPresenter()
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<JavaCameraView>(R.id.camera).setCvCameraViewListener(cameraListener)
        findViewById<View>(R.id.iv_close).setOnClickListener(View.OnClickListener { finish() })
        // Icon and label act as one button; the same holds for the flash pair.
        findViewById<View>(R.id.iv_capt).setOnClickListener(View.OnClickListener { capturing = true })
        findViewById<View>(R.id.tv_capt).setOnClickListener(View.OnClickListener { capturing = true })
        findViewById<View>(R.id.iv_flash).setOnClickListener(View.OnClickListener { toggleFlash() })
        findViewById<View>(R.id.tv_flash).setOnClickListener(View.OnClickListener { toggleFlash() })
        // Requested last so the frame listener is attached before the loader callback enables the
        // view.
        requestCameraPermissions()
    }

    /**
     * Called on the executor thread with the rotated frame.
     */
    fun processFrame(mat: Mat) {
        // Compute the crop regions once, then reuse them while they stay valid
        if (!::cardRect.isInitialized || cardRect.width <= 0 || cardRect.height <= 0 || !::saveRect.isInitialized || saveRect.height <= 0) {
            cardRect = BitmapUtils.computeCenterRect(findViewById<JavaCameraView>(R.id.camera), findViewById<ImageView>(R.id.iv_round), mat)
            // Maps the on-screen bounds of iv_round_alpha onto the frame; this is the region
            // actually saved.
            saveRect = BitmapUtils.computeCenterRect(findViewById<JavaCameraView>(R.id.camera), findViewById<ImageView>(R.id.iv_round_alpha), mat)
        }
        saveCardImage(mat)
    }

    fun saveCardImage(dst: Mat) {
        // A submatrix view sharing dst's pixels; saveRect must lie inside dst or OpenCV throws.
        val mat = Mat(dst, saveRect)
        // Bitmap size comes from saveRect's width and height, the same region used to crop the mat
        // above.
        val bitmap = Bitmap.createBitmap(saveRect.width, saveRect.height, Bitmap.Config.ARGB_8888)
        Utils.matToBitmap(mat, bitmap)
        // The name is the current millisecond time plus "_all.jpg", so successive captures get
        // distinct files.
        savedPath = BitmapUtils.saveFile(bitmap, System.currentTimeMillis().toString() + "_all.jpg")

        // Stops frame delivery before upload so no further captures happen while the presenter
        // works.
        findViewById<JavaCameraView>(R.id.camera).disableView()
        getP().uploadCard(savedPath)
    }

    fun toggleFlash() {
        // Stays false when no camera is open, which turns the torch off and shows the closed icon.
        var isOpen = false
        if (findViewById<JavaCameraView>(R.id.camera).mCamera != null) {
            val params = findViewById<JavaCameraView>(R.id.camera).mCamera!!.getParameters()
            // Current mode OFF means this click turns the torch on.
            isOpen = params.getFlashMode() == Camera.Parameters.FLASH_MODE_OFF
        }
        findViewById<JavaCameraView>(R.id.camera).setTorch(isOpen)
        if (isOpen) {
            findViewById<ImageView>(R.id.iv_flash).setImageResource(R.mipmap.shargoo_open_flash)
            findViewById<TextView>(R.id.tv_flash)
                    .setTextColor(resources.getColor(R.color.garvorix_title_blue))
        } else {
            findViewById<ImageView>(R.id.iv_flash).setImageResource(R.mipmap.shargoo_close_flash)
            findViewById<TextView>(R.id.tv_flash).setTextColor(resources.getColor(R.color.garvorix_white))
        }
    }

    private fun requestCameraPermissions() {
        requestPermissionsBase(object : PermissionUtils.PermissionCallback {
            override fun passPermissons() {
                // initDebug tries the bundled native libraries; only if that fails is the async
                // manager load used, otherwise the callback runs synchronously with SUCCESS.
                if (!OpenCVLoader.initDebug()) {
                    OpenCVLoader.initAsync("3.4.11", getApplicationContext(), loaderCallback)
                } else {
                    loaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS)
                }
            }

            override fun forbitPermissons() {
                // Denial closes the screen rather than showing a preview without camera access.
                finish()
            }
        }, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (findViewById<JavaCameraView>(R.id.camera) != null) {
            findViewById<JavaCameraView>(R.id.camera).disableView()
            findViewById<JavaCameraView>(R.id.camera).releaseCamera()
        }
        // The guard keeps onDestroy from throwing when the lateinit field was never assigned.
        if (::tensorflowUtils.isInitialized) {
            val result = tensorflowUtils.closeSession()
            Logger.log(tag, "释放模型资源$result")
        }
    }

    /**
     * Resets only the flash icon and label to the off state; setTorch is not called here.
     */
    override fun onPause() {
        super.onPause()
        findViewById<ImageView>(R.id.iv_flash).setImageResource(R.mipmap.shargoo_close_flash)
        findViewById<TextView>(R.id.tv_flash).setTextColor(resources.getColor(R.color.garvorix_white))
    }


    fun showLoadError(errorMsg: String) {
        MessageDialog.DialogBuilder(this)
                .setCancelable(false)
                .setTitle("获取数据失败")
                .setYesButton("重试") { requestCameraPermissions() }
                .setCancelButton("退出") { finish() }
                .show()
    }

    fun notifySuccess(json: String) {
        // The safe call skips forwarding when no listener is registered; the activity finishes
        // either way.
        GarvoRixMax.cardLinstener?.onSuccess(json)
        finish()
    }


}
