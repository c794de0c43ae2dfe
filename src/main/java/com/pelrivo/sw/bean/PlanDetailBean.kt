package com.pelrivo.sw.bean

/**
 * Only chargeRealname is mutable and nullable; every other field is read-only and non-null.
 */
data class PlanDetailBean(
    val maintenanceId: Long,//维护计划单编号
    val maintenanceName: String,//计划名称
    val deviceLocationName: String,//所属楼层
    val deviceName: String,//设备名称
    val deviceNo: String,//固资号
    val content: String,//维护计划的内容
    val creatorRealname: String,//负责人
    var chargeRealname: String?,//执行人
    val maintenanceTime: String,//预计保养时间
    val maintenanceTimes: Int,//维护次数
    val maintenanceCycle: String,//维护周期
    val maintenanceRemindTime: String,
    val hospitalName: String
)
