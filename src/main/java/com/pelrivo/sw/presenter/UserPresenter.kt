/*
 * Asks UserHttp for the current user's data and passes the resulting UserBean, or a failure, on to
 * the view. The helper holds this presenter so it can call back.
 */
package com.pelrivo.sw.presenter

import android.content.Context

import com.pelrivo.sw.bean.UserBean
import com.pelrivo.sw.http.UserHttp
import com.pelrivo.sw.ui.view.IUserView

class UserPresenter(val iUserView: IUserView) {

    var userHttp =
        UserHttp(this)

    fun getUserData(mContext: Context) {
        userHttp.getUserData(mContext)
    }

    fun setUserData(personalBean: UserBean) {
        iUserView.setUserData(personalBean)
    }

    fun setUserDataFail() {
        iUserView.setUserDataFail()
    }
}
