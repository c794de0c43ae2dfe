/*
 * Data class holding one fault record with its linked Long ids, text details, picture links and
 * nested order entries.
 */
package com.pelrivo.sw.bean

/**
 * Only pictureUrls may be null; orderDeaOrAcs is required.
 */
data class TroubleDetailBean(
    val deviceFaultId: Long,
    val workOrderId: Long,
    val hospitalId: Long,
    val systemId: Long,
    val reporterId: Long,
    val deviceId: Long,
    val deviceLocation: String,
    val deviceNo: String,
    val deviceName: String,
    val faultType: String,
    val faultContent: String,
    val alertTime: String,
    val pictureUrls: ArrayList<String>?,
    val faultStatus: String,
    val orderDeaOrAcs: List<OrderDeaOrAcBean>,
)
