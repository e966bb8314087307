package com.garvorix.max_library.bean

/**
 * One downloadable model: the product it belongs to, the file name it is kept under in the app's
 * cache, its version and where to fetch it.
 */
data class ModelDataBean(val productCode: String, val fileName: String, val version: String, val url: String)
