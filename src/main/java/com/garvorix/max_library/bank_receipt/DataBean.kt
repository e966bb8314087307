/*
 * Pairs a success flag with a BankResBean result, with optional message and code strings.
 */
package com.garvorix.max_library.bank_receipt

data class DataBean(val flag: Boolean, val res: BankResBean, val msg: String = "", val code: String = "")
