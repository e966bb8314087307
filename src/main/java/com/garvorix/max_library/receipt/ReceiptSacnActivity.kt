/*
 * Runs a camera screen that captures one receipt frame, crops it to the preview size, saves it as
 * a JPEG and passes the path to the presenter for upload. OpenCV is loaded first. Once it reports
 * success and permissions are granted, the camera view starts delivering frames. A tap on a
 * capture control sets a volatile flag that the frame callback reads on the camera thread, and
 * that frame is saved on the UI thread, where the camera is then stopped. parseResult maps a
 * recognition reply into verification fields, and finishWithResult or finishWithError merges the
 * outcome and image path into that JSON for the library's receipt listener before closing.
 */
package com.garvorix.max_library.receipt

import app.invoice.ReceiptPresenter
import app.util.BitmapUtils
import app.util.DialogUtils
import app.util.Logger
import app.util.PermissionUtils

import android.Manifest
import android.content.res.Configuration
import android.graphics.Bitmap
import android.hardware.Camera
import android.os.Bundle
import android.view.View

import com.garvorix.max_library.R
import com.garvorix.max_library.base.BaseActivity
import com.garvorix.max_library.base.GarvoRixMax

import kotlinx.android.synthetic.main.activity_receipt_sacn.*

import org.json.JSONObject
import org.opencv.android.BaseLoaderCallback
import org.opencv.android.CameraBridgeViewBase
import org.opencv.android.LoaderCallbackInterface
import org.opencv.android.OpenCVLoader
import org.opencv.android.Utils
import org.opencv.core.Core
import org.opencv.core.Mat
import org.opencv.core.Rect

class ReceiptSacnActivity : BaseActivity<ReceiptPresenter>() {
    val logTag: String = "ReceiptSacnActivity"

    override fun getLayoutId(): Int {
        return R.layout.activity_receipt_sacn
    }

    var imagePath: String = ""
    /**
     * Only parseResult sets this, so finishWithError and finishWithResult need parseResult to have
     * run first.
     */
    lateinit var jsonData: JSONObject



    /**
     * The capture controls write this on the UI thread, and the frame callback reads and clears it
     * on the camera thread, so Volatile makes a tap visible to the next frame.
     */
    @Volatile
    private var captureRequested = false


    /**
     * Permissions are requested only when OpenCV reports SUCCESS. The view is enabled once camera
     * and storage access are granted, and a refusal closes the screen.
     */
    private val loaderCallback = object : BaseLoaderCallback(this@ReceiptSacnActivity) {
        override fun onManagerConnected(status: Int) {
            if (status == LoaderCallbackInterface.SUCCESS) {
                this@ReceiptSacnActivity.requestPermissionsBase(object : PermissionUtils.PermissionCallback {
                    override fun passPermissons() {
                        cameraview.isFocusable = true
                        cameraview.setCameraPermissionGranted()
                        cameraview.enableView()
                    }

                    override
                    fun forbitPermissons() {
                        this@ReceiptSacnActivity.finish()
                    }
                }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
            }
            super.onManagerConnected(status)
        }
    }

    /**
     * opencv初始化
     */
    private fun initOpenCv() {
        // initDebug succeeds when OpenCV is bundled with the app. Otherwise the async loader is
        // asked for 3.4.11. Both paths reach loaderCallback, which starts the camera.
        if (!OpenCVLoader.initDebug()) {
            OpenCVLoader.initAsync("3.4.11", this@ReceiptSacnActivity.applicationContext, loaderCallback)
        } else {
            loaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        iv_close.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@ReceiptSacnActivity.finish()
            }

        })
        iv_capt.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                 setCaptureRequested(true)
            }

        })
        tv_capt.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                setCaptureRequested(true)
            }
        })
        iv_flash.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                toggleFlash()
            }

        })
        tv_flash.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                toggleFlash()
            }

        })
    }

    fun setCaptureRequested(requested:Boolean){
        captureRequested = requested
    }
   public fun isCaptureRequested():Boolean{
        return captureRequested
    }
    /**
     * Reads the open camera's flash mode and flips it, keeping the icon and label colour in step.
     * With no camera open, the torch, icon and label are all set to off.
     */
    fun toggleFlash(){
        if (null !=  cameraview.mCamera){
           if (cameraview.mCamera.parameters.flashMode == Camera.Parameters.FLASH_MODE_OFF){
                cameraview.setTorch(true)
                iv_flash.setImageResource(R.mipmap.shargoo_open_flash)
               tv_flash.setTextColor(resources.getColor(R.color.garvorix_title_blue))
           }else{
               cameraview.setTorch(false)
               iv_flash.setImageResource(R.mipmap.shargoo_close_flash)
               tv_flash.setTextColor(resources.getColor(R.color.garvorix_white))
           }
        }else{
            cameraview.setTorch(false)
            iv_flash.setImageResource(R.mipmap.shargoo_close_flash)
            tv_flash.setTextColor(resources.getColor(R.color.garvorix_white))
        }
    }

    override fun onPause() {
        super.onPause()
        // The camera (and its torch) is let go while the screen is hidden; onResume takes it again
        // with the flash off, as the icon and label are reset here.
        cameraview.disableView()
        iv_flash.setImageResource(R.mipmap.shargoo_close_flash)
        tv_flash.setTextColor(resources.getColor(R.color.garvorix_white))
    }

    override fun onResume() {
        super.onResume()
        cameraview.enableView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the preview and then releases the camera, in that order.
        if (null != cameraview){
            cameraview.disableView()
            cameraview.releaseCamera()
        }
    }

    /**
     * Shows a failure dialog with the given message under a retry button. Cancel and the other
     * retry callback do nothing.
     */
    public fun showError(errorMsg: String){
        DialogUtils.showErrorDialog(this@ReceiptSacnActivity, 0,"失败", errorMsg, "重试", object : DialogUtils.DialogListener {
            // The camera was turned off for the upload; retry turns it on for the next picture.
            override fun onConfirm() = cameraview.enableView()
            override fun onCancel() {}
            override fun onRetry() {}
        })
    }
    /**
     * Records a fixed failure text under chaeck_receipt_state along with the image path. It still
     * reports through onSuccess, and the call is skipped when no listener is set.
     */
    public fun finishWithError(errorMsg: String){
        jsonData.put("chaeck_receipt_state","校验失败,服务器异常")
        jsonData.put("imgPath", imagePath)
        GarvoRixMax.receiptLinstener?.onSuccess(jsonData.toString())
        this@ReceiptSacnActivity.finish()
    }

    /**
     * Stores the verification reply string as given under chaeck_receipt_state, adds the saved
     * image path and hands the whole JSON text to the listener.
     */
    public fun finishWithResult(json:String){
        jsonData.put("chaeck_receipt_state",json)
        jsonData.put("imgPath", imagePath)
        GarvoRixMax.receiptLinstener?.onSuccess(jsonData.toString())
        this@ReceiptSacnActivity.finish()
    }

    override fun createPresenter(): ReceiptPresenter {
        return ReceiptPresenter()
    }


    override fun initView(savedInstanceState: Bundle?) {
        cameraview.setCvCameraViewListener(object : CameraBridgeViewBase.CvCameraViewListener2{
            // Runs on the camera thread for every frame and always returns the unrotated frame for
            // display. A copy, turned 90 degrees clockwise in portrait, is kept only when a
            // capture was requested.
            override fun onCameraFrame(inputFrame: CameraBridgeViewBase.CvCameraViewFrame?): Mat {
                val origin = inputFrame?.rgba()
                if (null != origin){
                    var result = Mat()
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        //如果是竖屏
                        Core.rotate(origin, result, Core.ROTATE_90_CLOCKWISE)
                    } else {
                        origin.copyTo(result)
                    }
                    if (isCaptureRequested()){
                        // The flag is cleared before posting, so one tap saves a single frame even
                        // if more frames arrive before the UI thread runs.
                        setCaptureRequested(false)
                        runOnUiThread(object : Runnable{
                            override fun run() {
                                // The posted Runnable owns the copy and frees it only after
                                // saving. Frames that are not captured free their copy at once.
                                saveCroppedFrame(result)
                                result.release()
                            }

                        })
                    } else {
                        result.release()
                    }
                    return origin
                }else{
                    return Mat()
                }
            }

            override fun onCameraViewStarted(width: Int, height: Int) {
            }

            override fun onCameraViewStopped() {
            }


        })
        initOpenCv()

    }
    /**
     * Crops the frame to the view's size, centred on each axis that is larger. For a 1080x1920
     * frame in a 1080x1600 view, width is 1080, height is 1600, x is 0 and y is (1920-1600)/2 =
     * 160, so the crop is Rect(0, 160, 1080, 1600). The file is named after the current time in
     * milliseconds.
     */
    private fun saveCroppedFrame(result:Mat) {
        var width =     if(result.width() > cameraview.width)  cameraview.width else result.width()
        var height =    if(result.height() > cameraview.height) cameraview.height else result.height()
        val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        Logger.log(logTag, "转换前的的宽高w:"+result.width()+" h:"+result.height()+" 地址为"+result.hashCode()+"=="+result)
        var x= 0
        var y=0
        if (result.width() > cameraview.width)
            x = (result.width() - cameraview.width) /2
        if (result.height() > cameraview.height)
            y = (result.height() - cameraview.height) /2
        val cropRect = Rect(x, y, width, height)
        // This Mat shares the pixels of result rather than copying them, so it is read before the
        // caller releases result.
        val mat = Mat(result ,cropRect)
        Utils.matToBitmap(mat, bmp)
        val outPath = BitmapUtils.saveFile(bmp,"${System.currentTimeMillis()}.jpg")
        imagePath = outPath
        // The preview stops while the upload runs, and the confirm action in showError turns it
        // back on.
        cameraview.disableView()
        p.uploadImage(outPath)
    }

    /**
     * Parses a recognition reply and reads only the first entry of its result array. It pulls the
     * number, code, check code, date and an amount from details, then asks the presenter to verify
     * the invoice.
     */
    public fun parseResult(json:String){
        jsonData = JSONObject(json)
        val resultArray = jsonData.optJSONArray("result")
        val firstResult = resultArray[0] as JSONObject
        // An entry without details was not read as an invoice.
        if (firstResult.optJSONObject("details") == null) return showError("识别失败")
        val type = firstResult.optString("type")
        val number = firstResult.optJSONObject("details").optString("number")
        val code = firstResult.optJSONObject("details").optString("code")
        val fullCheckCode = firstResult.optJSONObject("details").optString("check_code")
        // A 20-character check code keeps only its last 6 characters, and a code of 6 or fewer is
        // passed unchanged.
        val checkCode: String = if (fullCheckCode.length > 6) {
            // 检验码后6位
            fullCheckCode.substring(fullCheckCode.length - 6, fullCheckCode.length)
        } else {
            fullCheckCode
        }
        var amt = ""
        var createDate = firstResult.optJSONObject("details").optString("date")

        // Maps the recognised type to a document type. 10100 gives 01, 10101 gives 04, 10102 gives
        // 10 and 10103 gives 11. 10104 and 10105 keep the default 03, and any other type gives an
        // empty string. The amount is filled only for 10100 and 10104 (pretax_amount) and for
        // 10105 (total), and stays empty otherwise.
        var docType = "03"
        when (type) {
            "10100" -> {
                docType = "01"
                amt = firstResult.optJSONObject("details").optString("pretax_amount")
            }
            "10101" -> {
                docType = "04"
            }
            "10102" -> {
                docType = "10"
            }
            "10103" -> {
                docType = "11"
            }
            "10104" -> {
                amt = firstResult.optJSONObject("details").optString("pretax_amount")
            }
            "10105" -> {
                amt = firstResult.optJSONObject("details").optString("total")
            }
            else -> {
                docType = ""
            }
        }
        if (createDate.length > 0) {
            // 去掉日期中的年月日
            createDate = createDate.replace("年", "").replace("月", "").replace("日", "")

        }
        // Every field is passed as a string, and an absent JSON value arrives here as an empty
        // string from optString.
        p.verifyInvoice(docType, number, code, checkCode, amt, createDate)
    }
}
