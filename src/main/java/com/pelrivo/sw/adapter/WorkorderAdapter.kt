/*
 * Fills each work-order row with the project name, the labelled device name and executor, the
 * status text and the occurrence time. It colours the status text by comparing it with entries 1
 * to 5 of WORKORDERCHANNELSINDEX.
 */
package com.pelrivo.sw.adapter

import android.graphics.Color

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrivo.sw.R
import com.pelrivo.sw.bean.WorkorderBean
import com.pelrivo.sw.constant.WORKORDERCHANNELSINDEX

class WorkorderAdapter : BaseQuickAdapter<WorkorderBean, BaseViewHolder> {

    constructor(layoutResId: Int, data: MutableList<WorkorderBean>) : super(layoutResId, data)

    override fun convert(helper: BaseViewHolder, item: WorkorderBean) {
        helper.setText(R.id.tv_workorder_manager_type, item.projectName)
        // The device name and executor are each shown after a fixed Chinese label prefix.
        helper.setText(R.id.tv_workorder_manager_deviceName, "设备名称：" + item.deviceName)
        helper.setText(R.id.tv_workorder_manager_handlerName, "执行人：" + item.executorRealname)
        helper.setText(R.id.tv_workorder_manager_status, item.orderStatus)
        // For example, a status equal to WORKORDERCHANNELSINDEX[3] turns orange (#fd7d21), and
        // entries 4 and 5 share the same grey. A status matching none of the five sets no colour,
        // so the view keeps whatever colour it last had.
        when (item.orderStatus) {
            WORKORDERCHANNELSINDEX[1] ->
                helper.setTextColor(R.id.tv_workorder_manager_status, Color.parseColor("#2585c4"))
            WORKORDERCHANNELSINDEX[2] ->
                helper.setTextColor(R.id.tv_workorder_manager_status, Color.parseColor("#6257b0"))
            WORKORDERCHANNELSINDEX[3] ->
                helper.setTextColor(R.id.tv_workorder_manager_status, Color.parseColor("#fd7d21"))
            WORKORDERCHANNELSINDEX[4] ->
                helper.setTextColor(R.id.tv_workorder_manager_status, Color.parseColor("#888888"))
            WORKORDERCHANNELSINDEX[5] ->
                helper.setTextColor(R.id.tv_workorder_manager_status, Color.parseColor("#888888"))

        }
        // The time string is shown with a fixed Chinese suffix appended.
        helper.setText(R.id.tv_workorder_manager_issueTime, item.occurrenceTime + "发生")
    }
}
