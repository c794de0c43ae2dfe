/*
 * Loads one work order's details by id with an OkHttp GET to GETWORKORDERDETAIL and passes the
 * result to WorkorderDetailPresenter. On success the "data" object is parsed into a
 * WorkorderDetailBean. On failure the presenter is told and the user sees a toast: a fixed text
 * for transport errors, or the server's own "message" otherwise.
 */
package com.pelrivo.sw.http

import android.content.Context

import com.pelrivo.sw.bean.WorkorderDetailBean
import com.pelrivo.sw.constant.*
import com.pelrivo.sw.ext.Preference
import com.pelrivo.sw.ext.toast
import com.pelrivo.sw.presenter.WorkorderDetailPresenter
import com.pelrivo.sw.util.JsonUtil
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback

import okhttp3.Call

class WorkorderDetailHttp(val workorderDetailPresenter: WorkorderDetailPresenter) {
    //获取工单详情
    fun getWorkorderDetailData(mContext: Context, workorderId: Long) {
        // The stored userId is sent as the "token" header.
        val userId by Preference(mContext, "userId", "")
        OkHttpUtils
                .get()
                .url(GETWORKORDERDETAIL)
                .addHeader("token", userId)
                .addParams("workOrderId", workorderId.toString())
                .build()
                .execute(object : StringCallback() {
                    override fun onError(call: Call, e: Exception, id: Int) {
                        workorderDetailPresenter.setWorkorderDetailDataFail()
                        mContext.toast("获取工单详情失败")
                    }

                    override fun onResponse(response: String, id: Int) {
                        val booleanResult = JsonUtil.getJsonBooleanResult(response, "success")
                        if (booleanResult == true) {
                            val work_order_detail = JsonUtil.getObjectFromData(response, "data", WorkorderDetailBean::class.java)
                            workorderDetailPresenter.setWorkorderDetailData(work_order_detail)
                        } else {
                            // When "success" isn't true, the server's "message" field is shown to
                            // the user before the presenter is notified.
                            val workorder_message = JsonUtil.getJsonStringResult(response, "message")
                            mContext.toast(workorder_message)
                            workorderDetailPresenter.setWorkorderDetailDataFail()
                        }
                    }

                })
    }
}
