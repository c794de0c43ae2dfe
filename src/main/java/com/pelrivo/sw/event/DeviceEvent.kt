/*
 * Event object carrying a single DeviceBean as its payload.
 */
package com.pelrivo.sw.event

import com.pelrivo.sw.bean.DeviceBean

data class DeviceEvent(
    val device: DeviceBean
)
