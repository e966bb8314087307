package com.garvorix.max_library.idcard

/**
 * The reqData of a recognition call: the host's order number, the time in milliseconds and the
 * picture as base64 (empty when the picture goes as a file part).
 */
data class IdcardReqDataBean(val outside_no: String, val timestamp: String, val image: String)
