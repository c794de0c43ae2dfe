/*
 * Callbacks handing a view a DeviceBean list, or signalling failure.
 */
package com.pelrivo.sw.ui.view

import com.pelrivo.sw.bean.DeviceBean

interface IDeviceView {
    fun setDeviceData(devices: List<DeviceBean>)
    fun setDeviceDataFail()
}
