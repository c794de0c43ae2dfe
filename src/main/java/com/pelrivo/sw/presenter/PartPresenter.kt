/*
 * Asks PartHttp for part data and forwards either the PartBean list or a failure signal to
 * IPartView. CreateWorkorderPresenter uses the same PartBean type.
 */
package com.pelrivo.sw.presenter

import android.content.Context

import com.pelrivo.sw.bean.PartBean
import com.pelrivo.sw.http.PartHttp
import com.pelrivo.sw.ui.view.IPartView

class PartPresenter(val iPartView: IPartView) {
    var partHttp: PartHttp = PartHttp(this)

    fun getPartData(mContext: Context) {
        partHttp.getPartData(mContext)
    }

    fun setPartData(partBeans: List<PartBean>) {
        iPartView.setPartData(partBeans)
    }

    fun setPartDataFail() {
        iPartView.setPartDataFail()
    }
}
