/*
 * Photo upload callbacks, each passing an Int tag along with the result.
 */
package com.pelrivo.sw.ui.view

interface IUploadPhotoView {
    fun uploadPhotoSuccess(photoUrl: String, tag: Int)
    fun uploadPhotoFail(tag: Int)
    fun uploadPhotoProcess(progress: Int, tag: Int)
}
