/*
 * Fragment base on JFragment that adds a loading dialog shown with a message and dismissed on
 * demand.
 */
package com.garvorix.max_library.base

import app.mvp.MvpView
import app.ui.dialog.LoadingDialog
import jmvp.mvp.JFragment

abstract class BaseFragment<P : MvpView<*>> : JFragment<P>() {
    /**
     * Built on first use from the host activity, so the first show or stop call throws if the
     * fragment is not attached.
     */
    private val loadingDialog by lazy { LoadingDialog(activity!!) }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun showLoading(msg: String = "加载中...") {
        loadingDialog.showText(msg)
    }

    fun stopLoading() {
        loadingDialog.dismiss()
    }
}
