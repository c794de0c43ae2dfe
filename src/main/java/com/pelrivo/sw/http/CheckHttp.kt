/*
 * Submits a work-order check result to the server and hands the outcome to CheckPresenter. The
 * flow matches the approval request but posts to CHECK. The fields go into a
 * ReqWorkOrderProcessing, which is serialized to JSON and sent with the userId token. The callback
 * then calls checkSuccess or checkFail once per request.
 */
package com.pelrivo.sw.http

import android.content.Context
import com.pelrivo.sw.bean.ReqWorkOrderProcessing
import com.pelrivo.sw.constant.*
import com.pelrivo.sw.ext.Preference
import com.pelrivo.sw.ext.toast
import com.pelrivo.sw.presenter.CheckPresenter
import com.pelrivo.sw.util.JsonUtil
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import okhttp3.Call
import okhttp3.MediaType

class CheckHttp(val checkPresenter: CheckPresenter) {
    fun check(mContext: Context, workorderId: Long, handleContent: String,photos : ArrayList<String>, procStatus: String) {
        // The token comes from the Preference delegate under "userId" and is read when the header
        // is built.
        val userId: String by Preference(mContext, "userId", "")
        val reqWorkOrderProcessing = ReqWorkOrderProcessing()
        reqWorkOrderProcessing.content= handleContent
        reqWorkOrderProcessing.pictureUrls = photos
        reqWorkOrderProcessing.procStatus = procStatus
        reqWorkOrderProcessing.workOrderId = workorderId
        OkHttpUtils.postString().url(CHECK)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .addHeader("token", userId)
                .content(JsonUtil.objectToString(reqWorkOrderProcessing)).build()
                .execute(object : StringCallback() {
                    // Connection errors skip the JSON parsing entirely; the user sees a fixed
                    // toast and checkFail is called.
                    override fun onError(call: Call, e: Exception, id: Int) {
                        mContext.toast("服务器连接失败")
                        checkPresenter.checkFail()
                    }

                    override fun onResponse(response: String, id: Int) {
                        val success = JsonUtil.getObjectFromData(response, "success", Boolean::class.java)

                        // On a server-side rejection, the reply's message text is toasted as-is
                        // and then checkFail runs.
                        if (success) {
                            checkPresenter.checkSuccess()
                        } else {
                            val message = JsonUtil.getJsonStringResult(response, "message")
                            mContext.toast(message)
                            checkPresenter.checkFail()
                        }
                    }

                })
    }
}
