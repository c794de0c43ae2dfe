/*
 * Fetches the user's profile with an OkHttp GET to GETUSERINFO and hands the parsed UserBean to
 * UserPresenter. A transport error, a "success" flag that isn't true, and a missing "data" object
 * all end in the same setUserDataFail call. The presenter therefore gets exactly one outcome per
 * request.
 */
package com.pelrivo.sw.http

import android.content.Context

import com.pelrivo.sw.bean.UserBean
import com.pelrivo.sw.constant.*
import com.pelrivo.sw.ext.Preference
import com.pelrivo.sw.presenter.UserPresenter
import com.pelrivo.sw.util.JsonUtil
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback

import okhttp3.Call

class UserHttp(val userPresenter: UserPresenter) {
    //获取用户基本信息
    fun getUserData(mContext: Context) {
        // The userId stored in preferences is what goes out as the "token" header.
        val userId by Preference(mContext, "userId", "")
        OkHttpUtils
                .get()
                .url(GETUSERINFO)
                .addHeader("token", userId)
                .build()
                .execute(object : StringCallback() {
                    override fun onError(call: Call, e: Exception, id: Int) {
                        userPresenter.setUserDataFail()
                    }

                    override fun onResponse(response: String, id: Int) {
                        val booleanResult = JsonUtil.getJsonBooleanResult(response, "success")
                        // Comparing with true sends any other value, including an absent flag, to
                        // the failure branch.
                        if (booleanResult == true) {
                            val userBean = JsonUtil.getObjectFromData(response, "data", UserBean::class.java)
                            if (userBean != null) {
                                userPresenter.setUserData(userBean)
                            } else {
                                userPresenter.setUserDataFail()
                            }
                        } else {
                            userPresenter.setUserDataFail()
                        }
                    }

                })
    }

}
