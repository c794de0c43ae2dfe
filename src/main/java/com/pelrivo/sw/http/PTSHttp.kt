/*
 * Searches PTS records by bottle name one page at a time and passes each page with its total count
 * to PTSPresenter. getPTSData builds a GET with the stored token, hospital id, paging values and
 * keyword. The callback parses both the content list and the total from the reply. Transport
 * errors go to setPTSDataFail instead.
 */
package com.pelrivo.sw.http

import android.content.Context
import com.orhanobut.logger.Logger
import com.pelrivo.sw.bean.PTSBean
import com.pelrivo.sw.constant.*
import com.pelrivo.sw.ext.Preference
import com.pelrivo.sw.ext.toast
import com.pelrivo.sw.presenter.PTSPresenter
import com.pelrivo.sw.util.JsonUtil
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import okhttp3.Call

/**
 * PTS网络请求
 */
class PTSHttp(val ptsPresenter: PTSPresenter) {

    /**
     * page and size are sent as pageNumb and pageSize, and keywords is sent as bottleName; for
     * example, page 2 with size 10 asks for the second ten records matching that name.
     */
    fun getPTSData(mContext: Context, page: Int, size: Int, keywords: String) {

        val userId by Preference(mContext, "userId", "")
        val hospitalId by Preference(mContext, "hospitalId", "1")

        OkHttpUtils.get()
                .url(GETTRANSACTIONS)
                .addHeader("token", userId)
                .addParams("hospitalId", hospitalId)
                .addParams("pageNumb", page.toString())
                .addParams("pageSize", size.toString())
                .addParams("bottleName", keywords)
                .build()
                .execute(object : StringCallback() {
                    override fun onError(call: Call, e: Exception, id: Int) {
                        ptsPresenter.setPTSDataFail()
                        mContext.toast("获取PTS数据失败")
                    }

                    override fun onResponse(response: String, id: Int) {
                        val success = JsonUtil.getJsonBooleanResult(response, "success")
                        if (success) {
                            val ptsBeans = JsonUtil.getListFromTotalData(response, "content", PTSBean::class.java)
                            // total is read before the list is checked, so an empty or null page
                            // still passes on the count the server reported.
                            val total = JsonUtil.getObjectFromTotalData(response, "total", Int::class.java)
                            // isNullOrEmpty treats a null list and an empty one the same, and both
                            // lead to an empty list plus a log line.
                            if (!ptsBeans.isNullOrEmpty()) {
                                ptsPresenter.setPTSData(ptsBeans, total)
                            } else {
                                ptsPresenter.setPTSData(emptyList(), total)
                                Logger.e("没有PTS数据")
                            }
                        } else {
                            // An unsuccessful reply gives an empty list with total 0, ignoring any
                            // count in the body.
                            ptsPresenter.setPTSData(emptyList(), 0)
                        }
                    }
                })
    }
}
