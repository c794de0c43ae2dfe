/*
 * Posts a handling report for one work order to FEEDBACK as JSON and tells FeedbackPresenter
 * whether it was accepted. The body is a ReqWorkOrderProcessing built from the arguments, and the
 * stored userId goes in the token header.
 */
package com.pelrivo.sw.http

import android.content.Context
import com.pelrivo.sw.bean.ReqWorkOrderProcessing
import com.pelrivo.sw.constant.*
import com.pelrivo.sw.ext.Preference
import com.pelrivo.sw.ext.toast
import com.pelrivo.sw.presenter.FeedbackPresenter
import com.pelrivo.sw.util.JsonUtil
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import okhttp3.Call
import okhttp3.MediaType

class FeedbackHttp(val feedbackPresenter: FeedbackPresenter) {
    fun feedback(
        mContext: Context,
        workorderId: Long,
        handleContent: String,
        photos: ArrayList<String>,
    ) {
        val userId by Preference(mContext, "userId", "")
        val reqWorkOrderProcessing = ReqWorkOrderProcessing().apply {
            content = handleContent
            pictureUrls = photos
            workOrderId = workorderId
            // procStatus is always this fixed string; no argument can change it.
            procStatus = "已通过"
        }
        OkHttpUtils.postString().url(FEEDBACK)
            .mediaType(MediaType.parse("application/json; charset=utf-8"))
            .addHeader("token", userId)
            .content(JsonUtil.objectToString(reqWorkOrderProcessing)).build()
            .execute(object : StringCallback() {
                // A connection failure and a rejected request both end in feedbackFail and differ
                // only in the toast text.
                override fun onError(call: Call, e: Exception, id: Int) {
                    mContext.toast("服务器连接失败")
                    feedbackPresenter.feedbackFail()
                }

                override fun onResponse(response: String, id: Int) {
                    val success =
                        JsonUtil.getObjectFromData(response, "success", Boolean::class.java)
                    if (success) {
                        mContext.toast("反馈成功")
                        feedbackPresenter.feedbackSuccess()
                    }else{
                        mContext.toast("反馈错误")
                        feedbackPresenter.feedbackFail()
                    }
                }
            })
    }
}
