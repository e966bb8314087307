package com.garvorix.max_library.car_certificate

/**
 * The vehicle certificate's fields; imgPath is filled in from the request.
 */
data class BrateVanDataBean(
    val certificate_no: String?,
    val vin: String?,
    val brand: String?,
    val model: String?,
    val engine_no: String?,
    val issue_date: String?,
    var imgPath: String
)
