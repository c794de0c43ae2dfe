/*
 * Shows the details of one maintenance plan. onCreate reads the "maintenanceId" extra and asks
 * PlanDetailPresenter to load it. The presenter then calls back into setPlanDetailData on success
 * or setPlanDetailDataFail on failure.
 */
package com.pelrivo.sw.ui.activity

import android.os.Bundle
import android.view.View

import com.pelrivo.sw.R
import com.pelrivo.sw.bean.PlanDetailBean
import com.pelrivo.sw.presenter.PlanDetailPresenter
import com.pelrivo.sw.ui.view.IPlanDetailView

import kotlinx.android.synthetic.main.activity_plan_detail.*

class PlanDetailActivity : BaseActivity(), IPlanDetailView {

    lateinit var mPlanDetailPresenter: PlanDetailPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plan_detail)
        // The presenter gets this activity as its view, and it must be assigned before the load
        // call below because the lateinit field would throw if read first.
        mPlanDetailPresenter = PlanDetailPresenter(this)
        // A missing extra falls back to 0, and that 0 is still passed on to the presenter.
        val maintenanceId = intent.getLongExtra("maintenanceId", 0)
        mPlanDetailPresenter.getPlanDetailData(mContext, maintenanceId)
        toback.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    override fun setPlanDetailData(planDetailBean: PlanDetailBean) {
        tv_plan_detail_projectName.setText(planDetailBean.maintenanceName)
        tv_plan_detail_detail.setText(planDetailBean.content)
        // A null name would print as "null" after the label prefix, so the placeholder text is
        // used instead.
        var name: String? = planDetailBean.chargeRealname
        if (name == null) name = "无"
        tv_plan_detail_transactorName.setText("负责人：" + name )
        tv_plan_detail_nextTime.setText("计划时间：" + planDetailBean.maintenanceTime)
        tv_plan_detail_cycleUnit.setText( "维养周期：" + planDetailBean.maintenanceCycle)
        tv_plan_detail_cycleTime.setText( "维养次数：" + planDetailBean.maintenanceTimes.toString())
    }

    // Only the label prefixes are written; the project name and detail views keep whatever text
    // they already had.
    override fun setPlanDetailDataFail() {
        tv_plan_detail_transactorName.setText( "负责人：")
        tv_plan_detail_nextTime.setText("计划时间：")
        tv_plan_detail_cycleUnit.setText( "维养周期：")
        tv_plan_detail_cycleTime.setText( "维养次数：")
    }
}
