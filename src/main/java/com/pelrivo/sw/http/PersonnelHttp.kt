/*
 * Fetches the people of one personnel type and passes them to PersonnelPresenter. The request
 * carries only the stored user id as token and the type as a query value. The callback sends
 * transport errors to setPersonnelDataFail, a successful reply's data list to setPersonnelData,
 * and an unsuccessful reply as an empty list.
 */
package com.pelrivo.sw.http

import android.content.Context
import com.pelrivo.sw.bean.PersonnelBean
import com.pelrivo.sw.constant.*
import com.pelrivo.sw.ext.Preference
import com.pelrivo.sw.ext.toast
import com.pelrivo.sw.presenter.PersonnelPresenter
import com.pelrivo.sw.util.JsonUtil
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import okhttp3.Call

/**
 * Personnel网络请求
 */
class PersonnelHttp(val personnelPresenter: PersonnelPresenter) {

    /**
     * personnelType is sent as its decimal string; unlike the plan requests, this one sends no
     * hospital id.
     */
    fun getPersonnelData(mContext: Context, personnelType: Int) {

        val userId by Preference(mContext, "userId", "")

        OkHttpUtils.get()
                .url(GETPERSONNELLIST)
                .addHeader("token", userId)
                .addParams("personnelType", personnelType.toString())
                .build()
                .execute(object : StringCallback() {
                    override fun onError(call: Call, e: Exception, id: Int) {
                        personnelPresenter.setPersonnelDataFail()
                        mContext.toast("获取参与人数据失败")
                    }

                    override fun onResponse(response: String, id: Int) {
                        val success = JsonUtil.getJsonBooleanResult(response, "success")
                        if (success) {
                            val personnelBeans = JsonUtil.getListFromData(response, "data", PersonnelBean::class.java)
                            // The list from the data field goes to the presenter as parsed, with
                            // no empty-list substitution.
                            personnelPresenter.setPersonnelData(personnelBeans)
                        } else {
                            personnelPresenter.setPersonnelData(emptyList())
                        }
                    }
                })
    }
}
