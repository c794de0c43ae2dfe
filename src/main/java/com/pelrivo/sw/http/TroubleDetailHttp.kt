/*
 * Loads the detail of one fault by id and reports it to a TroubleDetailPresenter. The stored user
 * id goes out as the token header, and no hospital id is sent. On success the "data" object is
 * mapped to a TroubleDetailBean. A refusal shows the server's message and signals failure, and a
 * transport error shows a fixed text.
 */
package com.pelrivo.sw.http

import android.content.Context

import com.pelrivo.sw.bean.TroubleDetailBean
import com.pelrivo.sw.constant.*
import com.pelrivo.sw.ext.Preference
import com.pelrivo.sw.ext.toast
import com.pelrivo.sw.presenter.TroubleDetailPresenter
import com.pelrivo.sw.util.JsonUtil
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback

import okhttp3.Call

class TroubleDetailHttp(val troubleDetailPresenter: TroubleDetailPresenter) {

    fun getTroubleDetailData(mContext: Context, faultId: Long) {
        var userId: String by Preference(mContext, "userId", "")
        OkHttpUtils.get().url(GETPTSALERTMESSAGEDETAIL)
                .addHeader("token", userId)
                .addParams("faultId", faultId.toString())
                .build()
                .execute(object : StringCallback() {
                    override fun onError(call: Call, e: Exception, id: Int) {
                        troubleDetailPresenter.setTroubleDetailDataFail()
                        mContext.toast("获取故障详情失败")
                    }

                    // Only the "success" flag decides the branch. The message is read only when
                    // that flag is false.
                    override fun onResponse(response: String, id: Int) {
                        var success = JsonUtil.getJsonBooleanResult(response, "success")
                        if (success) {
                            var troubleDetailBean = JsonUtil.getObjectFromData(response, "data", TroubleDetailBean::class.java)
                            troubleDetailPresenter.setTroubleDetailData(troubleDetailBean)
                        } else {
                            var message = JsonUtil.getJsonStringResult(response, "message")
                            mContext.toast(message)
                            troubleDetailPresenter.setTroubleDetailDataFail()
                        }
                    }
                })
    }
}
