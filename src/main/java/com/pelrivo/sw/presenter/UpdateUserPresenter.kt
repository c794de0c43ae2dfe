/*
 * Sends a user-field map or a photo path to UpdateUserHttp. Unlike the other presenters, it gives
 * the helper the view itself, so results reach the view without passing through this class.
 */
package com.pelrivo.sw.presenter

import android.content.Context

import com.pelrivo.sw.http.UpdateUserHttp
import com.pelrivo.sw.ui.view.IUpdateUserVIew

import java.util.HashMap

class UpdateUserPresenter(val iUpdateUserVIew: IUpdateUserVIew) {

    val updateUserHttp = UpdateUserHttp(iUpdateUserVIew)

    fun updateUser(context: Context, params: HashMap<String, String>) {
        updateUserHttp.updateUser(context, params)
    }

    fun uploadPhoto(
        mContext: Context,
        path: String
    ) {
        updateUserHttp.uploadPhoto(mContext, path)
    }
}
