/*
 * Sends paged work-order requests, filtered by a status string, to WorkorderHttp and passes the
 * beans with their total count, or a failure, on to the view.
 */
package com.pelrivo.sw.presenter

import android.content.Context

import com.pelrivo.sw.bean.WorkorderBean
import com.pelrivo.sw.http.WorkorderHttp
import com.pelrivo.sw.ui.view.IWorkorderView

class WorkorderPresenter(val iWorkorderView: IWorkorderView) {

    var workorderHttp =
        WorkorderHttp(this)

    /**
     * Called with only a context, it asks for page 1, size 2 and an empty status string.
     */
    fun getWorkorderData(
        mContext: Context,
        page: Int = 1,
        size: Int = 2,
        status: String = ""
    ) {
        workorderHttp.getWorkorderData(mContext, page, size, status)
    }

    fun setWorkorderData(workorderBeans: List<WorkorderBean>, total: Int) {
        iWorkorderView.setWorkorderData(workorderBeans, total)
    }

    fun setWorkorderDataFail() {
        iWorkorderView.setWorkorderDataFail()
    }
}
