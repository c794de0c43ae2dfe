/*
 * Sends the forgotten-password requests as OkHttpUtils POST form params and reports each outcome
 * with a toast. Asking for a code is one request. Changing the password is two chained requests:
 * checkPhoneCode sends the phone and code, and only on a success answer calls updatePassword.
 * updatePassword sends the hashed password and, on success, tells the presenter. A failure answer
 * shows its message field as the toast, and a connection error shows a fixed toast.
 */
package com.pelrivo.sw.http

import android.content.Context
import com.pelrivo.sw.constant.*
import com.pelrivo.sw.ext.toast
import com.pelrivo.sw.presenter.ConfirmAccountPresenter
import com.pelrivo.sw.util.JsonUtil
import com.pelrivo.sw.util.Md5
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import okhttp3.Call

/**
 * Holds the presenter only to report the final success back to it.
 */
class ConfirmAccountHttp(val confirmAccountPresenter: ConfirmAccountPresenter) {
    fun getPhoneCode(mContext: Context, phone: String) {
        OkHttpUtils.post().url(GETPHONECODE)
            .addParams("phone", phone)
            .build()
            .execute(object : StringCallback() {
                // Network errors for all three requests end with the same fixed toast; nothing is
                // retried.
                override fun onError(call: Call, e: Exception, id: Int) {
                    mContext.toast("服务器连接失败")
                }

                override fun onResponse(response: String, id: Int) {
                    if (JsonUtil.getJsonBooleanResult(response, "success")) {
                        mContext.toast("验证码已发送")
                    } else {
                        mContext.toast(JsonUtil.getJsonStringResult(response, "message"))
                    }
                }
            })
    }

    /**
     * password is only carried through this request, not sent with it.
     */
    fun checkPhoneCode(mContext: Context, phone: String, code: String, password: String) {
        OkHttpUtils.post().url(CHECKPHONECODE)
            .addParams("phone", phone)
            .addParams("code", code)
            .build()
            .execute(object : StringCallback() {
                override fun onError(call: Call, e: Exception, id: Int) {
                    mContext.toast("服务器连接失败")
                }

                override fun onResponse(response: String, id: Int) {
                    if (JsonUtil.getJsonBooleanResult(response, "success")) {
                        // The new password goes out only after this success answer, so a refused
                        // code leaves it unsent.
                        updatePassword(mContext, phone, password)
                    } else {
                        // A wrong or expired code: the server says why.
                        mContext.toast(JsonUtil.getJsonStringResult(response, "message"))
                    }
                }
            })
    }

    private fun updatePassword(mContext: Context, phone: String, password: String) {
        // Sent as MD5, the same form LoginHttp sends at login.
        OkHttpUtils.post().url(UPDATEPASSWORD)
            .addParams("phone", phone)
            .addParams("password", Md5.md5(password))
            .build()
            .execute(object : StringCallback() {
                override fun onError(call: Call, e: Exception, id: Int) {
                    mContext.toast("服务器连接失败")
                }

                override fun onResponse(response: String, id: Int) {
                    if (JsonUtil.getJsonBooleanResult(response, "success")) {
                        mContext.toast("密码修改成功")
                        // Runs after the success toast; the presenter passes it to the view, and
                        // ConfirmAccountActivity closes itself there.
                        confirmAccountPresenter.updatePasswordSuccess()
                    } else {
                        mContext.toast(JsonUtil.getJsonStringResult(response, "message"))
                    }
                }
            })
    }
}
