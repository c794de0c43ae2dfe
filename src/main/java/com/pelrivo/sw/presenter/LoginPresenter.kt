/*
 * Sends the account, username and password to LoginHttp and passes the User given to loginSuccess
 * on to ILoginView. This class forwards only a success outcome.
 */
package com.pelrivo.sw.presenter

import android.content.Context

import com.pelrivo.sw.bean.User
import com.pelrivo.sw.http.LoginHttp
import com.pelrivo.sw.ui.view.ILoginView

class LoginPresenter(val iLoginView: ILoginView) {
    var loginHttp: LoginHttp = LoginHttp(this)

    fun login(mContext: Context, account: String, username: String, password: String) {
        loginHttp.login(mContext, account, username, password)
    }

    fun loginSuccess(user: User) {
        iLoginView.loginSuccess(user)
    }
}
