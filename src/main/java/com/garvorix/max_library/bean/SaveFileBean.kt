/*
 * Holds paths to a full image and a cropped image, the crop rectangle, and the full image's
 * original size.
 */
package com.garvorix.max_library.bean

data class SaveFileBean(
    //全图路径
    val fullNam: String,
    //小图路径
    val miniNmae: String,
    //切割位置
    val x: Int,
    val y:Int,
    val w: Int,
    val h:Int,
    //全图原图大小
    val fullw: Int,
    val fullh: Int
)
