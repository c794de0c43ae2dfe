package com.pelrivo.sw.bean

/**
 * 库存采购物料明细
 * @param materielName 物料名称
 * @param materialNumber 出库数量
 */
data class PtsTransactionMaterielDetail(
    val materielName:String,
    val materialNumber:Int
)
