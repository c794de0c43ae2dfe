/*
 * Fetches the device list for the stored hospital with a GET to DEVICES and passes it to
 * DevicePresenter. A transport error and a false success flag both end in setDeviceDataFail with a
 * toast. A successful reply always ends in setDeviceData, with an empty list when the data is
 * missing or empty.
 */
package com.pelrivo.sw.http

import android.content.Context
import com.orhanobut.logger.Logger
import com.pelrivo.sw.bean.DeviceBean
import com.pelrivo.sw.constant.*
import com.pelrivo.sw.ext.Preference
import com.pelrivo.sw.ext.toast
import com.pelrivo.sw.presenter.DevicePresenter
import com.pelrivo.sw.util.JsonUtil
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import okhttp3.Call

class DeviceHttp(val devicePresenter: DevicePresenter) {
    fun getDeviceData(mContext: Context) {
        val hospitalId: String by Preference(mContext, "hospitalId", "1")
        // Only hospitalId is sent, as a query parameter, and no token header is added to this
        // request.
        OkHttpUtils.get().addParams("hospitalId", hospitalId).url(DEVICES).build()
            .execute(object : StringCallback() {
                override fun onError(call: Call, e: Exception, id: Int) {
                    devicePresenter.setDeviceDataFail()
                    mContext.toast("获取设备数据失败")
                }

                override fun onResponse(response: String, id: Int) {
                    val success = JsonUtil.getJsonBooleanResult(response,"success")
                    if(success){
                        val deviceBeans = JsonUtil.getListFromData(response,"data",DeviceBean::class.java)
                        // A null list and an empty list are handled the same way: the presenter
                        // gets emptyList() and the absence is logged.
                        if(deviceBeans?.isEmpty() == true || deviceBeans == null){
                            devicePresenter.setDeviceData(emptyList())
                            Logger.e("没有设备数据")
                        }else{
                            devicePresenter.setDeviceData(deviceBeans)
                        }
                    }else{
                        val message = JsonUtil.getJsonStringResult(response,"message")
                        mContext.toast(message)
                        devicePresenter.setDeviceDataFail()
                    }
                }
            })
    }
}
