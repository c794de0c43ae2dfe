/*
 * Loads the newest maintenance plans as a single page and passes them to NewMaintPlanPresenter.
 * The request carries the stored token and hospital id. The callback sends transport errors to
 * setNewMaintPlanDataFail, and it sends either the parsed list or an empty list to
 * setNewMaintPlanData.
 */
package com.pelrivo.sw.http

import android.content.Context
import com.pelrivo.sw.bean.PlanBean
import com.pelrivo.sw.constant.*
import com.pelrivo.sw.ext.Preference
import com.pelrivo.sw.ext.toast
import com.pelrivo.sw.presenter.NewMaintPlanPresenter
import com.pelrivo.sw.util.JsonUtil
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import okhttp3.Call

class NewMaintPlanHttp(val newMaintPlanPresenter: NewMaintPlanPresenter) {

    /**
     * size sets how many records are asked for; the page number is fixed at "1", so only the first
     * page is ever requested.
     */
    fun getNewMaintPlanData(mContext: Context, size: Int) {

        val userId by Preference(mContext, "userId", "")
        val hospitalId by Preference(mContext, "hospitalId", "1")

        OkHttpUtils.get()
                .url(GETMAINTPLANNEWLY)
                .addHeader("token",userId)
                .addParams("hospitalId",hospitalId)
                .addParams("pageNumb","1")
                .addParams("pageSize",size.toString())
                .build()
                .execute(object: StringCallback() {

                    override fun onError(call: Call, e: Exception, id: Int) {
                        newMaintPlanPresenter.setNewMaintPlanDataFail()
                        mContext.toast("获取维保数据失败")
                    }

                    override fun onResponse(response: String, id: Int) {
                        val success = JsonUtil.getJsonBooleanResult(response, "success")
                        // Both an unsuccessful reply and a list that parses to null become an
                        // empty list, never a failure call.
                        if (success) {
                            // The list is read from the content field through
                            // getListFromTotalData, matching the paged pageNumb/pageSize query,
                            // not from a plain data field.
                            val newMaintPlanBeans = JsonUtil.getListFromTotalData(response, "content", PlanBean::class.java)
                            if (newMaintPlanBeans != null) {
                                newMaintPlanPresenter.setNewMaintPlanData(newMaintPlanBeans)
                            } else {
                                newMaintPlanPresenter.setNewMaintPlanData(emptyList())
                            }

                        } else {
                            newMaintPlanPresenter.setNewMaintPlanData(emptyList())
                        }
                    }
                })
    }
}
