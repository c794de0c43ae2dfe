/*
 * Data class carrying a single photo URL string, nothing else.
 */
package com.pelrivo.sw.bean

data class UploadPhotoBean(
    val photoUrl: String
)
