/*
 * Shows a paged, searchable list of trouble items for one status, loaded through TroublePresenter,
 * which answers through setTroubleData or setTroubleDataFail. The status from the arguments picks
 * the layout, and only status 1 builds the list, adapter and listeners. Pull-to-refresh, load-more
 * and typing in the activity's search box all request a page with the box's current text. Page 1
 * replaces the list and turns load-more back on, while later pages are appended. The page number,
 * counters and success flag are shared between those callbacks and the listeners.
 */
package com.pelrivo.sw.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.pelrivo.sw.R
import com.pelrivo.sw.adapter.TroubleAdapter
import com.pelrivo.sw.bean.TroubleBean
import com.pelrivo.sw.custom.RVItemDecoration
import com.pelrivo.sw.loadmore.CustomLoadMoreView
import com.pelrivo.sw.presenter.TroublePresenter
import com.pelrivo.sw.ui.activity.TroubleDetailActivity
import com.pelrivo.sw.ui.view.ITroubleView

/**
 * 工单 子列表
 */
class TroubleItemFragment : BaseFragment(), ITroubleView {

    /**
     * Used both as the request size and as a threshold: fewer than this many items loaded means
     * there is no further page.
     */
    private val PAGE_SIZE = 10

    // 总个数
    private var TOTAL_COUNTER: Int = 0

    // 当前个数
    private var mCurrentCounter = 0

    /**
     * Passed to loadMoreEnd once everything is loaded; false keeps the end footer visible instead
     * of hiding it.
     */
    private var mLoadMoreEndGone = false

    lateinit var mTroubleManager: LinearLayoutManager

    private lateinit var mTroubleAdapter: TroubleAdapter

    var mTroubles: ArrayList<TroubleBean> = arrayListOf()

    lateinit var mTroublePresenter: TroublePresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val arguments = this.arguments
        if (arguments != null) {
            // With no arguments the status stays at its default of 1.
            status = arguments.getInt("status")
        }
        mTroublePresenter = TroublePresenter(this)

        // Any other status gets the item_unopen layout, and onActivityCreated then skips
        // initRecyclerView, so no adapter is created.
        return if (status == 1) View.inflate(mContext, R.layout.fragment_trouble_list, null) else View.inflate(mContext, R.layout.item_unopen, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (status == 1) {
            initRecyclerView()
        }
    }

    var status: Int = 1


    /**
     * The page number only advances while this is true, so a failed page is requested again with
     * the same number.
     */
    private var success = false

    override fun setTroubleData(troubleBeans: List<TroubleBean>, total: Int) {
        TOTAL_COUNTER = total
        if (page == 1) {
            mTroubleAdapter.setNewData(troubleBeans)
            // Counts a full page whatever size came back; a short first page is caught instead by
            // the data.size check in the load-more listener.
            mCurrentCounter = PAGE_SIZE
            view?.findViewById<SmartRefreshLayout>(R.id.srl_trouble)?.finishRefresh(true)
            mTroubleAdapter.setEnableLoadMore(true)
        } else {
            mTroubleAdapter.addData(troubleBeans)
            // For example, after two pages of 10 the counter is 20, and if the total is 20 the
            // next load-more ends the list.
            mCurrentCounter = mTroubleAdapter.data.size
            mTroubleAdapter.loadMoreComplete()
        }
        success = true
    }

    override fun setTroubleDataFail() {
        view?.findViewById<SmartRefreshLayout>(R.id.srl_trouble)?.finishRefresh(false)
        // A failed refresh turns load-more back on, as page 1 arriving would.
        if (page == 1) mTroubleAdapter.setEnableLoadMore(true)
        // Leaves the page number unchanged, since success becomes false.
        mTroubleAdapter.loadMoreFail()
        success = false
    }

    var page = 1

    private var searchWatcher: TextWatcher? = null

    /** The search box belongs to the activity, so this page's watcher leaves with its view. */
    override fun onDestroyView() {
        super.onDestroyView()
        mActivity?.findViewById<EditText>(R.id.et_trouble_search)?.removeTextChangedListener(searchWatcher)
    }

    private fun initRecyclerView() {
        val et_trouble_search  = mActivity!!.findViewById<EditText>(R.id.et_trouble_search)
        //创建布局管理
        mTroubleManager = LinearLayoutManager(mContext)
        view!!.findViewById<RecyclerView>(R.id.rv_trouble).layoutManager = mTroubleManager
        mTroubleAdapter = TroubleAdapter(R.layout.item_trouble, mTroubles)
        //设置点击事件
        mTroubleAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            val intent = Intent(mContext, TroubleDetailActivity::class.java)
            intent.putExtra("faultId", mTroubleAdapter.getItem(position)!!.faultId)
            this.startActivity(intent)
        }
        view!!.findViewById<SmartRefreshLayout>(R.id.srl_trouble).setOnRefreshListener {
            // Stops scrolling from requesting another page while page 1 reloads; the data or
            // failure callback turns load-more back on.
            mTroubleAdapter.setEnableLoadMore(false)
            page = 1
            et_trouble_search?.let {
                mTroublePresenter.getTroubleData(mContext, page, PAGE_SIZE, status, it.text.toString())
            }
            mCurrentCounter = PAGE_SIZE
        }
        mTroubleAdapter.setLoadMoreView(CustomLoadMoreView())
        mTroubleAdapter.setOnLoadMoreListener({
            // For example, a first page of 7 items ends the list at once, with the footer hidden.
            if (mTroubleAdapter.data.size < PAGE_SIZE) {
                mTroubleAdapter.loadMoreEnd(true)
            } else {
                if (mCurrentCounter >= TOTAL_COUNTER) {
                    //data full
                    mTroubleAdapter.loadMoreEnd(mLoadMoreEndGone)
                } else {
                    if (success) {
                        page++
                    }
                    et_trouble_search?.let {
                        mTroublePresenter.getTroubleData(mContext, page, PAGE_SIZE, status, it.text.toString())
                    }
                }
            }
        }, view!!.findViewById(R.id.rv_trouble))

        // Shown while the adapter holds no items.
        mTroubleAdapter.emptyView = View.inflate(mContext, R.layout.item_nodata, null)
        view!!.findViewById<RecyclerView>(R.id.rv_trouble).adapter = mTroubleAdapter
        et_trouble_search?.let {
            mTroublePresenter.getTroubleData(mContext, page, PAGE_SIZE, status, et_trouble_search.text.toString())
        }

        et_trouble_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Each change reloads page 1 with the current text, and the results replace the list
            // through setTroubleData.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                page = 1
                mTroublePresenter.getTroubleData(mContext, page, PAGE_SIZE, status, et_trouble_search.text.toString())
            }

        }.also { searchWatcher = it })

        // Adds spacing of 30 between the vertical items.
        view!!.findViewById<RecyclerView>(R.id.rv_trouble).addItemDecoration(RVItemDecoration(RecyclerView.VERTICAL, 30))
    }

}
