package com.garvorix.max_library.business_license

/**
 * The business licence's fields; imgPath is filled in from the request.
 */
data class BusinessLicenseDataBean(
    val name: String?,
    val credit_code: String?,
    val legal_person: String?,
    val address: String?,
    val found_date: String?,
    val business_scope: String?,
    var imgPath: String
)
