/*
 * Shows a paged, searchable list of PTSBean transfer records that PTSPresenter fetches and hands
 * back through setPTSData or setPTSDataFail. Opening the screen, pull-to-refresh and each change
 * to the search text all request page 1 with the current search text, and the adapter's load-more
 * requests the later pages. The request side and these callbacks share four fields. page decides
 * whether a result replaces the list or is appended, and success decides whether load-more moves
 * on to the next page or asks again. mCurrentCounter and TOTAL_COUNTER decide when the list has
 * ended. Tapping a row opens PTSDetailActivity with that row's transaction id.
 */
package com.pelrivo.sw.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.pelrivo.sw.R
import com.pelrivo.sw.bean.PTSBean
import com.pelrivo.sw.custom.RVItemDecoration
import com.pelrivo.sw.loadmore.CustomLoadMoreView
import com.pelrivo.sw.presenter.PTSPresenter
import com.pelrivo.sw.ui.view.IPTSView
import kotlinx.android.synthetic.main.activity_pts_state.*

class PTSStateActivity : BaseActivity(), IPTSView {

    private var success: Boolean = false // 数据拉取是否成功
    private var TOTAL_COUNTER: Int = 0 // 总条数
    lateinit var mptsManager: LinearLayoutManager
    // Passed to loadMoreEnd once all TOTAL_COUNTER rows are shown; while false, the end-of-list
    // footer stays visible.
    private var mLoadMoreEndGone: Boolean = false

    private lateinit var mPTSAdapter: PTSAdapter
    lateinit var mPTSPresenter: PTSPresenter
    // Starts empty and is the data the adapter is built with.
    var mPTSs: ArrayList<PTSBean> = arrayListOf()
    private var mCurrentCounter: Int = 0 //当前条数
    private val PAGE_SIZE = 10 // 每页加载数量
    var page: Int = 1  // 页数

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pts_state)
        mPTSPresenter = PTSPresenter(this)
        initRecyclerView()
        toback.setOnClickListener {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(et_pts_search.windowToken, 0)
            finish()
        }
    }

    // Called by the presenter with one page of rows and the server's total. When page is 1, the
    // rows replace the list, the refresh ends and load-more is switched back on. For any later
    // page, the rows are appended and the load-more spinner ends.
    override fun setPTSData(ptsBeans: List<PTSBean>, total: Int) {
        TOTAL_COUNTER = total
        if (page == 1) {
            mPTSAdapter.setNewData(ptsBeans)
            // Set to PAGE_SIZE whatever the real row count is. With a total of 25, the counter
            // reads 10, so load-more sees 10 < 25 and fetches page 2.
            mCurrentCounter = PAGE_SIZE
            if (srl_pts != null) {
                srl_pts.finishRefresh(true)
            }
            mPTSAdapter.setEnableLoadMore(true)
        } else {
            mPTSAdapter.addData(ptsBeans)
            // Counts the rows actually shown. After three pages of a 25-row total this is 25,
            // which reaches TOTAL_COUNTER, so the next load-more ends the list.
            mCurrentCounter = mPTSAdapter.data.size
            mPTSAdapter.loadMoreComplete()
        }
        success = true
    }

    // Called by the presenter when a request fails. It stops the refresh animation as failed and
    // shows the load-more failure state.
    override fun setPTSDataFail() {
        if (srl_pts != null) {
            srl_pts.finishRefresh(false)
        }
        // A failed refresh turns load-more back on, as page 1 arriving would.
        if (page == 1) mPTSAdapter.setEnableLoadMore(true)
        mPTSAdapter.loadMoreFail()
        success = false
    }

    // Binds one PTSBean per row. Only the two status values matched below change visibility and
    // colour, so a row with any other status keeps those settings from whichever item was last
    // bound to that recycled view.
    private class PTSAdapter(layoutResId: Int, data: List<PTSBean>) : BaseQuickAdapter<PTSBean, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: PTSBean) {
            helper.setText(R.id.tv_pts_state_bottleNo, item.bottleName)
            helper.setText(R.id.dispatchStation, item.fromStationName)
            helper.setText(R.id.arrivalStation, item.arrivalStationName)

            // TextUtils.isEmpty is also true for null, so a missing operator name shows as nothing
            // after the label instead of the text "null".
            val name = if (TextUtils.isEmpty(item.sendOperatorName)) {
                ""
            } else {
                item.sendOperatorName
            }

            helper.setText(R.id.tv_pts_state_sendUserName, "操作人：$name")

            helper.setText(R.id.tv_pts_state_dispatchTime, item.dispatchTime)
            helper.setText(R.id.tv_pts_state_arrivalTime, item.arrivalTime)
            when (item.transactionStatus) {
                "已送达" -> {
                    helper.setVisible(R.id.ll_arrivalStation, true)
                    helper.setVisible(R.id.img_delivering, false)
                    helper.setTextColor(R.id.tv_pts_state_status, ContextCompat.getColor(mContext, R.color.colorGrey8))
                    helper.setText(R.id.tv_pts_state_status, "已到达")
                }

                "传输中" -> {
                    helper.setVisible(R.id.ll_arrivalStation, false)
                    helper.setVisible(R.id.img_delivering, true)
                    helper.setText(R.id.tv_pts_state_status, "传输中")
                    helper.setTextColor(R.id.tv_pts_state_status, ContextCompat.getColor(mContext, R.color.colorOrange))
                    // Clears the arrival time and station set above, since a transfer still in
                    // progress has not arrived.
                    helper.setText(R.id.tv_pts_state_arrivalTime, "")
                    helper.setText(R.id.arrivalStation, "")
                }
            }
        }
    }

    private fun initRecyclerView() {
        mptsManager = LinearLayoutManager(mContext)
        rv_pts.layoutManager = mptsManager
        mPTSAdapter = PTSAdapter(R.layout.item_pts_state, mPTSs)
        // Reads the adapter's current data at the tapped position, so it follows whatever pages
        // are loaded now.
        mPTSAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
            val ptsBean = adapter.data[position] as PTSBean
            val intent = Intent(mContext, PTSDetailActivity::class.java)
            intent.putExtra("transactionId", ptsBean.ptsTransactionId)
            startActivity(intent)
        }

        srl_pts.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Load-more is switched off during a refresh so the two cannot request at the same
                // time. setPTSData or setPTSDataFail turns it back on for page 1.
                mPTSAdapter.setEnableLoadMore(false)
                page = 1
                if (et_pts_search != null) mPTSPresenter.getPTSData(mContext, page, PAGE_SIZE, et_pts_search.text.toString())
                mCurrentCounter = PAGE_SIZE
            }
        })
        mPTSAdapter.setLoadMoreView(CustomLoadMoreView())
        mPTSAdapter.setOnLoadMoreListener({
            // Fewer than PAGE_SIZE rows means the first page was already the whole result, so the
            // list ends and the footer is hidden.
            if (mPTSAdapter.data.size < PAGE_SIZE) {
                mPTSAdapter.loadMoreEnd(true)
            } else if (mCurrentCounter >= TOTAL_COUNTER) {
                mPTSAdapter.loadMoreEnd(mLoadMoreEndGone)
            } else {
                // 上一页拉取失败时重试同一页
                if (success) page++
                if (et_pts_search != null) mPTSPresenter.getPTSData(mContext, page, PAGE_SIZE, et_pts_search.text.toString())
            }

        }, rv_pts)
        // Shown by the adapter while it holds no rows, for example after a search with no matches.
        mPTSAdapter.emptyView = View.inflate(mContext, R.layout.item_nodata, null)
        rv_pts.adapter = mPTSAdapter

        // First load: page 1, filtered by whatever the search box already holds.
        if (et_pts_search != null) mPTSPresenter.getPTSData(mContext, page, PAGE_SIZE, et_pts_search.text.toString())

        et_pts_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // A new filter starts again from page 1.
                page = 1
                // Sends a request on every keystroke. Because page is 1, each result replaces the
                // list.
                mPTSPresenter.getPTSData(mContext, page, PAGE_SIZE, et_pts_search.text.toString())
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        rv_pts.addItemDecoration(RVItemDecoration(RecyclerView.VERTICAL, 30))
    }
}
