/*
 * Shows an OpenCV camera preview. When the user taps a capture control, it takes the next frame,
 * rotates it, crops a centered rectangle, saves the crop as a JPEG and passes the file path on for
 * vehicle certificate recognition. Camera permissions are requested first. Once they are granted,
 * OpenCV is loaded either statically or asynchronously, and the loader callback enables the camera
 * view. The capturing flag is set on the UI thread and cleared on the frame thread, so one tap
 * yields one capture.
 */
package com.garvorix.max_library.car_certificate

import android.Manifest
import android.graphics.Bitmap
import android.hardware.Camera
import android.os.Bundle
import app.bratevan.BrateVanPresenter
import app.ui.dialog.MessageDialog
import app.util.AppExecutors
import app.util.BitmapUtils
import app.util.Logger
import app.util.PermissionUtils
import com.shargoodata.tf.TensorflowUtils
import com.garvorix.max_library.R
import com.garvorix.max_library.base.BaseActivity
import com.garvorix.max_library.base.GarvoRixMax
import kotlinx.android.synthetic.main.activity_car_certificate.*
import org.opencv.android.BaseLoaderCallback
import org.opencv.android.CameraBridgeViewBase
import org.opencv.android.LoaderCallbackInterface
import org.opencv.android.OpenCVLoader
import org.opencv.android.Utils
import org.opencv.core.Core
import org.opencv.core.Mat
import org.opencv.core.Rect

class BrateVanActivity : BaseActivity<BrateVanPresenter>() {

    var frameCount = 0
    /**
     * Volatile because the click handlers write it on the main thread while onCameraFrame reads
     * and clears it on the camera frame thread.
     */
    @Volatile
    var capturing = false//是否点击拍照
    private lateinit var tensorflowUtils: TensorflowUtils
    /**
     * Crop area in the coordinates of the rotated frame, computed from a captured frame and reused
     * for later captures.
     */
    private lateinit var saveRect: Rect
    val logTag: String = "IdCardActivity"
    @Volatile
    private var savedImagePath = ""

    override fun createPresenter(): BrateVanPresenter? {
        return BrateVanPresenter()
    }

    override fun initView(savedInstanceState: Bundle?) {
        camera.setCvCameraViewListener(cameraViewListener)

        iv_close.setOnClickListener {
            finish()
        }
        // The icon and its label set the same flag; the capture itself happens on the next frame
        // the camera delivers.
        iv_capt.setOnClickListener {
            capturing = true
        }
        tv_capt.setOnClickListener {
            capturing = true
        }
        iv_flash.setOnClickListener {
            toggleFlash()
        }
        tv_flash.setOnClickListener {
            toggleFlash()
        }

        // Called last so the frame listener is already attached before OpenCV can enable the
        // camera.
        requestCameraPermissions()
    }

    private fun requestCameraPermissions() {
        requestPermissionsBase(object : PermissionUtils.PermissionCallback {
            override fun passPermissons() {
                // initDebug tries to load the OpenCV native library bundled with the app; only if
                // that fails does it fall back to the async manager load, which reports through
                // the same callback.
                if (!OpenCVLoader.initDebug()) {
                    OpenCVLoader.initAsync("3.4.11", applicationContext, cameraStateListener)
                } else {
                    // Invoking the callback directly keeps a single path for enabling the camera
                    // whether loading was synchronous or asynchronous.
                    cameraStateListener.onManagerConnected(LoaderCallbackInterface.SUCCESS)
                }
            }

            override fun forbitPermissons() {
                finish()
            }

        }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    fun toggleFlash() {
        val mCamera = camera.mCamera
        // Decides by the camera's current flash mode rather than a stored flag; a null camera
        // falls into the else branch, which switches the torch off and resets the controls.
        if (mCamera != null && mCamera.parameters.flashMode == Camera.Parameters.FLASH_MODE_OFF) {
            camera.setTorch(true)
            iv_flash.setImageResource(R.mipmap.shargoo_open_flash)
            tv_flash.setTextColor(resources.getColor(R.color.garvorix_title_blue))
        } else {
            camera.setTorch(false)
            iv_flash.setImageResource(R.mipmap.shargoo_close_flash)
            tv_flash.setTextColor(resources.getColor(R.color.garvorix_white))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (camera != null) {
            camera.disableView()
            camera.releaseCamera()
        }

        // Guarded because reading an unassigned lateinit property throws.
        if (::tensorflowUtils.isInitialized) {
            val closeResult = tensorflowUtils.closeSession()
            Logger.log(logTag, "释放模型资源" + closeResult)
        }
    }

    override fun onPause() {
        super.onPause()

        // Only the icon and label are reset here; this method does not change the torch itself.
        iv_flash.setImageResource(R.mipmap.shargoo_close_flash)
        tv_flash.setTextColor(resources.getColor(R.color.garvorix_white))
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_car_certificate
    }

    fun saveCroppedImage(dst: Mat) {
        // matToBitmap needs a bitmap the same size as the submatrix Mat(dst, saveRect), so a
        // 200x120 rect needs a 200x120 bitmap.
        val bmp = Bitmap.createBitmap(saveRect.width, saveRect.height, Bitmap.Config.ARGB_8888)
        Utils.matToBitmap(Mat(dst, saveRect), bmp)
        val fileName = System.currentTimeMillis().toString() + "_car_certifivate.jpg"
        savedImagePath = BitmapUtils.saveFile(bmp, fileName)

        // Stops the preview so no more frames arrive while recognition runs; the retry button in
        // showErrorDialog restarts it through requestCameraPermissions.
        camera.disableView()

        p.recognizeVehicleCertificate(savedImagePath)

        dst.release()
    }

    fun processFrame(inputFrame: Mat) {
        // Computes the crop area from the first frame seen, and recomputes it only when its height
        // is not positive, so saved images keep the same size.
        if (!::saveRect.isInitialized) {
            saveRect = BitmapUtils.computeCenterRect(camera, camera, inputFrame)
        } else {
            if (saveRect.height > 0) {
                if (saveRect.height <= 0) {
                    saveRect = BitmapUtils.computeCenterRect(camera, camera, inputFrame)
                }
            } else {
                saveRect = BitmapUtils.computeCenterRect(camera, camera, inputFrame)
            }
        }

        saveCroppedImage(inputFrame)
    }

    /**
     * Statuses other than SUCCESS are ignored and not passed on to the base class.
     */
    private val cameraStateListener = object : BaseLoaderCallback(this) {
        override fun onManagerConnected(status: Int) {
            when (status) {
                LoaderCallbackInterface.SUCCESS -> {
                    super.onManagerConnected(status)
                    camera.isFocusable = true
                    camera.setCameraPermissionGranted()
                    camera.enableView()
                }
            }
        }
    }


    private val cameraViewListener = object : CameraBridgeViewBase.CvCameraViewListener2 {
        override fun onCameraViewStarted(width: Int, height: Int) {
        }

        override fun onCameraViewStopped() {
        }

        // Runs on the camera's frame thread once per frame; the returned Mat is what the view
        // draws.
        override fun onCameraFrame(inputFrame: CameraBridgeViewBase.CvCameraViewFrame?): Mat {
            frameCount++

            val mRgba = inputFrame?.rgba() ?: Mat()
            if (capturing) {
                capturing = false
                // Cropping, saving and recognition run off the frame thread so preview is not
                // stalled; the clone, taken here before the camera reuses the frame's buffer,
                // gives the task its own copy while mRgba goes back to the view.
                val copy = mRgba.clone()
                AppExecutors.getInstance().networkIO().execute {
                    val dst = Mat()
                    // Rotation swaps width and height, e.g. a 1280x720 frame becomes 720x1280,
                    // before the crop area is taken from it.
                    Core.rotate(copy, dst, Core.ROTATE_90_CLOCKWISE)
                    copy.release()
                    processFrame(dst)
                    dst.release()
                }
            }
            return mRgba
        }
    }

    fun showErrorDialog(errorMsg: String) {
        // Not cancelable, so the user must choose retry, which reruns the permission and OpenCV
        // start path, or exit.
        MessageDialog.DialogBuilder(this)
                .setCancelable(false)
                .setTitle("获取数据失败")
                .setYesButton("重试") {
                    requestCameraPermissions()
                }.setCancelButton("退出") {
                    finish()
                }.show()
    }

    fun returnResult(json: String) {
        // The listener is nullable; with none registered the JSON is dropped and the screen still
        // closes.
        GarvoRixMax.brateVanLinstener?.onSuccess(json)
        finish()
    }


}
