/*
 * Fills each maintenance plan row with the plan's name, the person in charge and the maintenance
 * time, copying the three bean fields straight into text views with no formatting.
 */
package com.pelrivo.sw.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrivo.sw.R
import com.pelrivo.sw.bean.PlanBean

class PlanAdapter(layoutResId: Int, data: List<PlanBean>) :
    BaseQuickAdapter<PlanBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: PlanBean) {
        helper.setText(R.id.tv_maintain_plan_projectName, item.maintenanceName)
        helper.setText(R.id.tv_maintain_plan_transactorName, item.chargeRealname)
        helper.setText(R.id.tv_maintain_plan_maintenanceTime, item.maintenanceTime)
    }
}
