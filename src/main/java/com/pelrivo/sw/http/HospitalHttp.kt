/*
 * Searches hospitals by keyword with a GET to GETHOSPITALLIST, sends the stored userId as the
 * token header, and hands the results to HospitalPresenter.
 */
package com.pelrivo.sw.http

import android.content.Context
import com.orhanobut.logger.Logger
import com.pelrivo.sw.bean.HospitalBean
import com.pelrivo.sw.constant.*
import com.pelrivo.sw.ext.Preference
import com.pelrivo.sw.ext.toast
import com.pelrivo.sw.presenter.HospitalPresenter
import com.pelrivo.sw.util.JsonUtil
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import okhttp3.Call

class HospitalHttp(val hospitalPresenter: HospitalPresenter) {
    fun getHospitalData(mContext: Context, keyWord: String) {
        val userId: String by Preference(mContext, "userId", "")
        // keyWord is sent as the query parameter named key.
        OkHttpUtils.get().url(GETHOSPITALLIST).addHeader("token", userId)
            .addParams("key", keyWord).build().execute(object : StringCallback() {
                // Only a transport error reaches setHospitalDataFail; a reply whose success flag
                // is false is treated as an empty result instead.
                override fun onError(call: Call, e: Exception, id: Int) {
                    hospitalPresenter.setHospitalDataFail()
                    mContext.toast("获取医院数据失败")
                }

                override fun onResponse(response: String, id: Int) {
                    val success = JsonUtil.getJsonBooleanResult(response, "success")
                    if (success) {
                        val hospitalBeans = JsonUtil.getListFromData(
                            response,
                            "data",
                            HospitalBean::class.java
                        )
                        // The list from getListFromData is passed on without the null or empty
                        // check that DeviceHttp applies.
                        hospitalPresenter.setHospitalData(hospitalBeans)
                    } else {
                        hospitalPresenter.setHospitalData(emptyList())
                        Logger.e("没有医院数据")
                    }
                }
            })
    }
}
