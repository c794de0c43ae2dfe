/*
 * Immutable record of one entry, linked to a work order by its numeric id.
 */
package com.pelrivo.sw.bean

/**
 * pictureUrls is non-null, so an entry without pictures carries an empty list.
 */
data class OrderDeaOrAcBean(
    val workOrderId: Long,
    val deaOrAcRealname: String,
    val deaOrAcContent: String,
    val deaOrAcTime: String,
    val deaOrAcRole: String,
    val procStatus: String,
    val pictureUrls: List<String>,
)
