/*
 * Callbacks delivering a MultipleItem list with a total count, or failure.
 */
package com.pelrivo.sw.ui.view

import com.pelrivo.sw.bean.MultipleItem

interface ISearchView {
    fun setSearchData(searchBeans: List<MultipleItem>,total:Int)
    fun setSearchDataFail()
}
