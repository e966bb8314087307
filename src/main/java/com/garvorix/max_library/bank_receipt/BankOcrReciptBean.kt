/*
 * Holds the path of a captured image together with a selection flag.
 */
package com.garvorix.max_library.bank_receipt

data class BankOcrReciptBean(
    var imgPath: String = "",
    var isSelect: Boolean
)
