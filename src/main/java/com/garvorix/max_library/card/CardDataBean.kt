package com.garvorix.max_library.card

/**
 * The business card's fields; imgPath is filled in from the request.
 */
data class CardDataBean(
    val name: String?,
    val company: String?,
    val title: String?,
    val mobile: String?,
    val email: String?,
    val address: String?,
    var imgPath: String
)
