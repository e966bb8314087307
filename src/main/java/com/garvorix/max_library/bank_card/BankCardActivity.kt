/*
 * Shows an OpenCV camera preview and, on a capture tap, saves a cropped card image and passes its
 * path to the presenter for upload. initView wires the buttons and requests permissions. Once they
 * are granted, OpenCV is loaded and cameraStateListener enables the view. A tap sets the volatile
 * capturing flag. The next frame, on the camera thread, clears the flag, clones the frame and
 * hands rotation, cropping and saving to a background executor. The crop rectangles are computed
 * on the first capture and reused afterwards. Saving disables the preview before the upload call.
 */
package com.garvorix.max_library.bank_card

import android.Manifest
import android.graphics.Bitmap
import android.hardware.Camera
import android.os.Bundle
import app.ui.dialog.MessageDialog
import app.util.AppExecutors
import app.util.BitmapUtils
import app.util.Logger
import app.util.PermissionUtils
import com.shargoodata.tf.TensorflowUtils
import com.garvorix.max_library.R
import com.garvorix.max_library.base.BaseActivity
import com.garvorix.max_library.base.GarvoRixMax
import kotlinx.android.synthetic.main.activity_bank_card.*
import ocr.bankcard.BankCardPresenter
import org.opencv.android.BaseLoaderCallback
import org.opencv.android.CameraBridgeViewBase
import org.opencv.android.LoaderCallbackInterface
import org.opencv.android.OpenCVLoader
import org.opencv.android.Utils
import org.opencv.core.Core
import org.opencv.core.Mat
import org.opencv.core.Rect

class BankCardActivity : BaseActivity<BankCardPresenter>() {
    var frameCount = 0
    /**
     * Written by click listeners on the main thread and read and cleared on the camera thread, so
     * it is volatile. Several taps before the next frame still give a single capture.
     */
    @Volatile
    var capturing = false
    val tag = "IdCardActivity"
    lateinit var tensorflowUtils: TensorflowUtils
    /**
     * cardRect and saveRect are set lazily in detectCard on the executor thread and reused by
     * later captures.
     */
    lateinit var cardRect: Rect
    lateinit var saveRect: Rect
    /**
     * Assigned on the executor thread in saveCardImage.
     */
    @Volatile
    var savedPath: String = ""

    override fun createPresenter(): BankCardPresenter {
        return BankCardPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_bank_card
    }

    override fun initView(savedInstanceState: Bundle?) {
        camera.setCvCameraViewListener(cameraViewListener)
        // 关闭
        iv_close.setOnClickListener {
            finish()
        }
        // 拍照
        iv_capt.setOnClickListener {
            capturing = true
        }
        // 拍照
        tv_capt.setOnClickListener {
            capturing = true
        }
        // 闪光灯
        iv_flash.setOnClickListener {
            toggleFlash()
        }
        // 闪光灯
        tv_flash.setOnClickListener {
            toggleFlash()
        }
        requestCameraPermissions()
    }

    private val cameraViewListener = object : CameraBridgeViewBase.CvCameraViewListener2 {
        override fun onCameraFrame(inputFrame: CameraBridgeViewBase.CvCameraViewFrame?): Mat {
            frameCount++
            var frame = inputFrame?.rgba() ?: Mat()
            if (capturing) {
                capturing = false
                // The job works on a clone taken here, before the camera reuses the frame's
                // buffer, so it never reads the Mat that is returned for display.
                val copy = frame.clone()
                AppExecutors.getInstance().networkIO().execute {
                    var rotatedFrame = Mat()
                    // Rotating 90° clockwise swaps the dimensions, e.g. a 1280×720 frame becomes
                    // 720×1280, so the crop rectangles are computed against the rotated Mat.
                    Core.rotate(copy, rotatedFrame, Core.ROTATE_90_CLOCKWISE)
                    copy.release()
                    detectCard(rotatedFrame)
                    // Safe to release here because matToBitmap has already copied the cropped
                    // pixels into the bitmap.
                    rotatedFrame.release()
                }
            }
            return frame
        }

        override fun onCameraViewStopped() {
        }

        override fun onCameraViewStarted(width: Int, height: Int) {
        }
    }
    private fun requestCameraPermissions() {
        requestPermissionsBase(object :
            PermissionUtils.PermissionCallback {
            override fun passPermissons() {
                // If initDebug loads the bundled libraries, the listener is called directly with
                // SUCCESS. Otherwise initAsync reports to the same listener later.
                if (!OpenCVLoader.initDebug()) {
                    OpenCVLoader.initAsync(
                        "3.4.11",
                        applicationContext,
                        cameraStateListener
                    )
                } else {
                    cameraStateListener.onManagerConnected(LoaderCallbackInterface.SUCCESS)
                }
            }

            override fun forbitPermissons() {
                finish()
            }
        }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    private val cameraStateListener = object : BaseLoaderCallback(this) {
        override fun onManagerConnected(status: Int) {
            // Only SUCCESS enables the camera. Any other status leaves the view disabled and skips
            // the superclass handling.
            when (status) {
                LoaderCallbackInterface.SUCCESS -> {
                    super.onManagerConnected(status)
                    camera.setFocusable(true)
                    camera.setCameraPermissionGranted()
                    camera.enableView()
                }
            }
        }
    }
    fun toggleFlash() {
        // The torch is turned on only when the camera is open and its flash mode is off. Every
        // other case, including a null camera or torch mode, falls through to turning it off and
        // resetting the icon and text.
        if (camera.mCamera != null) {
            var params = camera.mCamera.getParameters()
            if (params.getFlashMode() == Camera.Parameters.FLASH_MODE_OFF) {
                camera.setTorch(true)
                iv_flash.setImageResource(R.mipmap.shargoo_open_flash)
                tv_flash.setTextColor(resources.getColor(R.color.garvorix_title_blue));
                return
            }
        }
        camera.setTorch(false)
        iv_flash.setImageResource(R.mipmap.shargoo_close_flash)
        tv_flash.setTextColor(resources.getColor(R.color.garvorix_white));
    }

    override fun onPause() {
        super.onPause()
        // Only the icon and text are reset here; setTorch is not called.
        iv_flash.setImageResource(R.mipmap.shargoo_close_flash)
        tv_flash.setTextColor(resources.getColor(R.color.garvorix_white));
    }

    override fun onDestroy() {
        super.onDestroy()

        if (camera != null) {
            camera.disableView()
            camera.releaseCamera()
        }

        // The isInitialized check keeps closeSession from touching an unassigned lateinit field.
        if (::tensorflowUtils.isInitialized) {
            val closeResult = tensorflowUtils.closeSession()
            Logger.log(tag, "释放模型资源$closeResult")
        }
    }
    fun detectCard(mat: Mat) {
        // Both rectangles must exist and have positive size; otherwise both are recomputed from
        // the current rotated Mat before saving.
        if (::cardRect.isInitialized && cardRect.width > 0 && cardRect.height > 0 && ::saveRect.isInitialized && saveRect.width > 0 && saveRect.height > 0) {
            saveCardImage(mat)
        } else {
            cardRect = BitmapUtils.computeCenterRect(camera, iv_round, mat)
            // Only saveRect, taken from iv_round_alpha, decides the saved crop.
            saveRect = BitmapUtils.computeCenterRect(camera, iv_round_alpha, mat)
            saveCardImage(mat)
        }
    }

    fun saveCardImage(dst: Mat) {
        // The bitmap matches saveRect's size, because matToBitmap needs equal dimensions for the
        // Mat and the bitmap.
        val bmap = Bitmap.createBitmap(saveRect.width, saveRect.height, Bitmap.Config.ARGB_8888)
        // This builds a submatrix over dst limited to saveRect, not a resized image.
        val subMat = Mat(dst, saveRect)

        Utils.matToBitmap(subMat, bmap)
        // The name is the current millisecond time plus "_all.jpg", e.g. 1700000000000_all.jpg.
        savedPath = BitmapUtils.saveFile(bmap, System.currentTimeMillis().toString()+ "_" + "all" + ".jpg")
        // Runs on the executor thread. Disabling the view stops further frames before the upload
        // starts.
        camera.disableView()
        p.uploadBankCard(savedPath)
    }

    fun finishWithResult(json: String) {
        // If no listener is registered, the activity still finishes.
        GarvoRixMax.bankCardLinstener?.onSuccess(json)
        finish()
    }

    fun showErrorDialog(errorMsg: String) {
        MessageDialog.DialogBuilder(this)
            .setCancelable(false)
            .setTitle("获取数据失败")
            .setYesButton("重试") {
                // Retrying reruns the permission and OpenCV start sequence, which re-enables the
                // view that saveCardImage disabled.
                requestCameraPermissions()
            }.setCancelButton("退出") {
                finish()
            }.show()
    }
}
