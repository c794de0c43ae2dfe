/*
 * Callbacks delivering a single TransactionDetailBean to a view, or signalling failure.
 */
package com.pelrivo.sw.ui.view

import com.pelrivo.sw.bean.TransactionDetailBean

interface ITransactionDetailView {
    fun setTransactionDetailData(transactionDetailBean: TransactionDetailBean)
    fun setTransactionDetailDataFail()
}
