/*
 * Sends paged trouble-list requests to TroubleHttp and passes the beans with their total count, or
 * a failure, on to the view.
 */
package com.pelrivo.sw.presenter

import android.content.Context

import com.pelrivo.sw.bean.TroubleBean
import com.pelrivo.sw.http.TroubleHttp
import com.pelrivo.sw.ui.view.ITroubleView

class TroublePresenter(val iTroubleView: ITroubleView) {

    var troubleHttp =
        TroubleHttp(this)

    /**
     * Called with only a context, it asks for page 1, size 2, status 0 and an empty keyword
     * string.
     */
    fun getTroubleData(
        mContext: Context,
        page: Int = 1,
        size: Int = 2,
        status: Int = 0,
        keywords: String = ""
    ) {
        troubleHttp.getTroubleData(mContext, page, size, status, keywords)
    }

    fun setTroubleData(troubleBeans: List<TroubleBean>, total: Int) {
        iTroubleView.setTroubleData(troubleBeans, total)
    }

    fun setTroubleDataFail() {
        iTroubleView.setTroubleDataFail()
    }
}
