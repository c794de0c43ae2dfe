/*
 * Keyword search result entry for a multi-type list adapter: the type passed to the constructor is
 * kept privately and returned by getItemType, alongside a replaceable SearchAttribute payload.
 */
package com.pelrivo.sw.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 关键字搜索结果item的实体类
 */
class MultipleItem(itemType: Int,var content: SearchAttribute) : MultiItemEntity  {

    companion object {
        val TROUBLE = 1  //一般搜索
        val WORKORDER = 2  //维修
        val PTS = 3  //维保
    }
    /**
     * Stored exactly as given and never checked against the three constants above.
     */
    private var searchType: Int = itemType
    override fun getItemType(): Int = searchType

    override fun toString(): String {
        return "MultipleItem(searchType=$searchType, content=$content)"
    }
}
