/*
 * Loads the detail of one transaction and reports it to a TransactionDetailPresenter. The
 * asynchronous GET sends the stored user id as the token header, along with the hospital and
 * transaction ids. On success the callback maps the response's "data" object to a
 * TransactionDetailBean. Otherwise it shows the server's message and signals failure.
 */
package com.pelrivo.sw.http

import android.content.Context

import com.pelrivo.sw.bean.TransactionDetailBean
import com.pelrivo.sw.constant.*
import com.pelrivo.sw.ext.Preference
import com.pelrivo.sw.ext.toast
import com.pelrivo.sw.presenter.TransactionDetailPresenter
import com.pelrivo.sw.util.JsonUtil
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback

import okhttp3.Call

class TransactionDetailHttp(val transactionDetailPresenter: TransactionDetailPresenter) {

    fun getTransactionDetailData(mContext: Context, transactionId: Long) {
        var userId: String by Preference(mContext, "userId", "")
        var hospitalId:String by Preference(mContext, "hospitalId", "1")

        // The user id, empty if none is stored, is sent as the token header rather than as a query
        // parameter. The hospital id defaults to "1".
        OkHttpUtils.get().url(GETTRANSACTIONDETAIL)
                .addHeader("token", userId)
                .addParams("hospitalId", hospitalId)
                .addParams("transactionId", transactionId.toString())
                .build()
                .execute(object : StringCallback() {
                    override fun onError(call: Call, e: Exception, id: Int) {
                        transactionDetailPresenter.setTransactionDetailDataFail()
                        mContext.toast("获取传输详情失败")
                    }

                    override fun onResponse(response: String, id: Int) {
                        var success = JsonUtil.getJsonBooleanResult(response, "success")
                        if (success) {
                            var transactionDetail = JsonUtil.getObjectFromData(response, "data", TransactionDetailBean::class.java)
                            transactionDetailPresenter.setTransactionDetailData(transactionDetail)
                        } else {
                            // A refusal shows the server's own "message" text before the presenter
                            // hears of the failure. A transport error shows a fixed text instead.
                            var message = JsonUtil.getJsonStringResult(response, "message")
                            mContext.toast(message)
                            transactionDetailPresenter.setTransactionDetailDataFail()
                        }
                    }

                })
    }
}
