/*
 * An AlertDialog.Builder subclass with one protected no-argument constructor and an empty
 * companion.
 */
package com.garvorix.max_library.common

import android.content.Context
import androidx.appcompat.app.AlertDialog

// 不传入 Context，此构造器无法正常创建实例
class WebViewDialog protected constructor() : AlertDialog.Builder(null as Context) {

    companion object {

    }
}
