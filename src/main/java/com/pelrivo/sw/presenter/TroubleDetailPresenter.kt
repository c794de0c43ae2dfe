/*
 * Sends a fault id to TroubleDetailHttp and passes the resulting TroubleDetailBean, or a failure,
 * on to the view. The helper holds this presenter, so it can call both set methods.
 */
package com.pelrivo.sw.presenter

import android.content.Context

import com.pelrivo.sw.bean.TroubleDetailBean
import com.pelrivo.sw.http.TroubleDetailHttp
import com.pelrivo.sw.ui.view.ITroubleDetailView

class TroubleDetailPresenter(val iTroubleDetailView: ITroubleDetailView) {

    var troubleDetailHttp: TroubleDetailHttp = TroubleDetailHttp(this)

    fun getTroubleDetailData(
        mContext: Context,
        faultId: Long
    ) {
        troubleDetailHttp.getTroubleDetailData(mContext, faultId)
    }


    fun setTroubleDetailData(troubleDetailBean: TroubleDetailBean) {
        iTroubleDetailView.setTroubleDetailData(troubleDetailBean)
    }

    fun setTroubleDetailDataFail() {
        iTroubleDetailView.setTroubleDetailDataFail()
    }
}
