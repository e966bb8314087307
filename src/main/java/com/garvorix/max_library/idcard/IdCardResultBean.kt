/*
 * Shape of a verification response that wraps a DataBean with status and message fields.
 */
package com.garvorix.max_library.idcard

class IdCardResultBean(var success: Boolean, var data: DataBean, var outside_no: String, var msg: String, var message: String)
