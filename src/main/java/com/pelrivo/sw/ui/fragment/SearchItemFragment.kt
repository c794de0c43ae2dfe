/*
 * Shows one search results page as a mixed list of trouble, workorder and PTS rows, fetched page
 * by page through SearchPresenter, which calls back setSearchData or setSearchDataFail. The query
 * text comes from an EditText owned by the host activity, and the status filter comes from the
 * fragment arguments. Three things start a request: pull-to-refresh and text changes reload page
 * 1, and load-more asks for the next page until mCurrentCounter reaches TOTAL_COUNTER. These paths
 * share page, success and the two counters. initRecyclerView needs both the fragment view and the
 * activity, so it runs in onActivityCreated.
 */
package com.pelrivo.sw.ui.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.pelrivo.sw.R
import com.pelrivo.sw.bean.MultipleItem
import com.pelrivo.sw.bean.PTSBean
import com.pelrivo.sw.bean.TroubleBean
import com.pelrivo.sw.bean.WorkorderBean
import com.pelrivo.sw.constant.WORKORDERCHANNELS
import com.pelrivo.sw.constant.WORKORDERCHANNELSINDEX
import com.pelrivo.sw.loadmore.CustomLoadMoreView
import com.pelrivo.sw.presenter.SearchPresenter
import com.pelrivo.sw.ui.activity.PTSDetailActivity
import com.pelrivo.sw.ui.activity.TroubleDetailActivity
import com.pelrivo.sw.ui.activity.WorkorderDetailActivity
import com.pelrivo.sw.ui.view.ISearchView

class SearchItemFragment : BaseFragment(), ISearchView {

    lateinit var mSearchPresenter: SearchPresenter
    /**
     * Passed as loadMoreEnd's gone flag once every result is loaded; false here.
     */
    private var mLoadMoreEndGone = false
    lateinit var mSearchManager: LinearLayoutManager
    private lateinit var mSearchAdapter: MultipleItemQuickAdapter
    /**
     * Total result count reported by the latest successful callback; load-more stops when
     * mCurrentCounter reaches it.
     */
    private var TOTAL_COUNTER = 0
    var mSearchs = ArrayList<MultipleItem>()
    /**
     * Read from the "status" argument in onCreateView and left at 0 without arguments; sent
     * unchanged with every query.
     */
    var status = 0
    private val PAGE_SIZE = 10
    /**
     * 1-based page to request. Refresh and text changes reset it to 1, and load-more advances it
     * only after a successful response.
     */
    var page = 1
    /**
     * Count of rows taken as loaded. Page 1 always sets it to PAGE_SIZE, and later pages set it to
     * the adapter's real size.
     */
    private var mCurrentCounter = 0
    /**
     * Outcome of the last response; while it is false, load-more asks for the same page again
     * instead of the next one.
     */
    private var success = true
    /**
     * Kept so onDestroyView can detach this exact watcher from the activity's search box.
     */
    private var searchWatcher: TextWatcher? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = View.inflate(mContext, R.layout.fragment_search_list, null)
        // The presenter must exist before initRecyclerView, which may send a query at once.
        mSearchPresenter = SearchPresenter(this)
        if (arguments != null) {
            status = arguments!!.getInt("status")
        }
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Done here rather than in onCreateView because it reads this fragment's view and the
        // activity's search box.
        initRecyclerView()
    }

    /**
     * Example with a total of 23: page 1 brings 10 rows and the counter becomes 10, page 2 brings
     * it to 20, and page 3 to 23. The next load-more then sees 23 >= 23 and ends.
     */
    override fun setSearchData(searchBeans: List<MultipleItem>, total: Int) {
        TOTAL_COUNTER = total
        if (page == 1) {
            mSearchAdapter.setNewData(searchBeans)
            // Set to a full page even when fewer rows arrived; a short first page is caught
            // instead by the size check in onLoadMoreRequested.
            mCurrentCounter = PAGE_SIZE
            view?.findViewById<SmartRefreshLayout>(R.id.srl_search)?.finishRefresh() //更新成功
            // Re-enables load-more, which onRefresh turned off while page 1 was loading.
            mSearchAdapter.setEnableLoadMore(true)
        } else {
            mSearchAdapter.addData(searchBeans)
            mCurrentCounter = mSearchAdapter.data.size
            mSearchAdapter.loadMoreComplete()
        }
        success = true
    }

    override fun setSearchDataFail() {
        view?.findViewById<SmartRefreshLayout>(R.id.srl_search)?.finishRefresh(false) //更新失败
        // A failed refresh turns load-more back on, as page 1 arriving would.
        if (page == 1) mSearchAdapter.setEnableLoadMore(true)
        // Called on every failure, so a failed load-more shows the adapter's failed state.
        mSearchAdapter.loadMoreFail()
        // Makes the next load-more retry the same page number.
        success = false
    }

    private fun initRecyclerView() {
        val et_search = mActivity!!.findViewById<EditText>(R.id.et_search)
        // Pull-to-refresh stays off while the box is empty, so a refresh cannot send an empty
        // query; the text watcher switches it on and off later.
        if (view!!.findViewById<SmartRefreshLayout>(R.id.srl_search) != null) {
            if (et_search.text.toString().isNullOrEmpty()) {
                view!!.findViewById<SmartRefreshLayout>(R.id.srl_search).setEnabled(false)
            }
        }
        mSearchManager = LinearLayoutManager(mContext)
        val rvSearch = view!!.findViewById<RecyclerView>(R.id.rv_search)
        rvSearch.layoutManager = mSearchManager

        mSearchAdapter = MultipleItemQuickAdapter(mSearchs)

        // Opens the detail screen that matches the row's type, passing that row's id under the key
        // the screen reads. A row of any other type does nothing.
        mSearchAdapter.setOnItemClickListener { adapter, view, position ->
            val multipleItem = adapter.data[position] as MultipleItem
            val itemType = multipleItem.itemType

            if (itemType == MultipleItem.TROUBLE) {
                val troubleBean = multipleItem.content as TroubleBean
                val intent =
                    Intent(this@SearchItemFragment.mContext, TroubleDetailActivity::class.java)
                intent.putExtra("faultId", troubleBean.faultId)
                startActivity(intent)
            } else if (itemType == MultipleItem.WORKORDER) {
                val workorderBean = multipleItem.content as WorkorderBean
                val intent =
                    Intent(this@SearchItemFragment.mContext, WorkorderDetailActivity::class.java)
                intent.putExtra("workorderId", workorderBean.workOrderId)
                startActivity(intent)
            } else if (itemType == MultipleItem.PTS) {
                val ptsBean = multipleItem.content as PTSBean
                val intent =
                    Intent(this@SearchItemFragment.mContext, PTSDetailActivity::class.java)
                intent.putExtra("transactionId", ptsBean.ptsTransactionId)
                startActivity(intent)
            }
        }

        view!!.findViewById<SmartRefreshLayout>(R.id.srl_search)
            .setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // Load-more is off while page 1 reloads so the two requests cannot overlap;
                    // either callback turns it back on.
                    mSearchAdapter.setEnableLoadMore(false)
                    page = 1
                    if (et_search != null) {
                        mSearchPresenter.getSearchData(
                            mContext,
                            page,
                            PAGE_SIZE,
                            status,
                            et_search.text.toString()
                        )
                    }
                    // Set before the response arrives, matching what setSearchData sets for page
                    // 1.
                    mCurrentCounter = PAGE_SIZE
                }
            })
        mSearchAdapter.setLoadMoreView(CustomLoadMoreView())
        mSearchAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                // Example: a search that returned only 4 rows gives 4 < 10, so the list ends with
                // the end footer hidden.
                if (mSearchAdapter.data.size < PAGE_SIZE) {
                    //第一页如果不够一页就不显示没有更多数据布局
                    mSearchAdapter.loadMoreEnd(true)
                } else {
                    // mLoadMoreEndGone decides whether the end footer shows once every result is
                    // loaded.
                    if (mCurrentCounter >= TOTAL_COUNTER) {
                        mSearchAdapter.loadMoreEnd(mLoadMoreEndGone)
                    } else {
                        //上一页加载成功才翻到下一页，失败则重新加载当前页
                        if (success) page++
                        if (et_search != null) {
                            mSearchPresenter.getSearchData(
                                mContext,
                                page,
                                PAGE_SIZE,
                                status,
                                et_search.text.toString()
                            )
                        }
                    }
                }
            }
        }, view!!.findViewById<RecyclerView>(R.id.rv_search))

        // Shown whenever the adapter holds no rows.
        mSearchAdapter.setEmptyView(View.inflate(mContext, R.layout.item_nodata, null))
        rvSearch.adapter = mSearchAdapter
        // Sends the first query only if the box already holds text when this page's view is built.
        if (et_search != null) {
            if (et_search.text.length > 0) {
                mSearchPresenter.getSearchData(
                    mContext,
                    page,
                    PAGE_SIZE,
                    status,
                    et_search.text.toString()
                )
            }
        }

        // The watcher is attached to the activity's box, not to this fragment's view, which is why
        // onDestroyView removes it.
        et_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Every change to non-empty text sends a new query from page 1 with this page's status.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (et_search != null) {
                    // Acts only while this fragment still has a view.
                    if (view?.findViewById<SmartRefreshLayout>(R.id.srl_search) != null) {
                        if (et_search.text.toString().isNotEmpty()) {
                            page = 1
                            mSearchPresenter.getSearchData(
                                mContext,
                                page,
                                PAGE_SIZE,
                                status,
                                et_search.text.toString()
                            )
                            // Non-empty text allows pull-to-refresh again.
                            view!!.findViewById<SmartRefreshLayout>(R.id.srl_search)
                                .setEnabled(true)
                        } else {
                            // Clearing the box sends no query and leaves the current rows in
                            // place, but blocks refresh.
                            view!!.findViewById<SmartRefreshLayout>(R.id.srl_search)
                                .setEnabled(false)
                        }
                    }
                }
            }
        }.also { searchWatcher = it })
    }

    /** The search box outlives this page's view, so the page's watcher leaves with the view. */
    override fun onDestroyView() {
        super.onDestroyView()
        mActivity?.findViewById<EditText>(R.id.et_search)?.removeTextChangedListener(searchWatcher)
    }

    /**
     * Maps each MultipleItem type to its own row layout; convert fills a row according to the
     * holder's view type.
     */
    class MultipleItemQuickAdapter(data: MutableList<MultipleItem>) :
        BaseMultiItemQuickAdapter<MultipleItem, BaseViewHolder>(data) {
        init {
            addItemType(MultipleItem.TROUBLE, R.layout.item_search_trouble)
            addItemType(MultipleItem.WORKORDER, R.layout.item_search_workorder_manager)
            addItemType(MultipleItem.PTS, R.layout.item_search_pts_state)
        }

        override fun convert(helper: BaseViewHolder, item: MultipleItem) {
            val adapterPosition = helper.adapterPosition
            val itemViewType = helper.itemViewType
            if (itemViewType == MultipleItem.TROUBLE) {
                // Gives the same result as the other two branches, written as three cases: a title
                // shows at position 0 or after a row of another type, and notitle shows otherwise.
                // setGone's second argument means visible.
                if ((adapterPosition - 1) >= 0 && data[adapterPosition - 1].itemType != data[adapterPosition].itemType) {
                    helper.setGone(R.id.title, true)
                    helper.setGone(R.id.notitle, false)
                } else if (adapterPosition != 0) {
                    helper.setGone(R.id.title, false)
                    helper.setGone(R.id.notitle, true)
                } else {
                    helper.setGone(R.id.title, true)
                    helper.setGone(R.id.notitle, false)
                }
                val troubleBean = item.content as TroubleBean
                helper.setText(R.id.tv_trouble_alertStation, "故障位置：" + troubleBean.deviceName)
                helper.setText(R.id.tv_trouble_alertType, troubleBean.faultType)
                // A reporterId of 0 selects the system-published suffix, and any other id selects
                // the hospital one.
                if (troubleBean.reporterId == 0L)
                    helper.setText(
                        R.id.tv_trouble_alertTime,
                        troubleBean.alertTime + "由系统发布"
                    )
                else
                    helper.setText(
                        R.id.tv_trouble_alertTime,
                        troubleBean.alertTime + "由医院发布"
                    )
            } else if (itemViewType == MultipleItem.WORKORDER) {
                // The first row and a row after another type show the section title.
                if ((adapterPosition - 1) < 0 || data[adapterPosition - 1].itemType != data[adapterPosition].itemType) {
                    helper.setGone(R.id.title, true)
                    helper.setGone(R.id.notitle, false)
                } else {
                    helper.setGone(R.id.title, false)
                    helper.setGone(R.id.notitle, true)
                }
                val workorderBean = item.content as WorkorderBean
                helper.setText(R.id.tv_workorder_manager_type, workorderBean.projectName)
                helper.setText(R.id.tv_workorder_manager_deviceName, "设备名称：" + workorderBean.deviceName)
                helper.setText(
                    R.id.tv_workorder_manager_handlerName,
                    "执行人：" + workorderBean.executorRealname
                )
                // Matches orderStatus against WORKORDERCHANNELSINDEX entries 1 to 4 and shows the
                // label at the same index of WORKORDERCHANNELS in a fixed color. If nothing
                // matches, including entry 0, a recycled row keeps its previous status text and
                // color.
                when {
                    workorderBean.orderStatus == WORKORDERCHANNELSINDEX[1] -> {
                        helper.setText(
                            R.id.tv_workorder_manager_status,
                            WORKORDERCHANNELS[1]
                        )
                        helper.setTextColor(R.id.tv_workorder_manager_status, Color.parseColor("#2585c4"))
                    }
                    workorderBean.orderStatus == WORKORDERCHANNELSINDEX[2] -> {
                        helper.setText(
                            R.id.tv_workorder_manager_status,
                            WORKORDERCHANNELS[2]
                        )
                        helper.setTextColor(R.id.tv_workorder_manager_status, Color.parseColor("#6257b0"))
                    }
                    workorderBean.orderStatus == WORKORDERCHANNELSINDEX[3] -> {
                        helper.setText(
                            R.id.tv_workorder_manager_status,
                            WORKORDERCHANNELS[3]
                        )
                        helper.setTextColor(R.id.tv_workorder_manager_status, Color.parseColor("#fd7d21"))
                    }
                    workorderBean.orderStatus == WORKORDERCHANNELSINDEX[4] -> {
                        helper.setText(
                            R.id.tv_workorder_manager_status,
                            WORKORDERCHANNELS[4]
                        )
                        helper.setTextColor(R.id.tv_workorder_manager_status, Color.parseColor("#888888"))
                    }
                }
                helper.setText(
                    R.id.tv_workorder_manager_issueTime,
                    workorderBean.occurrenceTime + "发生"
                )
            } else if (itemViewType == MultipleItem.PTS) {
                // The first row and a row after another type show the section title.
                if ((adapterPosition - 1) < 0 || data[adapterPosition - 1].itemType != data[adapterPosition].itemType) {
                    helper.setGone(R.id.title, true)
                    helper.setGone(R.id.notitle, false)
                } else {
                    helper.setGone(R.id.title, false)
                    helper.setGone(R.id.notitle, true)
                }
                val ptsBean = item.content as PTSBean
                helper.setText(R.id.tv_pts_state_bottleNo, ptsBean.bottleName)
                helper.setText(R.id.dispatchStation, ptsBean.fromStationName)
                helper.setText(R.id.arrivalStation, ptsBean.arrivalStationName)
                helper.setText(R.id.tv_pts_state_sendUserName,"操作人："+ ptsBean.sendOperatorName)
                helper.setText(R.id.tv_pts_state_dispatchTime, ptsBean.dispatchTime)
                helper.setText(R.id.tv_pts_state_arrivalTime, ptsBean.arrivalTime)
                // Only these two status strings change the layout; any other value keeps whatever
                // visibility a recycled row had. setVisible hides a view but keeps its space,
                // unlike setGone.
                when (ptsBean.transactionStatus) {
                    "已送达" -> {
                        helper.setVisible(R.id.ll_arrivalStation, true)
                        helper.setVisible(R.id.ly_pts_state_transmitting, false)
                        helper.setTextColor(R.id.tv_pts_state_status,
                            ContextCompat.getColor(mContext, R.color.colorGrey8)
                        )
                        // The label shown differs from the matched transactionStatus string.
                        helper.setText(R.id.tv_pts_state_status, "已到达")
                    }
                    "传输中" -> {
                        helper.setVisible(R.id.ll_arrivalStation, false)
                        helper.setVisible(R.id.ly_pts_state_transmitting, true)
                        helper.setText(R.id.tv_pts_state_status, "传输中")
                        helper.setTextColor(
                            R.id.tv_pts_state_status,
                            ContextCompat.getColor(mContext, R.color.colorOrange)
                        )
                        // A row in transit has no arrival yet, so the time and station set just
                        // above are blanked.
                        helper.setText(R.id.tv_pts_state_arrivalTime, "")
                        helper.setText(R.id.arrivalStation, "")
                    }
                }
            }
        }
    }
}
