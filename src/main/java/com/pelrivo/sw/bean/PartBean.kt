/*
 * Holds one device part record; only devicePartNum can change after creation.
 */
package com.pelrivo.sw.bean

data class PartBean(
    val devicePartId: Long,
    val partNo: String,
    val devicePartName: String,
    val partUnit: String,
    val partPrice: Int,
    var devicePartNum: Int
)
