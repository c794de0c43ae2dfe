/*
 * Relays a work order approval to ApproverHttp and forwards success or failure to an ICheckView,
 * through the same checkSuccess and checkFail callbacks that CheckPresenter uses, so the view
 * cannot tell the two apart by callback.
 */
package com.pelrivo.sw.presenter

import android.content.Context

import com.pelrivo.sw.http.ApproverHttp
import com.pelrivo.sw.ui.view.ICheckView

import java.util.ArrayList

class ApproverPresenter(val iCheckView: ICheckView) {
    var approverHttp: ApproverHttp = ApproverHttp(this)

    fun approver(mContext: Context, workorderId: Long, handleContent: String, photos: ArrayList<String>, processStatus: String) {
        approverHttp.approver(mContext, workorderId, handleContent, photos, processStatus)
    }

    fun approverSuccess() {
        iCheckView.checkSuccess()
    }

    fun approverFail() {
        iCheckView.checkFail()
    }
}
