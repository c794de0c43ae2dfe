package com.pelrivo.sw.bean

/**
 * Every field is a non-null String, userId included, never a Long.
 */
data class UserBean(
    //Id
    val userId: String,
    //真实姓名
    val realname: String,
    //头像
    val headurl: String,
    //部门名称
    val deptName: String,
    //用户名
    val username: String,
    //昵称
    val nickname: String,
    //用户邮箱
    val email: String,
    //联系电话
    val phone: String,
    //公司名称
    val companyName: String,
)
