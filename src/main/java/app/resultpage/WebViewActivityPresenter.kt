/*
 * Binds WebViewActivity to BaseActivityP and adds no behaviour of its own.
 */
package app.resultpage

import com.garvorix.max_library.base.BaseActivityP
import com.garvorix.max_library.common.WebViewActivity

class WebViewActivityPresenter : BaseActivityP<WebViewActivity>() {
}
