/*
 * Callbacks handing a view one UserBean, or signalling a failure.
 */
package com.pelrivo.sw.ui.view

import com.pelrivo.sw.bean.UserBean

interface IUserView {
    fun setUserData(personalBean: UserBean)
    fun setUserDataFail()
}
