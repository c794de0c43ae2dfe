/*
 * Immutable pair of a device part name and its devicePartNum.
 */
package com.pelrivo.sw.bean

data class DeviceParts(
        val devicePartName:String,
        val devicePartNum:Int
)
