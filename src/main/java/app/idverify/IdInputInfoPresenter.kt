/*
 * Binds IdInputInfoActivity to BaseActivityP and adds no behaviour of its own.
 */
package app.idverify

import com.garvorix.max_library.base.BaseActivityP
import com.garvorix.max_library.idverifyFromh5.IdInputInfoActivity

class IdInputInfoPresenter : BaseActivityP<IdInputInfoActivity>() {
}
