package com.garvorix.max_library.livecheck

/**
 * Reply of the liveness charge call.
 */
data class DeductionResDataBean(val success: Boolean, val message: String)
