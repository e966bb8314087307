/*
 * Binds IdCardDetails to BaseActivityP and adds no behaviour of its own.
 */
package app.idcard

import com.garvorix.max_library.base.BaseActivityP
import com.garvorix.max_library.idcard.IdCardDetails

class IdCardDetailsPresenter : BaseActivityP<IdCardDetails>() {
}
