/*
 * Immutable work order summary fields, all non-null, extending SearchAttribute.
 */
package com.pelrivo.sw.bean

/**
 * Unlike WorkOrderJsonBean, occurrenceTime here is a String rather than a Date.
 */
data class WorkorderBean(
    val projectName:String,
    val occurrenceTime:String,
    val deviceName:String,
    val deviceNo:String,
    val executorRealname:String,
    val orderStatus:String,
    val workOrderId:Long
):SearchAttribute()
