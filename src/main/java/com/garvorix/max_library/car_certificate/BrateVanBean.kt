/*
 * Holds one recognition response: its data, success flag, message and codes.
 */
package com.garvorix.max_library.car_certificate

data class BrateVanBean(
    val data: BrateVanDataBean,
    val outside_no: String,
    val success: Boolean,
    val message: String,
    val error_code: String
)
