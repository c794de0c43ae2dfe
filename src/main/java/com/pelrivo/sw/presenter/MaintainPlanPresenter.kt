/*
 * Requests maintenance plans between a start date and an end date through MaintainPlanHttp, then
 * passes IMaintainPlanView either the PlanBean list or a failure signal.
 */
package com.pelrivo.sw.presenter

import android.content.Context

import com.pelrivo.sw.bean.PlanBean
import com.pelrivo.sw.http.MaintainPlanHttp
import com.pelrivo.sw.ui.view.IMaintainPlanView

class MaintainPlanPresenter(val iMaintainPlanView: IMaintainPlanView) {
    var maintainPlanHttp: MaintainPlanHttp = MaintainPlanHttp(this)

    /**
     * Both dates stay Strings here and are passed on without parsing or checking.
     */
    fun getMaintainPlanData(mContext: Context, startDate: String, endDate: String) {
        maintainPlanHttp.getMaintainPlanData(mContext, startDate, endDate)
    }

    fun setMaintainPlanData(maintainPlanBeans: List<PlanBean>) {
        iMaintainPlanView.setMaintainPlanData(maintainPlanBeans)
    }

    fun setMaintainPlanDataFail() {
        iMaintainPlanView.setMaintainPlanDataFail()
    }
}
