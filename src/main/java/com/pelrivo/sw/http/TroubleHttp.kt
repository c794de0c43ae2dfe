/*
 * Loads one page of fault alerts for the stored hospital and hands the rows and the server's total
 * to a TroublePresenter. The GET carries the user id as the token header, plus the page number and
 * size, a fixed system id, and the keywords as the fault type filter.
 */
package com.pelrivo.sw.http

import android.content.Context

import com.pelrivo.sw.bean.TroubleBean
import com.pelrivo.sw.constant.*
import com.pelrivo.sw.ext.Preference
import com.pelrivo.sw.presenter.TroublePresenter
import com.pelrivo.sw.util.JsonUtil
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback

import okhttp3.Call

import com.pelrivo.sw.ext.toast

class TroubleHttp(val troublePresenter: TroublePresenter) {
    fun getTroubleData(mContext: Context, page: Int, size: Int, status: Int, keywords: String) {
        var userId: String by Preference(mContext, "userId", "")
        // Unlike the other requests, this one defaults the hospital id to an empty string when
        // none is stored.
        var hospitalId:String by Preference(mContext, "hospitalId","")

        OkHttpUtils.get().url(GETALERTMESSAGES)
                .addHeader("token", userId)
                .addParams("hospitalId",hospitalId)
                .addParams("pageNumb", page.toString())
                .addParams("pageSize", size.toString())
                .addParams("systemId", "1")
                .addParams("faultType", keywords)
                .build()
                .execute(object : StringCallback() {
                    override fun onError(call: Call, e: Exception, id: Int) {
                        troublePresenter.setTroubleDataFail()
                        mContext.toast("获取故障数据失败")
                    }

                    override fun onResponse(response: String, id: Int) {
                        var success = JsonUtil.getJsonBooleanResult(response, "success")
                        if (success) {
                            // Both the rows under "content" and the "total" are read through
                            // JsonUtil's total-data helpers. The count passed on comes from the
                            // server, not from the page arithmetic.
                            var troubles = JsonUtil.getListFromTotalData(response, "content", TroubleBean::class.java)
                            var total = JsonUtil.getObjectFromTotalData(response, "total", Int::class.java)
                            // A null or empty list is replaced by emptyList(), so the presenter
                            // never receives null rows but still gets the total.
                            if (troubles != null && troubles.isNotEmpty()) {
                                troublePresenter.setTroubleData(troubles, total)
                            } else {
                                troublePresenter.setTroubleData(emptyList(), total)
                            }
                        } else {
                            troublePresenter.setTroubleDataFail()
                        }
                    }

                })
    }
}
