/*
 * Sends a maintenance id to PlanDetailHttp and passes the resulting PlanDetailBean, or a failure,
 * on to the view. The helper is built with this presenter, so it can reach both set methods.
 */
package com.pelrivo.sw.presenter

import android.content.Context

import com.pelrivo.sw.bean.PlanDetailBean
import com.pelrivo.sw.http.PlanDetailHttp
import com.pelrivo.sw.ui.view.IPlanDetailView

class PlanDetailPresenter(val iPlanDetailView: IPlanDetailView) {

    var planDetailHttp =
        PlanDetailHttp(this)

    fun getPlanDetailData(mContext: Context, maintenanceId: Long) {
        planDetailHttp.getPlanDetailData(mContext, maintenanceId)
    }

    fun setPlanDetailData(planDetailBean: PlanDetailBean) {
        iPlanDetailView.setPlanDetailData(planDetailBean)
    }

    fun setPlanDetailDataFail() {
        iPlanDetailView.setPlanDetailDataFail()
    }
}
