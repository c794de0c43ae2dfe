/*
 * Callbacks delivering a single PlanDetailBean to a view, or signalling failure.
 */
package com.pelrivo.sw.ui.view

import com.pelrivo.sw.bean.PlanDetailBean

interface IPlanDetailView {
    fun setPlanDetailData(planDetailBean: PlanDetailBean)
    fun setPlanDetailDataFail()
}
