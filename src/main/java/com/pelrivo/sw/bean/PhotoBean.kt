package com.pelrivo.sw.bean

/**
 * 图片地址
 */
data class PhotoBean(
    val photoUrl: String
)
