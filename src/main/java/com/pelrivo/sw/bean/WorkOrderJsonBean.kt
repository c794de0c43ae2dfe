package com.pelrivo.sw.bean

import java.util.Date

/**
 * 提交工单Json
 */
data class WorkOrderJsonBean(
    //医院Id
    var hospitalId:Long,
    //故障ID
    var faultId:Long,
    //子系统Id
    var systemId:Long,
    //设备Id
    var deviceId:Long,
    //项目名称
    var projectName:String,
    //发生时间
    var occurrenceTime:Date,
    //报警内容
    var alertContent:String,
    //故障现象
    var faultsPhenomenon:String,
    //原因分析
    var incidence:String,
    //处理方案
    var visibility:String,
    //是否需要更换配件
    var ifRepairPart:String,
    //图片路径集合
    var pictureUrl:List<String>,
    //恢复时间
    var recoveryTime:Date,
    //工号集合
    var playerIds: List<Long>,
    //配件集合
    var deviceParts:List<PartBean>,
    //审批人Id
    var approverId:Long
)
