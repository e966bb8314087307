/*
 * Card fields plus imgPath, the only mutable property.
 */
package com.garvorix.max_library.bank_card

data class BankCardDataBean(
    val valid_date: String,
    val card_no: String,
    val bank_name: String,
    var imgPath:String
)
