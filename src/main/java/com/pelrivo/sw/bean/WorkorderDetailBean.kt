package com.pelrivo.sw.bean

/**
 * Work order detail. deviceParts, pictureUrls and the approver, executor and acceptor names are
 * nullable and must be checked before use. The approval, acceptance and ID lists are declared
 * non-null.
 */
data class WorkorderDetailBean(
    val projectName: String,        //项目名称
    val deviceName: String,         //设备名称
    val deviceNo: String,           //设备编号
    val deviceParts: List<DeviceParts>?,   //备件更换详情
    val visibility: String,         //表明访问权限
    val alertContent: String,       //告警内容
    val faultsPhenomenon: String,   //故障现象
    val incidence: String,          //计入时长
    val occurrenceTime: String,     //发生时间
    val recoveryTime: String,       //恢复时间
    val approverRealname: String?,  //审批人
    val executorRealname: String?,  //执行人
    val orderStatus: String,        //工单状态
    val pictureUrls: ArrayList<String>?,   //图片路径
    val playerRealnames: String,    //抄送人
    val orderApproves: List<OrderApproves>,//审批明细列表
    val orderDeaOrAcs: List<OrderDeaOrAcs>,//受理明细列表
    val affectHours: String,         //影响小时
    val acceptorRealname: String?,      //受理人名称
    val executorRealIds: List<Long>,    //执行人人员ID
    val playerIds: List<Long>,          //抄送人员ID
    val approverIds: List<Long>,        //审批人员ID
    val acceptorIds: List<Long>
)
