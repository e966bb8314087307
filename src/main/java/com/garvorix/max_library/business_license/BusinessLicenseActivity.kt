/*
 * Runs a business-license capture screen. It shows an OpenCV camera preview once camera and
 * storage permissions are granted and OpenCV has loaded. A tap on either capture control marks the
 * next frame. That frame is cloned, rotated on a background executor, cropped to a centred
 * rectangle, saved as a JPEG and passed to the presenter for upload. deliverResult hands a JSON
 * string to the GarvoRixMax listener and closes the screen. showErrorDialog offers a retry of the
 * permission and loader sequence, or exit.
 */
package com.garvorix.max_library.business_license

import android.Manifest
import android.graphics.Bitmap
import android.hardware.Camera
import android.os.Bundle
import android.view.View
import org.opencv.android.BaseLoaderCallback
import org.opencv.android.LoaderCallbackInterface
import org.opencv.android.OpenCVLoader
import org.opencv.core.Rect
import com.shargoodata.tf.TensorflowUtils
import com.garvorix.max_library.R
import com.garvorix.max_library.base.BaseActivity
import com.garvorix.max_library.base.GarvoRixMax
import kotlinx.android.synthetic.main.activity_business_license.*
import org.opencv.android.CameraBridgeViewBase
import org.opencv.android.Utils
import org.opencv.core.Core
import org.opencv.core.Mat
import ocr.license.BusinessLicensePresenter
import app.ui.dialog.MessageDialog
import app.util.AppExecutors
import app.util.BitmapUtils
import app.util.Logger
import app.util.PermissionUtils
import java.lang.System.currentTimeMillis

class BusinessLicenseActivity : BaseActivity<BusinessLicensePresenter>() {
    /**
     * Written by click listeners on the UI thread and read and cleared on the camera frame thread,
     * so one tap captures exactly one later frame.
     */
    @Volatile
    var capturing = false
    /**
     * Crop rectangle in the coordinates of the rotated frame, set lazily by processFrame.
     */
    private lateinit var saveRect: Rect
    private lateinit var tensorflowUtils: TensorflowUtils
    var frameCount:Int=0
    val TAG = "IdCardActivity"

    override fun createPresenter(): BusinessLicensePresenter {
        return BusinessLicensePresenter()
    }


    override fun initView(savedInstanceState: Bundle?) {
        // The listener must be in place before enableView in loaderCallback starts delivering
        // frames.
        camera.setCvCameraViewListener(cameraListener)
        iv_close.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }

        })
        iv_capt.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                capturing = true
            }
        })
        tv_capt.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                capturing = true
            }

        })

        iv_flash.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                toggleFlash()
            }
        })

        tv_flash.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                toggleFlash()
            }
        })
        requestCameraPermissions()
    }

    private fun requestCameraPermissions(){
        requestPermissionsBase(object : PermissionUtils.PermissionCallback {
            override fun forbitPermissons() {
                finish()
            }

            override fun passPermissons() {
                    // initDebug tries the bundled native libraries. If that fails, initAsync asks
                    // the OpenCV Manager for 3.4.11 and calls loaderCallback later. Otherwise the
                    // callback is invoked directly with SUCCESS, so both paths start the camera
                    // the same way.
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
        },
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /**
     * Runs either from passPermissons or asynchronously from the OpenCV loader, and enables the
     * preview only after OpenCV is usable.
     */
    private val loaderCallback = object : BaseLoaderCallback(this){
        override fun onManagerConnected(status: Int) {
            // Only status 0 is handled; any other status does nothing here, not even super.onManagerConnected.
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


    /**
     * Turns the torch on only when the camera is open and its flash mode is exactly off. Every
     * other case, such as no camera or a mode of torch, falls through and turns the torch off. The
     * icon and text colour track the result.
     */
    fun toggleFlash(){
        if (null != camera.mCamera) {
            val param = camera.mCamera.parameters
            if (param.flashMode == Camera.Parameters.FLASH_MODE_OFF) {
                camera.setTorch(true)
                iv_flash.setImageResource(R.mipmap.shargoo_open_flash)
                tv_flash.setTextColor(resources.getColor(R.color.garvorix_title_blue))
                return
            }
        }
        camera.setTorch(false)
        iv_flash.setImageResource(R.mipmap.shargoo_close_flash)
        tv_flash.setTextColor(resources.getColor(R.color.garvorix_white))
    }



    private val cameraListener = object : CameraBridgeViewBase.CvCameraViewListener2 {
        override fun onCameraViewStopped() {
        }
        override fun onCameraViewStarted(width: Int, height: Int) {
        }

        // Called on the camera thread for each frame; the returned Mat is what the preview draws.
        override fun onCameraFrame(inputFrame: CameraBridgeViewBase.CvCameraViewFrame?): Mat {
            frameCount++
            var image = inputFrame?.rgba() ?: Mat()
            if (capturing) {
                capturing = false
                // The copy is taken here, before the camera reuses the frame's buffer; all
                // processing runs on the background executor, and the preview always gets the
                // original frame back unchanged.
                val copy = image.clone()
                AppExecutors.getInstance().networkIO().execute {
                    val mat = Mat()
                    // A landscape frame of 1280x720 becomes 720x1280 here, so saveRect is computed
                    // in portrait coordinates.
                    Core.rotate(copy, mat, Core.ROTATE_90_CLOCKWISE)
                    copy.release()
                    processFrame(mat)
                    mat.release()
                }
            }
            return image
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        if (camera != null) {
            camera.disableView()
            camera.releaseCamera()
        }
        // Checking isInitialized avoids an UninitializedPropertyAccessException when no session
        // was ever assigned.
        if (::tensorflowUtils.isInitialized) {
            val releaseResult = tensorflowUtils.closeSession()
            Logger.log(TAG, "释放模型资源$releaseResult")
        }
    }

    override fun onPause() {
        super.onPause()
        // Only the icon and text are reset here; the torch itself is not switched by this method.
        iv_flash.setImageResource(R.mipmap.shargoo_close_flash)
        tv_flash.setTextColor(resources.getColor(R.color.garvorix_white))
    }

    /**
     * Runs on the executor thread. It crops the rotated frame, saves it, stops the preview so no
     * further frames arrive, then passes the file path to the presenter.
     */
    fun saveCertificate(dst: Mat) {
        // Utils.matToBitmap needs the bitmap to match the Mat size, so the bitmap takes its size
        // from the same saveRect rectangle used for the sub-Mat.
        val cutBitmap = Bitmap.createBitmap(saveRect.width, saveRect.height, Bitmap.Config.ARGB_8888)
        // Mat(dst, saveRect) is a view sharing dst's pixels rather than a copy; saveRect must lie
        // inside dst or OpenCV throws.
        Utils.matToBitmap(Mat(dst, saveRect), cutBitmap)
        //保存Bitmap到文件
        savedImagePath = BitmapUtils.saveFile(cutBitmap, currentTimeMillis().toString() + "_car_certifivate"  + ".jpg")
        // The preview stays off after a capture; the retry button in showErrorDialog re-runs
        // requestCameraPermissions, which enables it again.
        camera.disableView()
        getP().uploadBusinessLicense(savedImagePath)
        dst.release()
    }



    override fun getLayoutId(): Int {
        return R.layout.activity_business_license
    }

    /**
     * Assigned on the executor thread inside saveCertificate, so it is marked volatile for readers
     * on other threads.
     */
    @Volatile
    private var savedImagePath = ""
    fun processFrame(mat: Mat) {
        // The rectangle is computed once and reused; it is only recomputed if it is missing or its
        // height is not positive.
        if (!::saveRect.isInitialized || saveRect.height <= 0) {
            // Takes the camera view and the rotated frame, so the rectangle fits the portrait
            // frame size.
            saveRect = BitmapUtils.computeCenterRect(camera, camera, mat)
        }
        saveCertificate(mat)
    }

    /**
     * The dialog cannot be dismissed, so the user must pick either retry, which restarts
     * permissions and the camera, or exit.
     */
    fun showErrorDialog(errorMsg: String){
        MessageDialog.DialogBuilder(this)
            .setCancelable(false)
            .setTitle("获取数据失败")
            .setYesButton("重试") {
                requestCameraPermissions()
            }
            .setCancelButton("退出") {
                finish()
            }
            .show()
    }

    /**
     * If no listener is registered, the JSON is dropped but the screen still closes.
     */
    fun deliverResult(json:String){
        GarvoRixMax.businessLicenseLinstener?.onSuccess(json)
        finish()
    }

}
