/*
 * Callbacks handing a view a PlanBean list, or signalling a failure.
 */
package com.pelrivo.sw.ui.view

import com.pelrivo.sw.bean.PlanBean

interface IMaintainPlanView {
    fun setMaintainPlanData(datePlanBeans: List<PlanBean>)
    fun setMaintainPlanDataFail()
}
