/*
 * Holds app-wide top-level constants: request URLs composed by string templates from two base
 * hosts, two role codes, and tab labels paired by position with the values sent for each tab. The
 * URL strings are const and inlined where used at compile time, while the arrays and lists are
 * built when this file's facade class is first initialized.
 */
package com.pelrivo.sw.constant

import java.util.Arrays

/**
 * Role codes kept distinct as 1 and 2, so the two roles can be told apart by value.
 */
val PARTICIPANT = 1                       // 计划参与人员
val APPROVER = 2                          // 计划审批人员

const val UPLOADPHOTO = "http://203.0.113.10:8091/file/upload"

/** 服务器地址 */
const val HOST = "http://service.example"
const val HOST2 = "http://203.0.113.10:8091"
const val PATH = "$HOST/app"

const val LOGIN = "$PATH/login/"                // 用户登录
const val GETHOSPITALLIST = "$PATH/search/hospitals"
const val GETUSERINFO = "$PATH/user/info"       // 获取用户信息
const val GETPERSONNELLIST = "$PATH/all/users"  // 获取人员列表
const val CHECKPHONECODE = "$PATH/user/checkPhoneCode"  // 验证验证码
const val GETPHONECODE = "$PATH/user/getPhoneCode"      // 获取验证码
const val UPDATEPASSWORD = "$PATH/user/updatePassword"
const val UPDATEUSER = "$PATH/update/userinfo"  // 修改用户信息
/**
 * Built on HOST2 rather than PATH, so this request goes to the second server.
 */
const val IMGUPLOADPHOTO = "$HOST2/file/imgUpload"

const val GETMAINTPLANLIST = "$PATH/all/maintenances" //获取计划列表
const val GETMAINTPLANDETAIL = "$PATH/maintenance/details" //获取计划详情
const val GETMAINTPLANNEWLY = "$PATH/new/maintenances"  //获取最新计划
const val DEVICES = "$PATH/device/list"         //获取设备列表
const val PARTS = "$PATH/device/part/list"      //获取配件列表
const val SAVEMAINTPLAN = "$PATH/maintenance/create"  //保存计划

const val GETWORKORDERS = "$PATH/all/work/orders"   //获取工单列表
const val GETALERTMESSAGES = "$PATH/all/device/faults"  //获取故障列表
const val GETTRANSACTIONS = "$PATH/all/transactions"    //获取物流列表
const val GETWORKORDERDETAIL = "$PATH/work/order/details"  //获取工单详情
const val GETPTSALERTMESSAGEDETAIL = "$PATH/device/fault/details" //获取故障详情
const val GETTRANSACTIONDETAIL = "$PATH/transaction/details" //获取物流详情
const val APPROVAL = "$PATH/work/order/approval"    //工单审批
const val FEEDBACK = "$PATH/work/order/handling"    //工单反馈
const val CHECK = "$PATH/work/order/acceptance"     //工单验收
const val SEARCHALL = "$PATH/search/searchAll"
const val LOGINOUT = "$PATH/loginOut"

const val SAVEWORKORDER = "$PATH/work/order/create" //保存工单


const val SERVER_PATH = "service.example"         //服务器地址
const val SERVER_PATH2 = "203.0.113.10:8091"       //服务器地址


/** 工单列表 */
val WORKORDERCHANNELS = arrayOf("全部", "待审批", "进行中", "待验收", "已完成")
/**
 * Lines up by position with WORKORDERCHANNELS: index 0 pairs 全部 with null, and the sixth entry has
 * no matching label.
 */
val WORKORDERCHANNELSINDEX = arrayOf(null, "待审批", "进行中", "待验收", "已完成", "已驳回")
/**
 * Spreading copies the array, and Arrays.asList gives a fixed-size list, so add or remove throws.
 */
val WORKORDERDATALIST = Arrays.asList(*WORKORDERCHANNELS)


/** 查询分类 */
val SEARCHCHANNELS = arrayOf("全部", "故障", "工单", "物流")
val SEARCHCHANNELSINDEX = arrayOf(0, 1, 2, 3)
val SEARCHDATALIST = Arrays.asList(*SEARCHCHANNELS)

/** 故障分类 */
val TROUBLECHANNELS = arrayOf("PTS", "AGV", "Kardex")
val TROUBLECHANNELSINDEX = arrayOf(1, 2, 3)
val TROUBLEDATALIST = Arrays.asList(*TROUBLECHANNELS)
