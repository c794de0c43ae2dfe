/*
 * Passes a size to NewMaintPlanHttp and forwards either a PlanBean list or a failure to
 * INewMaintPlanView, using the same bean type as MaintainPlanPresenter.
 */
package com.pelrivo.sw.presenter

import android.content.Context

import com.pelrivo.sw.bean.PlanBean
import com.pelrivo.sw.http.NewMaintPlanHttp
import com.pelrivo.sw.ui.view.INewMaintPlanView

class NewMaintPlanPresenter(val iNewMaintPlanView: INewMaintPlanView) {
    var newMaintPlanHttp: NewMaintPlanHttp = NewMaintPlanHttp(this)

    fun getNewMaintPlanData(mContext: Context,size:Int) {
        newMaintPlanHttp.getNewMaintPlanData(mContext,size)
    }

    fun setNewMaintPlanData(newMaintPlanBeans: List<PlanBean>) {
        iNewMaintPlanView.setNewMaintPlanData(newMaintPlanBeans)
    }

    fun setNewMaintPlanDataFail() {
        iNewMaintPlanView.setNewMaintPlanDataFail()
    }
}
