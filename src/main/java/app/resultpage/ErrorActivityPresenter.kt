/*
 * Binds ErrorActivity to BaseActivityP and adds no behaviour of its own.
 */
package app.resultpage

import com.garvorix.max_library.base.BaseActivityP
import com.garvorix.max_library.common.ErrorActivity

class ErrorActivityPresenter : BaseActivityP<ErrorActivity>() {

}
