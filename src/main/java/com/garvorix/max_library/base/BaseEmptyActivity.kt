/*
 * Minimal AppCompat base activity without MVP support. onCreate styles the status bar, then sets
 * the content view only when getLayoutId returns a positive id, then calls initData. A subclass
 * that returns zero or less gets no content view and can set its own in initData.
 */
package com.garvorix.max_library.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.statusbar.util.StatusBarUtil

abstract class BaseEmptyActivity : AppCompatActivity() {
    private fun initStatusBar() {
        StatusBarUtil.go(this).setStatusColor(android.R.color.white).setUseStatusView(true).setLightStatusBar(true).setFitWindow(true).setNavigationBarColor(16).go()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initStatusBar()
        if (getLayoutId() > 0)
            setContentView(getLayoutId())
        initData()
    }

    open fun initData() {}
    abstract fun getLayoutId(): Int
}
