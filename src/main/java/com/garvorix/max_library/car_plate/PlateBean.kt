package com.garvorix.max_library.car_plate

/**
 * Reply of license_plate_ocr_sdk.json; data is the plate's fields, handed on as a JSON object.
 */
data class PlateBean(val data: Any?, val success: Boolean, val error_code: String, val message: String)
