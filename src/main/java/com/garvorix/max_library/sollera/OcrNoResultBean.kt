package com.garvorix.max_library.sollera

/**
 * Reply of vrc_ocr_sdk.json: on success data is the job number finalResult.json is asked with.
 */
data class OcrNoResultBean(val success: Boolean, val data: String, val error_code: String, val message: String)
