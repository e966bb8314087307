/*
 * Binds CarInfoFragment to BaseFragmentP without adding members.
 */
package app.sollera

import com.garvorix.max_library.base.BaseFragmentP
import com.garvorix.max_library.sollera.CarInfoFragment

class CarInfoPresenter : BaseFragmentP<CarInfoFragment>()
