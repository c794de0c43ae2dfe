/*
 * Fetches the spare-part list and passes it to PartPresenter. The request carries no token header
 * and no query parameters. Transport errors go to setPartDataFail, and unsuccessful replies give
 * an empty list plus a log line.
 */
package com.pelrivo.sw.http

import android.content.Context
import com.orhanobut.logger.Logger
import com.pelrivo.sw.bean.PartBean
import com.pelrivo.sw.constant.*
import com.pelrivo.sw.ext.toast
import com.pelrivo.sw.presenter.PartPresenter
import com.pelrivo.sw.util.JsonUtil
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import okhttp3.Call

/**
 * Part网络请求
 */
class PartHttp(val partPresenter: PartPresenter) {


    fun getPartData(mContext: Context) {

        OkHttpUtils.get()
                .url(PARTS)
                .build()
                .execute(object : StringCallback() {
                    override fun onError(call: Call, e: Exception, id: Int) {
                        partPresenter.setPartDataFail()
                        mContext.toast("获取备件数据失败")
                    }

                    override fun onResponse(response: String, id: Int) {
                        val success = JsonUtil.getJsonBooleanResult(response, "success")
                        if (success) {
                            // The parsed list is passed on as returned; only the success flag
                            // decides between it and an empty list.
                            val partBeans = JsonUtil.getListFromData(response, "data", PartBean::class.java)
                            partPresenter.setPartData(partBeans)
                        } else {
                            partPresenter.setPartData(emptyList())
                            Logger.e("没有备件数据")
                        }
                    }
                })


    }
}
