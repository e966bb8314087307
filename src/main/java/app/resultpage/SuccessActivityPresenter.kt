/*
 * Binds SuccessActivity to BaseActivityP and adds no behaviour of its own.
 */
package app.resultpage

import com.garvorix.max_library.base.BaseActivityP
import com.garvorix.max_library.common.SuccessActivity

class SuccessActivityPresenter : BaseActivityP<SuccessActivity>() {
}
