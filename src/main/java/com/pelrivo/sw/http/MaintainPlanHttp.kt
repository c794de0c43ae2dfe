/*
 * Fetches maintenance plans for a date range and hands the parsed list to MaintainPlanPresenter.
 * getMaintainPlanData reads the stored user id and hospital id, then sends them with the two dates
 * as a GET request. The anonymous StringCallback routes the outcome back: a transport error goes
 * to setMaintainPlanDataFail, while every server reply, including one marked unsuccessful, ends in
 * setMaintainPlanData.
 */
package com.pelrivo.sw.http

import android.content.Context
import com.pelrivo.sw.bean.PlanBean
import com.pelrivo.sw.constant.*
import com.pelrivo.sw.ext.Preference
import com.pelrivo.sw.ext.toast
import com.pelrivo.sw.presenter.MaintainPlanPresenter
import com.pelrivo.sw.util.JsonUtil
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import okhttp3.Call

class MaintainPlanHttp(val maintainPlanPresenter: MaintainPlanPresenter) {

    /**
     * startDate and endDate are passed through unchanged as the maintenanceStartTime and
     * maintenanceEndTime query values, so their format must already match what the server expects.
     */
    fun getMaintainPlanData(mContext: Context, startDate: String, endDate: String) {

        val userId by Preference(mContext, "userId", "")
        val hospitalId by Preference(mContext, "hospitalId", "1")

        // The stored user id goes out as the token header, and the hospital id read from the same
        // preferences scopes the query.
        OkHttpUtils.get()
                .url(GETMAINTPLANLIST)
                .addHeader("token", userId)
                .addParams("hospitalId", hospitalId)
                .addParams("maintenanceStartTime", startDate)
                .addParams("maintenanceEndTime", endDate)
                .build()
                .execute(object : StringCallback() {
                    override fun onError(call: Call, e: Exception, id: Int) {
                        maintainPlanPresenter.setMaintainPlanDataFail()
                        mContext.toast("获取维保计划数据失败")
                    }

                    override fun onResponse(response: String, id: Int) {
                        val success = JsonUtil.getJsonBooleanResult(response, "success")
                        // A reply with success false is reported as an empty list, so the
                        // presenter sees it the same way as a range with no plans, not as a
                        // failure.
                        if (success) {
                            val maintainPlanBeans = JsonUtil.getListFromData(response, "data", PlanBean::class.java)
                            if (maintainPlanBeans != null) {
                                maintainPlanPresenter.setMaintainPlanData(maintainPlanBeans)
                            } else {
                                maintainPlanPresenter.setMaintainPlanData(emptyList())
                            }
                        } else {
                            maintainPlanPresenter.setMaintainPlanData(emptyList())
                        }
                    }
                })
    }
}
