/*
 * Sends paged, status-filtered search requests to SearchHttp and passes the item list with its
 * total count, or a failure, on to the view.
 */
package com.pelrivo.sw.presenter

import android.content.Context

import com.pelrivo.sw.bean.MultipleItem
import com.pelrivo.sw.http.SearchHttp
import com.pelrivo.sw.ui.view.ISearchView

class SearchPresenter(val iSearchView: ISearchView) {

    var searchHttp =
        SearchHttp(this)

    /**
     * Only keywords has a default, an empty string; page, size and status must always be given.
     */
    fun getSearchData(
        mContext: Context,
        page: Int,
        size: Int,
        status: Int,
        keywords: String = ""
    ) {
        searchHttp.getSearchData(mContext, page, size, status, keywords)
    }

    fun setSearchData(searchBeans: MutableList<MultipleItem>, total: Int) {
        iSearchView.setSearchData(searchBeans, total)
    }

    fun setSearchDataFail() {
        iSearchView.setSearchDataFail()
    }
}
