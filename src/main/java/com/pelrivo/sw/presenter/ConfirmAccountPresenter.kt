package com.pelrivo.sw.presenter

import android.content.Context

import com.pelrivo.sw.http.ConfirmAccountHttp
import com.pelrivo.sw.ui.view.IConfirmAccountView

class ConfirmAccountPresenter(val iConfirmAccountView: IConfirmAccountView) {
    var confirmAccountHttp: ConfirmAccountHttp = ConfirmAccountHttp(this)

    fun getPhoneCode(mContext: Context, phone: String) {
        confirmAccountHttp.getPhoneCode(mContext, phone)
    }

    /**
     * The code is checked first; the password is only sent once the server accepts the code.
     */
    fun updatePassword(mContext: Context, phone: String, code: String, password: String) {
        confirmAccountHttp.checkPhoneCode(mContext, phone, code, password)
    }

    fun updatePasswordSuccess() {
        iConfirmAccountView.updatePasswordSuccess()
    }
}
