package com.pelrivo.sw.bean

/**
 * Only materiels may be null. Every time field is a raw String, so parse it before sorting or
 * comparing times.
 */
data class TransactionDetailBean(
    val ptsTransactionId: String,         // 交易id
    val bottleId: Long,           // 药瓶id
    val bottleName: String,       // 药瓶名称
    val sendOperatorName: String, // 发送人名称
    val senderName: String,       // 启运人姓名
    val receiverName: String,       // 接收人姓名
    val receiveOperator: String, // 接收人名称
    val fromStationName: String,  // 发送方名称
    val arrivalStationName: String,  // 到达方名称
    val sendOperationTime: String, // 发送时间
    val dispatchTime: String, // 发车时间
    val arrivalTime: String, // 到达时间
    val receiveOperationTime: String, // 接收时间
    val transactionStatus: String,       // 交易状态
    val materiels: List<PtsTransactionMaterielDetail>?   // 耗材明细
)
