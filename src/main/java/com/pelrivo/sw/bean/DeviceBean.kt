/*
 * Immutable device record holding its id, name, type and number.
 */
package com.pelrivo.sw.bean

data class DeviceBean(val deviceId: Long,
                      val deviceName: String,
                      val deviceType: String,
                      val deviceNo: String)
