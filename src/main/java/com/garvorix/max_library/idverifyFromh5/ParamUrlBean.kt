package com.garvorix.max_library.idverifyFromh5

/**
 * Reply of the H5 identity check's submit: data is appended to the page's URL.
 */
data class ParamUrlBean(val success: Boolean, val data: String, val msg: String)
