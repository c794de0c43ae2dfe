package com.pelrivo.sw.loadmore

import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.pelrivo.sw.R

/**
 * Load-more footer of the paged lists: "正在加载..." while a page loads, "加载失败，点击重试" after a
 * failed page (a tap asks again), "没有更多数据了" once everything is loaded.
 */
class CustomLoadMoreView : LoadMoreView() {

    override fun getLayoutId(): Int = R.layout.view_load_more

    override fun getLoadingViewId(): Int = R.id.load_more_loading_view

    override fun getLoadFailViewId(): Int = R.id.load_more_load_fail_view

    override fun getLoadEndViewId(): Int = R.id.load_more_load_end_view
}
