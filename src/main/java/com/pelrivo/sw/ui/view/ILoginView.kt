/*
 * Single success callback that hands the view a User after login.
 */
package com.pelrivo.sw.ui.view

import com.pelrivo.sw.bean.User

interface ILoginView {
    fun loginSuccess(user: User)
}
