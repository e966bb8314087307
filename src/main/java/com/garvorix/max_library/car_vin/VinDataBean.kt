/*
 * Payload inside a VinBean, carrying only its code string.
 */
package com.garvorix.max_library.car_vin

data class VinDataBean (val code:String)
