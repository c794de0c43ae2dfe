/*
 * Sends a work order check, with its text, photos and process status, to CheckHttp and relays the
 * outcome to the view as checkSuccess or checkFail.
 */
package com.pelrivo.sw.presenter

import android.content.Context

import com.pelrivo.sw.http.CheckHttp
import com.pelrivo.sw.ui.view.ICheckView

import java.util.ArrayList

class CheckPresenter(val iCheckView: ICheckView) {
    /**
     * iCheckView is assigned before this initializer runs, so CheckHttp receives a presenter whose
     * view is already set.
     */
    var checkHttp: CheckHttp = CheckHttp(this)

    fun check(mContext: Context, workorderId: Long, handleContent: String, photos: ArrayList<String>, processStatus: String) {
        checkHttp.check(mContext, workorderId, handleContent, photos, processStatus)
    }

    fun checkSuccess() {
        iCheckView.checkSuccess()
    }

    fun checkFail() {
        iCheckView.checkFail()
    }
}
