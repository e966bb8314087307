/*
 * Open presenter base for activity hosts; it adds nothing to BasePresenter.
 */
package com.garvorix.max_library.base

import app.mvp.BasePresenter
import app.mvp.PresenterHost

open class BaseActivityP<V : PresenterHost<*>?> : BasePresenter<V>()
