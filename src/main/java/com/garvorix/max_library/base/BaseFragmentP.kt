/*
 * Open presenter base for fragment hosts; it adds nothing to BasePresenter.
 */
package com.garvorix.max_library.base

import app.mvp.BasePresenter
import app.mvp.PresenterHost

open class BaseFragmentP<V : PresenterHost<*>?> : BasePresenter<V>()
