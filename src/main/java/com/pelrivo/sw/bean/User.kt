/*
 * Holds a user id plus hospital id and name, all Strings.
 */
package com.pelrivo.sw.bean

data class User(
    val userId: String,
    val hospitalId: String,
    val hospitalName: String,
)
