/*
 * Callbacks reporting photo upload progress, URL or failure, and user update result.
 */
package com.pelrivo.sw.ui.view

interface IUpdateUserVIew {
    fun uploadPhotoSuccess(photoUrl: String)
    fun uploadPhotoFail()
    fun uploadPhotoProcess(progress: Int)
    fun updateUser()
    fun updateUserFail()
}
