/*
 * Contract a screen fills to supply its presenter, layout id and view setup.
 */
package app.mvp

import android.os.Bundle

interface PresenterHost<out P> {

    fun createPresenter(): P

    fun initView(savedInstanceState: Bundle?)

    fun getLayoutId(): Int
}
