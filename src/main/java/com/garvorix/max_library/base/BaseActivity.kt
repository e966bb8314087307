/*
 * Base activity for MVP screens built on JActivity: it keeps the screen on, styles the status bar,
 * tracks HTTP requests and owns one shared loading dialog. Requests registered through addNetCall
 * are cancelled together by cancelAllBuild, which onDestroy calls after the superclass teardown.
 * Both permission helpers go through the PermissionUtils singleton, and onRequestPermissionsResult
 * hands each system result back to that singleton. showLoading and stopLoading post to the UI
 * thread, so background callers can use them.
 */
package com.garvorix.max_library.base

import android.os.Bundle
import android.os.CountDownTimer
import android.view.WindowManager
import com.statusbar.util.StatusBarUtil
import app.mvp.MvpView
import app.ui.dialog.LoadingDialog2
import app.util.HttpRequest
import app.util.PermissionUtils
import jmvp.mvp.JActivity

abstract class BaseActivity<P : MvpView<*>> : JActivity<P>() {
    /**
     * Built on first use; onDestroy calls dismiss, so the dialog is created then even if it was
     * never shown.
     */
    private val loadingDialog by lazy { LoadingDialog2(this) }
    private fun initStatusBar() {
        StatusBarUtil.go(this).setStatusColor(android.R.color.white).setUseStatusView(true).setLightStatusBar(true).setFitWindow(true).setNavigationBarColor(16).go()
    }

    var netBuilderList = ArrayList<HttpRequest>()
     fun addNetCall(request: HttpRequest) {
        netBuilderList.add(request)
    }

    /**
     * Cancels every tracked request and empties the list, so a later call does nothing until new
     * requests are added.
     */
    fun  cancelAllBuild() {
        if (netBuilderList.size > 0) {
            for (builder in netBuilderList) {
                builder.cancel()
            }
            netBuilderList.clear()
        }
    }
    fun cancelKeepSCreen(){
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // The flag is set before super.onCreate and stays on until cancelKeepSCreen clears it.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onCreate(savedInstanceState)
        initStatusBar()
    }

    override fun onDestroy() {
        super.onDestroy()
        cancelAllBuild()
        loadingDialog.dismiss()
    }
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionUtils.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }
    fun requestPermissionsBase(listener: PermissionUtils.PermissionCallback, vararg permissionName : String) {
        permissionName.size
        PermissionUtils.getInstance().requestPermissions(this, permissionName, listener)
    }

    fun showLoading(msg: String = "加载中...") {
        runOnUiThread {
            // A call made while the dialog is already showing does nothing, so the first message
            // stays on screen.
            if (!loadingDialog.isShowing) {
                loadingDialog.setMessage(msg)
                loadingDialog.show()
            }
        }
    }

    /**
     * Seconds are converted to milliseconds and truncated, so 2.5 gives a 2500 ms timer that ticks
     * every 1000 ms. onFinish reports 0 with isfinish true. The timer is returned already started,
     * so the caller can stop it early.
     */
    fun startDonwTime(second: Float,listener: (millisUntilFinished: Long, isfinish: Boolean) -> Unit): CountDownTimer {
        return object : CountDownTimer((second * 1000).toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                listener.invoke(millisUntilFinished, false)
            }

            override fun onFinish() {
                listener.invoke(0, true)
                cancel()
            }
        }.start()
    }

    interface DonwTimeListener {
        fun onDonwTimeFinish()
    }

    fun stopLoading() {
        runOnUiThread {
            if (loadingDialog.isShowing)
                loadingDialog.dismiss()
        }
    }

    /**
     * Wraps the two lambdas in a PermissionCallback, so callers need no anonymous object.
     */
    fun requestPermissionsBase(passPermissons:() ->Unit,forbitPermissons: () -> Unit, vararg permissionName : String) {
        PermissionUtils.getInstance().requestPermissions(this, permissionName, object :PermissionUtils.PermissionCallback{
            override fun forbitPermissons() {
                forbitPermissons.invoke()
            }

            override fun passPermissons() {
                passPermissons.invoke()
            }
        })
    }

}
