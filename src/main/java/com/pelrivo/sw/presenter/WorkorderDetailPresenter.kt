/*
 * Sends a work order id to WorkorderDetailHttp and passes the resulting WorkorderDetailBean, or a
 * failure, on to the view. The helper is built with this presenter, so it can call both set
 * methods.
 */
package com.pelrivo.sw.presenter

import android.content.Context

import com.pelrivo.sw.bean.WorkorderDetailBean
import com.pelrivo.sw.http.WorkorderDetailHttp
import com.pelrivo.sw.ui.view.IWorkorderDetailView

class WorkorderDetailPresenter(val iWorkorderDetailView: IWorkorderDetailView) {

    var workorderDetailHttp =
        WorkorderDetailHttp(this)

    fun getWorkorderDetailData(mContext: Context, workorderId: Long) {
        workorderDetailHttp.getWorkorderDetailData(mContext, workorderId)
    }

    fun setWorkorderDetailData(workorderDetailBean: WorkorderDetailBean) {
        iWorkorderDetailView.setWorkorderDetailData(workorderDetailBean)
    }

    fun setWorkorderDetailDataFail() {
        iWorkorderDetailView.setWorkorderDetailDataFail()
    }
}
