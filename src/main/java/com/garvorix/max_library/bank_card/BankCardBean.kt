/*
 * Bank-card response holding the card data, outside_no, success flag, message and error code.
 */
package com.garvorix.max_library.bank_card

data class BankCardBean(
    val data: BankCardDataBean,
    val outside_no: String,
    val success: Boolean,
    val message: String,
    val error_code: String
)
