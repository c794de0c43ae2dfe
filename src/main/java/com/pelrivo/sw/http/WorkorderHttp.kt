/*
 * Requests one page of work orders for the stored hospital, filtered by status, with an OkHttp GET
 * to GETWORKORDERS. The list and the total count go to WorkorderPresenter. The list comes from
 * "content" and the count from "total" in the response. A transport error and a non-true "success"
 * flag both end in setWorkorderDataFail, but only the transport error shows a toast.
 */
package com.pelrivo.sw.http

import android.content.Context

import com.pelrivo.sw.bean.WorkorderBean
import com.pelrivo.sw.constant.*
import com.pelrivo.sw.ext.Preference
import com.pelrivo.sw.ext.toast
import com.pelrivo.sw.presenter.WorkorderPresenter
import com.pelrivo.sw.util.JsonUtil
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback

import okhttp3.Call

class WorkorderHttp(val workorderPresenter: WorkorderPresenter) {
    //获取工单数据
    fun getWorkorderData(mContext: Context, page: Int, size: Int, status: String) {
        val userId by Preference(mContext, "userId", "")
        // The hospitalId saved in preferences limits which work orders are listed.
        val hospitalId by Preference(mContext, "hospitalId", "")
        OkHttpUtils
                .get()
                .url(GETWORKORDERS)
                .addHeader("token", userId)
                .addParams("hospitalId", hospitalId)
                .addParams("pageNumb", page.toString())
                .addParams("pageSize", size.toString())
                .addParams("orderStatus", status)
                .build()
                .execute(object : StringCallback() {
                    override fun onError(call: Call, e: Exception, id: Int) {
                        workorderPresenter.setWorkorderDataFail()
                        mContext.toast("获取工单数据失败")
                    }

                    override fun onResponse(response: String, id: Int) {
                        val booleanResult = JsonUtil.getJsonBooleanResult(response, "success")
                        if (booleanResult == true) {
                            val work_order_list = JsonUtil.getListFromTotalData(response, "content", WorkorderBean::class.java)
                            val total_number = JsonUtil.getObjectFromTotalData(response, "total", Int::class.javaPrimitiveType)
                            // A null or empty parsed list still counts as success, so the
                            // presenter always receives a non-null list together with the parsed
                            // total.
                            if (work_order_list != null && !work_order_list.isEmpty()) {
                                workorderPresenter.setWorkorderData(work_order_list, total_number)
                            } else {
                                workorderPresenter.setWorkorderData(emptyList(), total_number)
                            }
                        } else {
                            workorderPresenter.setWorkorderDataFail()
                        }
                    }
                })
    }
}
