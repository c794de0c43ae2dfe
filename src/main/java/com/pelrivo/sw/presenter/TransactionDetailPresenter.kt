/*
 * Sends a transaction id to TransactionDetailHttp and passes the resulting TransactionDetailBean,
 * or a failure, on to the view.
 */
package com.pelrivo.sw.presenter

import android.content.Context

import com.pelrivo.sw.bean.TransactionDetailBean
import com.pelrivo.sw.http.TransactionDetailHttp
import com.pelrivo.sw.ui.view.ITransactionDetailView

class TransactionDetailPresenter(val iTransactionDetailView: ITransactionDetailView) {

    /**
     * Made once per presenter with this presenter as its callback target, so every request from
     * this presenter goes through the same helper.
     */
    var transactionDetailHttp =
        TransactionDetailHttp(this)

    fun getTransactionDetailData(mContext: Context, transactionId: Long) {
        transactionDetailHttp.getTransactionDetailData(mContext, transactionId)
    }

    fun setTransactionDetailData(transactionDetailBean: TransactionDetailBean) {
        iTransactionDetailView.setTransactionDetailData(transactionDetailBean)
    }

    fun setTransactionDetailDataFail() {
        iTransactionDetailView.setTransactionDetailDataFail()
    }
}
