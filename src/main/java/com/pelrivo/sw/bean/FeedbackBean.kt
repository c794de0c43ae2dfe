package com.pelrivo.sw.bean

/**
 * photos is nullable, so "no photos" may arrive as null rather than as an empty list.
 */
data class FeedbackBean (
    val handlerName:String,//处理人
    val handleTime: Long,//处理时间
    val handleContent:String,//处理内容
    val processStatus:Int,//处理状态码
    val processType:Int,//处理结果
    val photos:ArrayList<String>?//照片
)
