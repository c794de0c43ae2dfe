/*
 * Sends the account, username and password as a JSON body to LOGIN and, on success, hands the
 * returned User to LoginPresenter. Only loginSuccess is ever called on the presenter, and every
 * other outcome shows only a toast.
 */
package com.pelrivo.sw.http

import android.content.Context
import com.pelrivo.sw.bean.User
import com.pelrivo.sw.constant.*
import com.pelrivo.sw.ext.toast
import com.pelrivo.sw.presenter.LoginPresenter
import com.pelrivo.sw.util.JsonUtil
import com.pelrivo.sw.util.Md5
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import okhttp3.Call
import okhttp3.MediaType

class LoginHttp(val loginPresenter: LoginPresenter) {
    fun login(
        mContext: Context,
        account: String,
        username: String,
        password: String
    ) {
        // The password field carries Md5.md5(password), not the argument itself, and no token
        // header is sent with this request.
        val map = mapOf(
            "account" to account, "username" to username,
            "password" to Md5.md5(password)
        )
        val jsonParam = JsonUtil.objectToString(map)
        OkHttpUtils.postString().url(LOGIN)
            .mediaType(MediaType.parse("application/json; charset=utf-8")).content(jsonParam).build()
            .execute(object : StringCallback() {
                override fun onError(call: Call, e: Exception, id: Int) {
                    mContext.toast("服务器连接失败")
                }

                override fun onResponse(response: String, id: Int) {
                    val success = JsonUtil.getJsonBooleanResult(response, "success")
                    // A reply with success true but a null data object is shown as a credentials
                    // error, not as a server fault.
                    if (success) {
                        val user = JsonUtil.getObjectFromData(response, "data", User::class.java)
                        if(user != null){
                            mContext.toast("登录成功")
                            loginPresenter.loginSuccess(user)
                        }else{
                            mContext.toast("用户名或密码错误")
                        }
                    } else {
                        // When the flag is false, the server's own message is shown in the toast
                        // as it stands.
                        val message = JsonUtil.getJsonStringResult(response, "message")
                        mContext.toast(message)
                    }
                }
            })
    }
}
