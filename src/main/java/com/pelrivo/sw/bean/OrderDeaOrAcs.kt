/*
 * Holds the same text fields as OrderDeaOrAcBean but has no work order id.
 */
package com.pelrivo.sw.bean

import java.util.ArrayList

/**
 * pictureUrl is a nullable ArrayList, so callers must handle null.
 */
data class OrderDeaOrAcs(
    val deaOrAcRealname: String,
    val deaOrAcContent: String,
    val deaOrAcTime: String,
    val deaOrAcRole: String,
    val procStatus: String,
    val pictureUrl: ArrayList<String>?
)
