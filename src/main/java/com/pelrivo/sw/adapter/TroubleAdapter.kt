/*
 * Binds each fault report row: the fault content and type, a status coloured by its state, and the
 * alert time tagged with who published it.
 */
package com.pelrivo.sw.adapter

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrivo.sw.R
import com.pelrivo.sw.bean.TroubleBean

class TroubleAdapter(layoutResId: Int, data: List<TroubleBean>) :
    BaseQuickAdapter<TroubleBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: TroubleBean) {
        helper.setText(R.id.tv_trouble_alertStation, "故障内容：${item.faultContent}")

        val tv_trouble_status = helper.getView<TextView>(R.id.tv_trouble_status)
        // A missing status is shown as "待维修" and coloured like it; a status outside the three
        // listed cases gets no colour set here.
        val faultStatus = item.faultStatus ?: "待维修"
        tv_trouble_status.text = faultStatus
        when (faultStatus) {
            "维修中" -> tv_trouble_status.setTextColor(Color.parseColor("#6257b0"))
            "待维修" -> tv_trouble_status.setTextColor(Color.parseColor("#fd7d21"))
            "已修复" -> tv_trouble_status.setTextColor(Color.parseColor("#888888"))
        }
        helper.setText(R.id.tv_trouble_alertType, item.faultType)

        // A reporterId of 0 marks a system-published alert; any other id is shown as published by
        // the hospital.
        if (item.reporterId == 0L) {
            helper.setText(R.id.tv_trouble_alertTime, "${item.alertTime}由系统发布")
        } else {
            helper.setText(R.id.tv_trouble_alertTime, "${item.alertTime}由医院发布")
        }
    }
}
