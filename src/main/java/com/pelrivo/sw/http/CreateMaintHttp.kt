/*
 * Builds a maintenance-plan request from form values, posts it to SAVEMAINTPLAN and reports the
 * result to CreateMaintPresenter. createMaint converts the raw inputs into the string and numeric
 * fields that ReqMaintenance holds. It serializes the object to JSON and sends it with the userId
 * token. Both the request body and the raw reply are written to the log. The callback shows a
 * toast and then calls createMaintSuccess or createMaintFail.
 */
package com.pelrivo.sw.http

import android.content.Context
import android.text.TextUtils
import android.text.format.DateFormat
import android.util.Log
import com.orhanobut.logger.Logger
import com.pelrivo.sw.bean.ReqMaintenance
import com.pelrivo.sw.constant.*
import com.pelrivo.sw.ext.Preference
import com.pelrivo.sw.ext.toast
import com.pelrivo.sw.presenter.CreateMaintPresenter
import com.pelrivo.sw.util.JsonUtil
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import okhttp3.Call
import okhttp3.MediaType

class CreateMaintHttp(val createMaintPresenter: CreateMaintPresenter) {

    fun createMaint(
        mContext: Context,
        projectName: String,
        transactorId: Long,
        maintenanceTime: Long,
        maintenanceRemindTime: Long,
        cycleUnit: String,
        deviceId: Long,
        maintenanceTimes: String,
        detail: String
    ) {
        val userId: String by Preference(mContext, "userId", "")
        // hospitalId is stored as a string and defaults to "1"; toLong below throws
        // NumberFormatException for a non-numeric value, before any request is sent.
        val hospitalId: String by Preference(mContext, "hospitalId", "1")
        var maint = ReqMaintenance()
        maint.chargeUserId = transactorId
        maint.content = detail
        maint.hospitalId = hospitalId.toLong()
        maint.maintenanceCycle = cycleUnit
        maint.maintenanceName = projectName
        // Both times arrive as epoch milliseconds; the remind time keeps its clock part, while the
        // maintenance time is cut to a date only.
        maint.maintenanceRemindTime = DateFormat.format("yyyy-MM-dd HH:mm:ss", maintenanceRemindTime) as String
        maint.maintenanceTime = DateFormat.format("yyyy-MM-dd", maintenanceTime) as String
        // An empty count leaves maintenanceTimes unset; a non-empty, non-numeric count makes toInt
        // throw.
        if (!TextUtils.isEmpty(maintenanceTimes)) {
            maint.maintenanceTimes = maintenanceTimes.toInt()
        }

        maint.deviceId = deviceId
        Log.e("CreateMaint", JsonUtil.objectToString(maint))
        OkHttpUtils.postString().url(SAVEMAINTPLAN)
            .mediaType(MediaType.parse("application/json; charset=utf-8"))
            .addHeader("token", userId)
            .content(JsonUtil.objectToString(maint)).build()
            .execute(object : StringCallback() {
                // Transport errors are logged through Logger in addition to the toast, then
                // createMaintFail is called.
                override fun onError(call: Call, e: Exception, id: Int) {
                    mContext.toast("服务器连接失败")
                    Logger.e(e.toString())
                    createMaintPresenter.createMaintFail()
                }

                override fun onResponse(response: String, id: Int) {
                    Log.e("CreateMaint", response)
                    val success = JsonUtil.getObjectFromData(
                        response,
                        "success",
                        Boolean::class.java
                    )
                    // message is parsed on every reply, although only the failure branch uses it.
                    val message = JsonUtil.getJsonStringResult(
                        response,
                        "message"
                    )

                    // Unlike the approval and check requests, success here also shows a fixed
                    // confirmation toast before createMaintSuccess.
                    if (success) {
                        mContext.toast("发布成功")
                        createMaintPresenter.createMaintSuccess()
                    } else {
                        mContext.toast(message)
                        createMaintPresenter.createMaintFail()
                    }
                }
            })
    }

}
