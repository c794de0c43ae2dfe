/*
 * Asks DeviceHttp for device data and passes on to IDeviceView either the DeviceBean list given to
 * setDeviceData or a failure signal.
 */
package com.pelrivo.sw.presenter

import android.content.Context

import com.pelrivo.sw.bean.DeviceBean
import com.pelrivo.sw.http.DeviceHttp
import com.pelrivo.sw.ui.view.IDeviceView

class DevicePresenter(val iDeviceView: IDeviceView) {
    var deviceHttp: DeviceHttp = DeviceHttp(this)

    fun getDeviceData(mContext: Context) {
        deviceHttp.getDeviceData(mContext)
    }

    fun setDeviceData(deviceBeans: List<DeviceBean>) {
        iDeviceView.setDeviceData(deviceBeans)
    }

    fun setDeviceDataFail() {
        iDeviceView.setDeviceDataFail()
    }
}
