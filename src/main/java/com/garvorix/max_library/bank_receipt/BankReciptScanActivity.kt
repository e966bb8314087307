/*
 * Runs a live OpenCV camera preview and turns one chosen frame into a saved JPEG. A tap on
 * btn_capat sets a flag; the next camera frame clears it, rotates the frame for portrait, and
 * posts processFrame to the UI thread. processFrame centre-crops the frame to the view size, saves
 * it and passes the path to uploadReceipt. The view is enabled only after OpenCV has loaded and
 * camera and storage permissions are granted. onReceiptRecognized sends the result as JSON to the
 * shared listener and closes the screen.
 */
package com.garvorix.max_library.bank_receipt

import android.Manifest
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import ocr.receipt.BankReceiptScanPresenter
import app.util.DialogUtils
import app.util.ImageUtils
import app.util.Logger
import app.util.PermissionUtils
import org.opencv.android.BaseLoaderCallback
import org.opencv.android.LoaderCallbackInterface
import org.opencv.android.OpenCVLoader
import org.opencv.core.Rect
import com.google.gson.Gson
import com.garvorix.max_library.R
import com.garvorix.max_library.base.BaseActivity
import com.garvorix.max_library.base.GarvoRixMax
import kotlinx.android.synthetic.main.activity_bank_recipt_scan.*
import org.opencv.android.CameraBridgeViewBase
import org.opencv.android.Utils
import org.opencv.core.Core
import org.opencv.core.Mat

class BankReciptScanActivity : BaseActivity<BankReceiptScanPresenter>() {
    override fun getLayoutId(): Int {
        return R.layout.activity_bank_recipt_scan
    }

    @Volatile
    private var capturing = false

    private val TAG = "BankReciptScanActivity"


    /**
     * Path of the last saved crop: written in processFrame and copied into the receipt in
     * onReceiptRecognized.
     */
    var imagePath: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            finish()
        }

        // A tap only sets the flag; the capture itself happens on the next frame that reaches
        // onCameraFrame.
        findViewById<Button>(R.id.btn_capat).setOnClickListener {
            setCapturing(true)
        }
    }


    // OpenCV loader callback; status 0 means the library is ready
    private val loaderCallback = object : BaseLoaderCallback(this) {
        override fun onManagerConnected(status: Int) {
            // Only status 0 starts the permission request; super.onManagerConnected runs for every status.
            if (status == LoaderCallbackInterface.SUCCESS) {
                // Enabling the camera view needs both a loaded OpenCV library and granted
                // permissions; a refusal closes the activity instead.
                requestPermissionsBase(object : PermissionUtils.PermissionCallback {
                    override fun passPermissons() {
                        cameraview.isFocusable = true
                        cameraview.setCameraPermissionGranted()
                        cameraview.enableView()
                    }

                    override fun forbitPermissons() {
                        finish()
                    }
                }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE)

            }
            super.onManagerConnected(status)
        }
    }

    override fun createPresenter(): BankReceiptScanPresenter {
        return BankReceiptScanPresenter()
    }


    override fun onDestroy() {
        super.onDestroy()
        cameraview.releaseCamera()
    }

    override fun initView(bundle: android.os.Bundle?) {
        cameraview.setCvCameraViewListener(object : CameraBridgeViewBase.CvCameraViewListener2 {
            override fun onCameraViewStarted(width: Int, height: Int) {
                getTag()
            }

            override fun onCameraViewStopped() {
                getTag()
            }


            // Called for every preview frame. The returned Mat is what the view draws, so the
            // unrotated rgba is returned, and the rotated copy is used only for capture.
            override fun onCameraFrame(inputFrame: CameraBridgeViewBase.CvCameraViewFrame?): Mat {

                if (inputFrame != null) {
                    val rgba = inputFrame.rgba()
                    if (rgba != null) {
                        val rotateRgba = Mat()
                        // Example: in portrait, a 1280x720 frame becomes a 720x1280 rotateRgba.
                        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                            Core.rotate(rgba, rotateRgba, Core.ROTATE_90_CLOCKWISE)
                        } else {
                            rgba.copyTo(rotateRgba)
                        }
                        // Clearing the flag straight away means one tap captures only this frame.
                        // The rotated copy must outlive this call, so it is released inside the
                        // posted block rather than here.
                        if (isCapturing()) {
                            setCapturing(false);
                            // processFrame reads the view's size and writes imagePath, so it runs
                            // on the UI thread, which releases the frame after it.
                            runOnUiThread {
                                processFrame(rotateRgba);
                                rotateRgba.release()
                            }
                        } else {
                            rotateRgba.release()
                        }
                        return rgba
                    }
                }
                // A null frame or a null rgba gives the view an empty Mat.
                return Mat()
            }

        })
        // The listener is installed before OpenCV loads, because the loader callback may enable
        // the view at once when the library is bundled.
        initOpenCv()
    }

    fun getTag(): String {
        return TAG
    }


    /**
     * 处理拍摄到的图像帧
     */
    fun processFrame(rgba: Mat) {
        // Each dimension is capped at the view's size. For example, a 1280x720 frame in a
        // 1080x1920 view gives a bitmap of 1080x720.
        var w = rgba.width()
        var h = rgba.height()
        if (w > cameraview.getWidth()) {
            w = cameraview.getWidth()
        } else {
            w = rgba.width()
        }

        if (h > cameraview.getHeight()
        ) {
            h = cameraview.getHeight()
        } else {
            h = rgba.height()
        }
        val  bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Logger.log(getTag(),"转换前的的宽高w:" + rgba.width() + " h:" + rgba.height() + " 地址为" + rgba.hashCode() + "==" + rgba);
        // Centre the crop: with rgba.width() 1280 and a view width of 1080, the first argument is
        // (1280 - 1080) / 2 = 100 and the third 1080. When the frame is no larger, the offset is 0
        // and the full size is kept.
        val region = Rect(
            if (rgba.width() > cameraview.getWidth())
            (rgba.width() - cameraview.getWidth()) / 2 else 0,
            if (rgba.height() > cameraview.getHeight())
            (rgba.height() - cameraview.getHeight()) / 2 else 0,
            if (rgba.width() > cameraview.getWidth())
                cameraview.getWidth()
            else
                rgba.width(),
            if (rgba.height() > cameraview.getHeight())
                cameraview.getHeight()
            else
                rgba.height()
        )
        // The sub-Mat over region shares rgba's pixels, and its size equals the bitmap's w x h,
        // which matToBitmap requires.
        val  mat = Mat(rgba, region);
        Utils.matToBitmap(mat, bmp);

        // The file is named after the current time in milliseconds.
        imagePath = ImageUtils.saveBitmap(bmp, System.currentTimeMillis().toString() + ".jpg")
        // Hands the saved path to uploadReceipt.
        p.uploadReceipt(imagePath)
    }

    fun isCapturing(): Boolean {
        return capturing;
    }

    fun setCapturing(capturing: Boolean) {
        this.capturing = capturing;
    }

    fun initOpenCv() {
        // initDebug succeeds when OpenCV is packaged with the app, and the callback is then
        // invoked directly with SUCCESS. Otherwise initAsync loads the library through the OpenCV
        // Manager and calls back later.
        if (!OpenCVLoader.initDebug()) {
            OpenCVLoader.initAsync(
                "3.4.11", applicationContext, loaderCallback
            )
        } else {
            loaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS)
        }
    }

    fun onReceiptRecognized(receipt: BankResBean) {
        Logger.log(getTag(),"收到数据银行回单数据" + receipt)
        // Attaches the local image path to the recognised receipt before it is serialised, so the
        // listener gets both the fields and the file. If no listener is set, nothing is sent, but
        // the screen still closes.
        receipt.imgPath = imagePath
        GarvoRixMax.bankOcrLinstener?.onSuccess(Gson().toJson(receipt))
        finish()


    }

    fun showError(errorcode: String, errorMsg: String) {
        // Only errorMsg is shown in the dialog, under a fixed title and a retry button.
        DialogUtils.showErrorDialog(this, 0, "失败", errorMsg, "重试", null)

    }
}
