/*
 * Fetches one page of mixed search results for the stored user and hospital and hands them to a
 * SearchPresenter. The GET request runs asynchronously through OkHttpUtils. Its callback reports a
 * transport error or a false "success" flag as a failure. Otherwise it turns each row of the
 * "data" array into a MultipleItem whose content bean class follows the row's searchType. The
 * answer carries no total, so the count passed with the list is estimated from page, size and the
 * number of rows returned.
 */
package com.pelrivo.sw.http

import android.content.Context

import com.google.gson.Gson
import com.pelrivo.sw.bean.MultipleItem
import com.pelrivo.sw.bean.PTSBean
import com.pelrivo.sw.bean.TroubleBean
import com.pelrivo.sw.bean.WorkorderBean
import com.pelrivo.sw.constant.*
import com.pelrivo.sw.ext.Preference
import com.pelrivo.sw.ext.toast
import com.pelrivo.sw.presenter.SearchPresenter
import com.pelrivo.sw.util.JsonUtil
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback

import java.util.ArrayList

import okhttp3.Call

import org.json.JSONArray
import org.json.JSONObject

class SearchHttp(val searchPresenter: SearchPresenter) {
    fun getSearchData(mContext: Context, page: Int, size: Int, status: Int, keywords: String) {
        // Both values come from stored preferences. An unset user id is sent as an empty string,
        // and an unset hospital id falls back to "1".
        var userId: String by Preference(mContext, "userId", "")
        var hospitalId:String by Preference(mContext, "hospitalId", "1")
        OkHttpUtils.get().url(SEARCHALL)
                .addParams("userId", userId)
                .addParams("hospitalId",hospitalId)
                .addParams("page", page.toString())
                .addParams("size", size.toString())
                .addParams("searchType", status.toString())
                .addParams("keywords", keywords)
                .build()
                .execute(object : StringCallback() {
                    override fun onError(call: Call, e: Exception, id: Int) {
                        searchPresenter.setSearchDataFail()
                        mContext.toast("获取搜索数据失败")
                    }

                    override fun onResponse(response: String, id: Int) {
                        // A refusal or an unreadable answer has no data array to read.
                        if (!JsonUtil.getJsonBooleanResult(response, "success")) {
                            searchPresenter.setSearchDataFail()
                            return
                        }
                        var jsonObject = JSONObject(response)
                        var jsonArray: JSONArray = jsonObject.getJSONArray("data")
                        val gson = Gson()

                        var searchDatas = ArrayList<MultipleItem>()
                        for (i in 0 until jsonArray.length()) {
                            var jsonObject = jsonArray.getJSONObject(i)
                            // searchType picks the Gson target class and is also stored on the
                            // MultipleItem, so one list can hold rows of different bean types.
                            var searchType = jsonObject.getInt("searchType")
                            // Unknown search types are skipped
                            var clazz = when (searchType) {
                                MultipleItem.TROUBLE -> TroubleBean::class.java
                                MultipleItem.WORKORDER -> WorkorderBean::class.java
                                MultipleItem.PTS -> PTSBean::class.java
                                else -> continue
                            }

                            val content = gson.fromJson(jsonObject.getString("content"), clazz)
                            var searchData = MultipleItem(searchType, content)

                            searchDatas.add(searchData)
                        }
                        // The answer holds no total: a full page may have more after it, a short one ends the list.
                        val rows = jsonArray.length()
                        // Pages are counted from 1 here. With page 2 and size 10, ten rows give 10
                        // + 10 + 1 = 21, one more than loaded, while four rows give 10 + 4 + 0 =
                        // 14. Rows skipped for an unknown type still count, because rows is the
                        // array length, not the list size.
                        searchPresenter.setSearchData(searchDatas, (page - 1) * size + rows + if (rows < size) 0 else 1)
                    }

                })
    }
}
