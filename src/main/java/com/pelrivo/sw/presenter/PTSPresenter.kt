/*
 * Sends page, size and keywords to PTSHttp for paged PTS data, then hands IPTSView either a
 * PTSBean list with its total count or a failure.
 */
package com.pelrivo.sw.presenter

import android.content.Context

import com.pelrivo.sw.bean.PTSBean
import com.pelrivo.sw.http.PTSHttp
import com.pelrivo.sw.ui.view.IPTSView

class PTSPresenter(val iPTSView: IPTSView) {
    var ptsHttp: PTSHttp = PTSHttp(this)

    fun getPTSData(mContext: Context, page: Int, size: Int, keywords: String) {
        ptsHttp.getPTSData(mContext, page, size, keywords)
    }

    fun setPTSData(ptsBeans: List<PTSBean>, total: Int) {
        iPTSView.setPTSData(ptsBeans, total)
    }

    fun setPTSDataFail() {
        iPTSView.setPTSDataFail()
    }
}
