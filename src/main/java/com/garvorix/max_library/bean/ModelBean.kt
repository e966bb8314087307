package com.garvorix.max_library.bean

/**
 * Reply of gauss/sdk/getModelVersion.json and gauss/sdk/getModel.json: the models to download.
 */
data class ModelBean(val success: Boolean, val message: String, val data: List<ModelDataBean>)
