/*
 * Gson target for finalResult replies; data stays untyped until it is converted.
 */
package app.sollera

data class CarOcrResult(
    var data: Any?,
    var success: Boolean,
    var message: String?,
    var error_code: Int,
    var page: String?
)
