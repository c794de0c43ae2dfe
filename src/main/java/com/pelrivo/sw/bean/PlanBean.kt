package com.pelrivo.sw.bean

/**
 * 保养计划
 */
data class PlanBean(
    val maintenanceId: Long,
    val maintenanceTime: String,
    val chargeRealname: String,
    val maintenanceName: String,
    val maintenanceContent: String,
    val maintenanceCycle: String
)
