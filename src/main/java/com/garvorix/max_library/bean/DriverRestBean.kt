package com.garvorix.max_library.bean

/**
 * Reply of gauss/api/drivinglicence_ocr.json.
 */
data class DriverRestBean(val success: Boolean, val message: String, val data: DriverDataBean)

/**
 * The driving licence's fields; imgPath and type are filled in from the request.
 */
data class DriverDataBean(
    val name: String?,
    val card_no: String?,
    val sex: String?,
    val address: String?,
    val car_class: String?,
    val valid_from: String?,
    val valid_to: String?,
    var imgPath: String,
    var type: String
)
