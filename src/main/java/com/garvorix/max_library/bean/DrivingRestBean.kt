package com.garvorix.max_library.bean

/**
 * Reply of gauss/api/vehicle_ocr_sdk.json.
 */
data class DrivingRestBean(val success: Boolean, val message: String, val data: DrivingDataBean)

/**
 * The vehicle licence's fields; imgPath and config_str (the side) are filled in from the request.
 */
data class DrivingDataBean(
    val plate_no: String?,
    val vehicle_type: String?,
    val owner: String?,
    val vin: String?,
    val engine_no: String?,
    val register_date: String?,
    var imgPath: String,
    var config_str: String
)
