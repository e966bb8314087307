package com.garvorix.max_library.bean

/**
 * One title of the registration certificate list and whether it is the selected one.
 */
data class CarDengjiAdapterBean(val title: String, var isSelect: Boolean)
