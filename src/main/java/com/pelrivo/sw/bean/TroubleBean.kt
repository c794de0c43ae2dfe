/*
 * Carries one device fault report (device, alert time, fault type, status, reporting hospital) as
 * an immutable record that extends SearchAttribute.
 */
package com.pelrivo.sw.bean

/**
 * Generated equals, hashCode and copy use only these constructor fields, never state inherited
 * from SearchAttribute.
 */
data class TroubleBean(
    val deviceName: String,           // 设备名称
    val alertTime: String,           // 报警时间
    val faultType: String,           // 故障类型
    val faultContent: String,           // 故障描述
    val deviceLocation: String,           // 设备地点
    val systemId: Long,              // 医院Id
    val reporterId: Long,              // 上报人
    val faultStatus: String,           // 故障状态
    val hospitalName: String,           // 医院名称
    val hospitalIcon: String,
    val faultId: Long          // 故障id
) : SearchAttribute()
