package com.garvorix.max_library.sollera

/**
 * The reqData of vrc_ocr_sdk.json: the host's order number and the time in milliseconds.
 */
data class OcRequestDataBean(val outside_no: String, val timestamp: String)
