package com.pelrivo.sw.bean

/**
 * 人员信息
 */
data class PersonnelBean(
    val userId: Long,
    val realname: String,
    val headurl: String
)
