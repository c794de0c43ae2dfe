/*
 * Forwards a new maintenance entry to CreateMaintHttp, with its project, handler id, times, cycle
 * unit, device and details, then reports success or failure to ICreateMaintView.
 */
package com.pelrivo.sw.presenter

import android.content.Context

import com.pelrivo.sw.http.CreateMaintHttp
import com.pelrivo.sw.ui.view.ICreateMaintView

class CreateMaintPresenter(val iCreateMaintView: ICreateMaintView) {
    var createMaintHttp: CreateMaintHttp = CreateMaintHttp(this)

    /**
     * Arguments go to CreateMaintHttp unchanged and in the same order, so a new field has to be
     * added to both signatures.
     */
    fun createMaint(mContext: Context, projectName: String, transactorId: Long, maintenanceTime: Long, maintenanceRemindTime: Long, cycleUnit: String, deviceId: Long, maintenanceTimes: String, detail: String) {
        createMaintHttp.createMaint(mContext, projectName, transactorId, maintenanceTime, maintenanceRemindTime, cycleUnit, deviceId, maintenanceTimes, detail)
    }

    fun createMaintSuccess() {
        iCreateMaintView.createMaintSuccess()
    }

    fun createMaintFail() {
        iCreateMaintView.createMaintFail()
    }
}
