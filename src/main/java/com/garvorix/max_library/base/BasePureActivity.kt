/*
 * Plain AppCompat base activity that only styles the status bar and keeps the screen on. It has no
 * layout, MVP or loading support.
 */
package com.garvorix.max_library.base

import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.statusbar.util.StatusBarUtil

open class BasePureActivity :AppCompatActivity() {
    private fun initStatusBar() {
        StatusBarUtil.go(this).setStatusColor(android.R.color.white).setUseStatusView(true).setLightStatusBar(true).setFitWindow(true).setNavigationBarColor(16).go()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initStatusBar()
        // Unlike BaseActivity, the keep-screen-on flag is added here after super.onCreate and the
        // status bar setup.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
