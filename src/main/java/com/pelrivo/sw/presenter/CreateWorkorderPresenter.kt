/*
 * Hands a work order built from the view's fields to CreateWorkorderHttp, including the part list,
 * photos, assigned personnel ids and auditor, and reports the result to ICreateWorkorderView.
 */
package com.pelrivo.sw.presenter

import android.content.Context

import com.pelrivo.sw.bean.PartBean
import com.pelrivo.sw.http.CreateWorkorderHttp
import com.pelrivo.sw.ui.view.ICreateWorkorderView

import java.util.ArrayList

class CreateWorkorderPresenter(val iCreateWorkorderView: ICreateWorkorderView) {
    var createWorkorderHttp: CreateWorkorderHttp = CreateWorkorderHttp(this)

    /**
     * All sixteen arguments, the Context included, are passed by position in the same order.
     * Several neighbours share a type, such as deviceId and occurTime or the three content
     * Strings, so swapping two of them would still compile.
     */
    fun createWorkorder(mContext: Context, projectName: String, deviceName: String, deviceId: Long, occurTime: Long, part: Int, parts: ArrayList<PartBean>, visible: Int, alertContent: String, faultContent: String, affectContent: String, photos: ArrayList<String>, personnels: ArrayList<Long>, auditorId: Long, alertMessageId: Long, alertSource: Int) {
        createWorkorderHttp.createWorkorder(mContext, projectName, deviceName, deviceId, occurTime, part, parts, visible, alertContent, faultContent, affectContent, photos, personnels, auditorId, alertMessageId, alertSource)
    }

    fun createWorkorderSuccess() {
        iCreateWorkorderView.createWorkorderSuccess()
    }

    fun createWorkorderFail() {
        iCreateWorkorderView.createWorkorderFail()
    }
}
