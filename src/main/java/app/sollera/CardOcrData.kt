package app.sollera

/**
 * Typed form of CarOcrResult.data, rebuilt from it through a JSON round trip.
 */
data class CardOcrData(
    var code: String?,
    var num: Int,
    var page: String?,
    var res: Any?,
    var imgPath: String,
    var msg: String?
) {
    // String form uses the short name "Data"
    override fun toString(): String =
        "Data(code=$code, num=$num, page=$page, res=$res, imgPath=$imgPath, msg=$msg)"
}
