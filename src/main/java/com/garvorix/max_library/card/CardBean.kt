package com.garvorix.max_library.card

/**
 * Pairs a CardDataBean payload with outside_no, success, message and error_code.
 */
data class CardBean(val data: CardDataBean, val outside_no:String, val success:Boolean, val message:String, val error_code:String)
