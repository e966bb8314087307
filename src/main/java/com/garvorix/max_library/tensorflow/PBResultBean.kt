/*
 * Holds one result: a success flag, a type string, two float arrays and an error message; the full
 * constructor sets every field except data2, which stays empty.
 */
package com.garvorix.max_library.tensorflow

class PBResultBean {
      var isOk: Boolean = false
    var type: String = ""
    var data: FloatArray = FloatArray(0)//数据数组
    var data2: FloatArray = FloatArray(0)//数据数组
    var errmsg: String = ""//错误原始

    constructor(isOk: Boolean, type: String = "", data: FloatArray = FloatArray(0),errmsg: String = "") {
        this.isOk = isOk
        this.type = type
        this.data = data
      this. errmsg= errmsg
    }

    constructor()
}
