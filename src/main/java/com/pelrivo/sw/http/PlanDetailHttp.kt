/*
 * Loads one maintenance plan's details by its id and passes the parsed object to
 * PlanDetailPresenter. The request carries the stored user id as token. The callback reports both
 * transport errors and unsuccessful replies through setPlanDetailDataFail. Unlike the list
 * requests here, this one never hands the presenter an empty value in place of a failure.
 */
package com.pelrivo.sw.http

import android.content.Context
import com.pelrivo.sw.bean.PlanDetailBean
import com.pelrivo.sw.constant.*
import com.pelrivo.sw.ext.Preference
import com.pelrivo.sw.ext.toast
import com.pelrivo.sw.presenter.PlanDetailPresenter
import com.pelrivo.sw.util.JsonUtil
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import okhttp3.Call

/**
 * PlanDetail网络请求
 */
class PlanDetailHttp(val planDetailPresenter: PlanDetailPresenter) {

    /**
     * maintenanceId is sent as its decimal string under the same query name.
     */
    fun getPlanDetailData(mContext: Context, maintenanceId: Long) {

        val userId by Preference(mContext, "userId", "")

        OkHttpUtils.get()
                .url(GETMAINTPLANDETAIL)
                .addHeader("token", userId)
                .addParams("maintenanceId", maintenanceId.toString())
                .build()
                .execute(object : StringCallback() {
                    override fun onError(call: Call, e: Exception, id: Int) {
                        planDetailPresenter.setPlanDetailDataFail()
                        mContext.toast("获取计划详情失败")
                    }

                    override fun onResponse(response: String, id: Int) {
                        val success = JsonUtil.getJsonBooleanResult(response, "success")
                        if (success) {
                            // The object is read from the reply's data field as a single
                            // PlanDetailBean, not as a list.
                            val planDetailBean = JsonUtil.getObjectFromData(response, "data", PlanDetailBean::class.java)
                            planDetailPresenter.setPlanDetailData(planDetailBean)
                        } else {
                            // On an unsuccessful reply the server's own message field is shown
                            // before the failure is reported; the fixed toast in onError covers
                            // only transport errors.
                            val message = JsonUtil.getJsonStringResult(response, "message")
                            mContext.toast(message)
                            planDetailPresenter.setPlanDetailDataFail()
                        }
                    }
                })
    }
}
