/*
 * One approval entry with approver name, content, time and status; its pictureUrl list may be
 * null.
 */
package com.pelrivo.sw.bean

import java.util.ArrayList

data class OrderApproves(
        val approveRealname: String,
        val approveContent: String,
        val approveTime: String,
        val procStatus: String,
        val pictureUrl: ArrayList<String>?
)
