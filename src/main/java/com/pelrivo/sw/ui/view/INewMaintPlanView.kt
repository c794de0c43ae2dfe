/*
 * Callbacks delivering a PlanBean list for new plans, or signalling failure.
 */
package com.pelrivo.sw.ui.view

import com.pelrivo.sw.bean.PlanBean

interface INewMaintPlanView {
    fun setNewMaintPlanData(newMaintPlanBeans: List<PlanBean>)
    fun setNewMaintPlanDataFail()
}
