/*
 * Shows the work orders for one status as a paged list with pull-to-refresh and load-more, and
 * gets each page through a presenter that calls back into setWorkorderData or
 * setWorkorderDataFail. onCreateView creates the presenter, registers for bus events and reads the
 * status filter. onActivityCreated then builds the adapter and requests page 1, so the adapter
 * exists before any callback touches it. The refresh, load-more and callback paths share page,
 * success, mCurrentCounter and TOTAL_COUNTER: page 1 replaces the list, and later pages are
 * appended to it.
 */
package com.pelrivo.sw.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.pelrivo.sw.R
import com.pelrivo.sw.adapter.WorkorderAdapter
import com.pelrivo.sw.bean.WorkorderBean
import com.pelrivo.sw.custom.RVItemDecoration
import com.pelrivo.sw.event.RefreshNetworkEvent
import com.pelrivo.sw.loadmore.CustomLoadMoreView
import com.pelrivo.sw.presenter.WorkorderPresenter
import com.pelrivo.sw.ui.activity.WorkorderDetailActivity
import com.pelrivo.sw.ui.view.IWorkorderView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WorkorderManagementItemFragment : BaseFragment(), IWorkorderView {

    lateinit var mWorkorderManager: LinearLayoutManager
    lateinit var mWorkorderPresenter: WorkorderPresenter
    var mWorkorders = ArrayList<WorkorderBean>()
    private lateinit var mWorkorderAdapter: WorkorderAdapter
    /**
     * Holds the total from the last successful response; load-more stops once mCurrentCounter
     * reaches it.
     */
    private var TOTAL_COUNTER = 0
    /**
     * Holds the number of items counted as loaded, which load-more compares with TOTAL_COUNTER.
     */
    private var mCurrentCounter = 0
    /**
     * Stays false, so loadMoreEnd keeps the end footer visible when every reported item is loaded.
     */
    private var mLoadMoreEndGone = false

    var status = ""
    private val PAGE_SIZE = 10
    var page = 1
    /**
     * Records whether the last request succeeded, which decides whether load-more moves to the
     * next page or asks for the same page again.
     */
    private var success = true


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = View.inflate(mContext, R.layout.fragment_workorder_manager_list, null)
        mWorkorderPresenter = WorkorderPresenter(this)
        EventBus.getDefault().register(this)
        val bundle = arguments
        if (bundle != null) {
            // Defaults to an empty string when the argument is absent, and is passed unchanged to
            // every request.
            status = bundle.getString("status", "")
        }
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initRecyclerView()
    }

    override fun setWorkorderData(workorderBeans: List<WorkorderBean>, total: Int) {
        TOTAL_COUNTER = total
        if (page == 1) {
            mWorkorderAdapter.setNewData(workorderBeans)
            // This is set to PAGE_SIZE even when fewer items arrive. With 4 items the counter is
            // still 10, but load-more then stops on its size check before it ever compares the
            // counter.
            mCurrentCounter = PAGE_SIZE
            // The refresh layout is looked up before use because this callback can arrive after
            // the view is gone.
            view?.findViewById<SmartRefreshLayout>(R.id.srl_workorder)?.finishRefresh()
            mWorkorderAdapter.setEnableLoadMore(true)
        } else {
            mWorkorderAdapter.addData(workorderBeans)
            // Uses the real list size for later pages. For example, 10 items plus 7 more gives 17,
            // and with a total of 17 the next load-more ends the list.
            mCurrentCounter = mWorkorderAdapter.data.size
            mWorkorderAdapter.loadMoreComplete()
        }
        success = true
    }

    override fun setWorkorderDataFail() {
        view?.findViewById<SmartRefreshLayout>(R.id.srl_workorder)?.finishRefresh(false)
        // A failed refresh turns load-more back on, as page 1 arriving would.
        if (page == 1) mWorkorderAdapter.setEnableLoadMore(true)
        // Resets the load-more footer to its failed state on both the page-1 and the later-page
        // paths.
        mWorkorderAdapter.loadMoreFail()
        success = false
    }

    private fun initRecyclerView() {
        mWorkorderManager = LinearLayoutManager(mContext)
        getView().findViewById<RecyclerView>(R.id.rv_workorder).layoutManager =
            mWorkorderManager
        mWorkorderAdapter = WorkorderAdapter(R.layout.item_workorder_manager, mWorkorders)
        mWorkorderAdapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                val workorderBean = adapter.data[position] as WorkorderBean
                val intent = Intent(mContext, WorkorderDetailActivity::class.java)
                intent.putExtra("workorderId", workorderBean.workOrderId)
                startActivity(intent)
            }
        getView().findViewById<SmartRefreshLayout>(R.id.srl_workorder).setOnRefreshListener(object :
            OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Load-more is switched off while page 1 reloads, so no later-page request mixes
                // into the new list. Either callback switches it back on.
                mWorkorderAdapter.setEnableLoadMore(false)
                page = 1
                mWorkorderPresenter.getWorkorderData(mContext, page, PAGE_SIZE, status)
                mCurrentCounter = PAGE_SIZE
            }
        })
        mWorkorderAdapter.setLoadMoreView(CustomLoadMoreView())
        mWorkorderAdapter.setOnLoadMoreListener(object :
            BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                // Less than one page loaded means there is nothing more to fetch
                if (mWorkorderAdapter.data.size < PAGE_SIZE) {
                    mWorkorderAdapter.loadMoreEnd(true)
                } else {
                    // For example, with 20 loaded and a total of 20, the list ends; with a total
                    // of 35, page 3 is requested.
                    if (mCurrentCounter >= TOTAL_COUNTER) {
                        mWorkorderAdapter.loadMoreEnd(mLoadMoreEndGone)
                    } else {
                        // After a failed request the same page is requested again
                        if (success) {
                            page += 1
                        }
                        mWorkorderPresenter.getWorkorderData(mContext, page, PAGE_SIZE, status)
                    }
                }
            }
        }, getView().findViewById<RecyclerView>(R.id.rv_workorder))
        mWorkorderAdapter.emptyView = View.inflate(mContext, R.layout.item_nodata, null)
        getView().findViewById<RecyclerView>(R.id.rv_workorder).adapter = mWorkorderAdapter
        // The first request uses page 1, which is the field's starting value.
        mWorkorderPresenter.getWorkorderData(mContext, page, PAGE_SIZE, status)

        // The item decoration is added once per view, after the adapter, with a spacing argument
        // of 30.
        getView().findViewById<RecyclerView>(R.id.rv_workorder)
            .addItemDecoration(RVItemDecoration(LinearLayout.VERTICAL, 30))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshNetworkEvent(event: RefreshNetworkEvent) {
        // Starts again at page 1, as pull-to-refresh does, so the list is replaced.
        page = 1
        mWorkorderPresenter.getWorkorderData(mContext, page, PAGE_SIZE, status)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistering here pairs with the register in onCreateView, so each created view
        // registers exactly once.
        EventBus.getDefault().unregister(this)
    }


}
