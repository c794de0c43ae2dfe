/*
 * Builds a work order from form values and posts it as JSON to SAVEWORKORDER, then reports the
 * outcome to CreateWorkorderPresenter. The caller's raw inputs are mapped onto WorkOrderBean
 * fields, and the integer flags are turned into the server's fixed strings. The bean is serialized
 * and sent with the stored userId as the token header. Each callback path toasts and then calls
 * either createWorkorderSuccess or createWorkorderFail.
 */
package com.pelrivo.sw.http

import android.content.Context
import android.text.format.DateFormat
import com.orhanobut.logger.Logger
import com.pelrivo.sw.bean.PartBean
import com.pelrivo.sw.bean.WorkOrderBean
import com.pelrivo.sw.constant.*
import com.pelrivo.sw.ext.Preference
import com.pelrivo.sw.ext.toast
import com.pelrivo.sw.presenter.CreateWorkorderPresenter
import com.pelrivo.sw.util.JsonUtil
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import okhttp3.Call
import okhttp3.MediaType

class CreateWorkorderHttp(val createWorkorderPresenter: CreateWorkorderPresenter) {
    fun createWorkorder(
        mContext: Context,
        projectName: String,
        deviceName: String,
        deviceId: Long,
        occurTime: Long,
        part: Int,
        parts: ArrayList<PartBean>,
        visible: Int,
        alertContent: String,
        faultContent: String,
        affectContent: String,
        photos: ArrayList<String>,
        personnels: ArrayList<Long>,
        auditorId: Long,
        alertMessageId: Long,
        alertSource: Int
    ) {
        // Both values are read through the Preference delegate: userId defaults to empty, and
        // hospitalId defaults to "1", which must parse as a Long below.
        val userId: String by Preference(mContext, "userId", "")
        val hospitalId: String by Preference(mContext, "hospitalId", "1")
        val workOrderBean = WorkOrderBean()
        workOrderBean.apply {
            workOrderBean.alertContent = alertContent
            workOrderBean.approverId = auditorId
            workOrderBean.deviceId = deviceId
            workOrderBean.deviceParts = parts
            // Zero means there is no alert message, so faultId keeps the bean's default; any other
            // id, negative ones included, is copied.
            if (alertMessageId != 0L) {
                workOrderBean.faultId = alertMessageId
            }
            workOrderBean.faultsPhenomenon = faultContent
            // toLong throws NumberFormatException if the stored hospitalId is not a whole number,
            // and that aborts the method before any request is sent.
            workOrderBean.hospitalId = hospitalId.toLong()
            // Only part == 0 maps to the first string; every other value, such as 1 or -1, maps to
            // the second.
            if (part == 0) {
                workOrderBean.ifRepairPart = "否"
            } else {
                workOrderBean.ifRepairPart = "是"
            }
            workOrderBean.incidence = affectContent
            // occurTime is taken as epoch milliseconds and formatted in the device's default time
            // zone to minute precision, so seconds are dropped.
            workOrderBean.occurrenceTime =
                    DateFormat.format("yyyy-MM-dd HH:mm", occurTime).toString()
            workOrderBean.pictureUrl = photos
            workOrderBean.playerIds = personnels
            workOrderBean.projectName = projectName
            workOrderBean.systemId = 1
            // Only visible == 2 yields the first string; 0, 1 or any other value yields the
            // second.
            if (visible == 2) {
                workOrderBean.visibility = "不可见"
            } else {
                workOrderBean.visibility = "可见"
            }
        }
        OkHttpUtils.postString().url(SAVEWORKORDER)
            .mediaType(MediaType.parse("application/json; charset=utf-8"))
            .content(JsonUtil.objectToString(workOrderBean)).addHeader("token", userId).build()
            .execute(object : StringCallback() {
                override fun onError(call: Call, e: Exception, id: Int) {
                    mContext.toast("服务器连接失败")
                    Logger.e(e.toString())
                    createWorkorderPresenter.createWorkorderFail()
                }

                override fun onResponse(response: String, id: Int) {
                    val success =
                        JsonUtil.getObjectFromData(response, "success", Boolean::class.java)
                    // The message is read before the branch but is shown only when success is
                    // false.
                    val message = JsonUtil.getJsonStringResult(response, "message")
                    if (success) {
                        mContext.toast("发布成功")
                        createWorkorderPresenter.createWorkorderSuccess()
                    } else {
                        mContext.toast(message)
                        createWorkorderPresenter.createWorkorderFail()
                    }
                }
            })
    }
}
