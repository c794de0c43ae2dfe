/*
 * Sends an image Uri and its list position to UploadPhotoHttp. The helper then reports progress,
 * success with a photo URL, or failure back through this presenter, and each callback's Int tag
 * goes to the view unchanged.
 */
package com.pelrivo.sw.presenter

import android.content.Context
import android.net.Uri

import com.pelrivo.sw.http.UploadPhotoHttp
import com.pelrivo.sw.ui.view.IUploadPhotoView

class UploadPhotoPresenter(val iUploadPhotoView: IUploadPhotoView) {

    var uploadPhotoHttp =
        UploadPhotoHttp(this)

    fun uploadPhoto(mContext: Context, position: Int, uri: Uri) {
        uploadPhotoHttp.uploadPhoto(mContext, position, uri)
    }

    fun uploadPhotoSuccess(photoUrl: String, tag: Int) {
        iUploadPhotoView.uploadPhotoSuccess(photoUrl, tag)
    }

    fun uploadPhotoFail(tag: Int) {
        iUploadPhotoView.uploadPhotoFail(tag)
    }

    fun uploadPhotoProcess(progress: Int, tag: Int) {
        iUploadPhotoView.uploadPhotoProcess(progress, tag)
    }
}
