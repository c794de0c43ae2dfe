/*
 * One photo entry queued for upload. status and progress can change, and status holds FAIL,
 * UPLOADING or SUCCESS.
 */
package com.pelrivo.sw.bean

import android.graphics.Bitmap
import android.net.Uri

data class BitmapBean(
        val id: Int,
        val bitmapFormUri: Bitmap?,
        val cropImageUri: Uri,
        var status: Int,
        var progress: Int,
        var photoUrl: String = "") {
    companion object {
        val FAIL = 0
        val UPLOADING = 1
        val SUCCESS = 2
    }

}
