/*
 * Shows a home screen with three recent lists (troubles, work orders and maintenance plans), plus
 * a header with the current hospital short name and shortcut buttons. Three presenters fetch the
 * lists and call back into the view methods. Each callback refills a list that its adapter shares,
 * then notifies that adapter. The layout is built in onCreateView, and the lists and listeners are
 * wired in onActivityCreated before the first request. The fragment registers on the default
 * EventBus while its view exists, so other screens can trigger a reload or change the hospital
 * label.
 */
package com.pelrivo.sw.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.support.percent.PercentRelativeLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.pelrivo.sw.R
import com.pelrivo.sw.adapter.PlanAdapter
import com.pelrivo.sw.adapter.TroubleAdapter
import com.pelrivo.sw.adapter.WorkorderAdapter
import com.pelrivo.sw.bean.NewMaintPlanBean
import com.pelrivo.sw.bean.PlanBean
import com.pelrivo.sw.bean.TroubleBean
import com.pelrivo.sw.bean.WorkorderBean
import com.pelrivo.sw.custom.RVItemDecoration
import com.pelrivo.sw.event.HospitalChangeEvent
import com.pelrivo.sw.event.RefreshNetworkEvent
import com.pelrivo.sw.ext.Preference
import com.pelrivo.sw.ext.toast
import com.pelrivo.sw.presenter.NewMaintPlanPresenter
import com.pelrivo.sw.presenter.TroublePresenter
import com.pelrivo.sw.presenter.WorkorderPresenter
import com.pelrivo.sw.ui.activity.HospitalActivity2
import com.pelrivo.sw.ui.activity.PTSStateActivity
import com.pelrivo.sw.ui.activity.PlanDetailActivity
import com.pelrivo.sw.ui.activity.SearchActivity
import com.pelrivo.sw.ui.activity.TroubleDetailActivity
import com.pelrivo.sw.ui.activity.WorkorderDetailActivity
import com.pelrivo.sw.ui.view.INewMaintPlanView
import com.pelrivo.sw.ui.view.ITroubleView
import com.pelrivo.sw.ui.view.IWorkorderView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the view for all three presenters, so each presenter reports success or failure straight
 * to this fragment.
 */
class HomeFragment : BaseFragment(), ITroubleView, IWorkorderView, INewMaintPlanView {

    private lateinit var mTroubleAdapter: TroubleAdapter
    lateinit var mTroubleManager: LinearLayoutManager
    lateinit var mTroublePresenter: TroublePresenter
    /**
     * The adapter holds this same list, so it must be changed in place with clear and addAll;
     * assigning a new list would leave the adapter showing the old one.
     */
    var mTroubles = ArrayList<TroubleBean>()

    private lateinit var mWorkorderAdapter: WorkorderAdapter
    lateinit var mWorkorderManager: LinearLayoutManager
    lateinit var mWorkorderPresenter: WorkorderPresenter
    /**
     * Shared with mWorkorderAdapter in the same way as mTroubles; the work-order click handler
     * reads items through the adapter's data, which is this list.
     */
    var mWorkorders = ArrayList<WorkorderBean>()

    private lateinit var mNewMaintPlanAdapter: PlanAdapter
    lateinit var mNewMaintPlanManager: LinearLayoutManager
    lateinit var mNewMaintPlanPresenter:NewMaintPlanPresenter
    /**
     * Shared with mNewMaintPlanAdapter, which is a PlanAdapter, so its items are PlanBean.
     */
    var mNewMaintPlans = ArrayList<PlanBean>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = View.inflate(mContext, R.layout.fragment_home, null)
        // Each presenter gets this fragment as its view, so its results come back through the
        // set*Data and set*DataFail methods below.
        mTroublePresenter = TroublePresenter(this)
        mWorkorderPresenter = WorkorderPresenter(this)
        mNewMaintPlanPresenter = NewMaintPlanPresenter(this)
        // This registration pairs with the unregister in onDestroyView, so events are delivered
        // only while a view exists.
        EventBus.getDefault().register(this)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        //初始化视图
        initRecyclerView()
        // The delegated Preference reads the stored hospital short name once, here. Later changes
        // reach the header only through onHospitalChangeEvent.
        val pHospitalShortName by Preference(mContext, "hospitalShortName", "")
        view!!.findViewById<TextView>(R.id.tv_home_hospital).text = pHospitalShortName
        view!!.findViewById<RelativeLayout>(R.id.rl_location).setOnClickListener {
            startActivity(Intent(mContext, HospitalActivity2::class.java))
        }
        view!!.findViewById<PercentRelativeLayout>(R.id.rl_home_search).setOnClickListener {
            startActivity(Intent(mContext, SearchActivity::class.java))
        }
        view!!.findViewById<LinearLayout>(R.id.ll_PTS).setOnClickListener { startActivity(Intent(mContext, PTSStateActivity::class.java)) }
        // The AGV and Kardex entries only show a toast saying the feature is not yet available;
        // they open no screen.
        view!!.findViewById<LinearLayout>(R.id.ll_AGV).setOnClickListener { mContext.toast("功能尚未开放") }
        view!!.findViewById<LinearLayout>(R.id.ll_Kardex).setOnClickListener { mContext.toast("功能尚未开放") }

        //请求数据
        refreshNetwork()

        view!!.findViewById<SmartRefreshLayout>(R.id.srl_home)
            .setOnRefreshListener {
                refreshNetwork()//刷新网络请求数据
            }
    }

    /**
     * Fires three independent requests with no ordering between them. Each success or failure
     * callback calls finishRefresh, so the first reply to arrive ends the pull-to-refresh
     * indicator, not the last. A reply that comes after the view is gone only fills the lists.
     */
    private fun refreshNetwork() {
        mTroublePresenter.getTroubleData(mContext)
        mWorkorderPresenter.getWorkorderData(mContext)
        mNewMaintPlanPresenter.getNewMaintPlanData(mContext, 2)
    }

    override fun setTroubleData(troubleBeans: List<TroubleBean>, total: Int) {
        // The safe call leaves the list update to run even when the view is already gone.
        view?.findViewById<SmartRefreshLayout>(R.id.srl_home)?.finishRefresh()
        mTroubles.clear()
        mTroubles.addAll(troubleBeans)
        // A full reload is signalled with notifyDataSetChanged; an empty reply leaves the list
        // empty, so the adapter shows its emptyView.
        mTroubleAdapter.notifyDataSetChanged()
    }

    override fun setTroubleDataFail() {
        // finishRefresh(false) ends the refresh as failed, and the list keeps whatever it showed
        // before.
        view?.findViewById<SmartRefreshLayout>(R.id.srl_home)?.finishRefresh(false)
    }

    override fun setWorkorderData(workorderBeans: List<WorkorderBean>, total: Int) {
        view?.findViewById<SmartRefreshLayout>(R.id.srl_home)?.finishRefresh()
        mWorkorders.clear()
        mWorkorders.addAll(workorderBeans)
        mWorkorderAdapter.notifyDataSetChanged()
    }

    override fun setWorkorderDataFail() {
        view?.findViewById<SmartRefreshLayout>(R.id.srl_home)?.finishRefresh(false)
    }

    override fun setNewMaintPlanData(newMaintPlanBeans:List<PlanBean>){
        view?.findViewById<SmartRefreshLayout>(R.id.srl_home)?.finishRefresh()
        mNewMaintPlans.clear()
        mNewMaintPlans.addAll(newMaintPlanBeans)
        mNewMaintPlanAdapter.notifyDataSetChanged()
    }

    override fun setNewMaintPlanDataFail() {
        view?.findViewById<SmartRefreshLayout>(R.id.srl_home)?.finishRefresh(false)
    }

    /**
     * Repeats the same setup for each of the three RecyclerViews: layout manager, adapter bound to
     * its shared list, click-through to a detail screen, a no-data placeholder, and no nested
     * scrolling. It runs once per onActivityCreated on the freshly inflated view, so decorations
     * do not pile up.
     */
    private fun initRecyclerView() {
        //故障
        mTroubleManager = LinearLayoutManager(mContext)
        view!!.findViewById<RecyclerView>(R.id.rv_recent_trouble).layoutManager =
            mTroubleManager
        mTroubleAdapter = TroubleAdapter(R.layout.item_trouble, mTroubles)
        view!!.findViewById<RecyclerView>(R.id.rv_recent_trouble).adapter = mTroubleAdapter
        // Opens the trouble detail screen for the tapped row, passing the row's faultId under the
        // key "faultId".
        mTroubleAdapter.setOnItemClickListener { _, _, position ->
            val intent=Intent(mContext,TroubleDetailActivity::class.java)
            intent.putExtra("faultId",mTroubleAdapter.getItem(position)!!.faultId)
            startActivity(intent)
        }
        // The adapter shows this placeholder in place of rows whenever mTroubles is empty.
        mTroubleAdapter.emptyView =
            View.inflate(mContext, R.layout.item_nodata, null)
        // With nested scrolling off, this list does not scroll on its own; scroll gestures are
        // left to its parent.
        view!!.findViewById<RecyclerView>(R.id.rv_recent_trouble).isNestedScrollingEnabled = false
        //工单
        mWorkorderManager = LinearLayoutManager(mContext)
        view!!.findViewById<RecyclerView>(R.id.rv_recent_workorder).layoutManager =
            mWorkorderManager
        mWorkorderAdapter = WorkorderAdapter(R.layout.item_workorder_manager, mWorkorders)
        view!!.findViewById<RecyclerView>(R.id.rv_recent_workorder).adapter =
            mWorkorderAdapter
        mWorkorderAdapter.setOnItemClickListener { _, _, position ->
            val workorderBean = mWorkorderAdapter.data[position]
            startActivity(
                Intent(mContext, WorkorderDetailActivity::class.java).putExtra("workorderId", workorderBean.workOrderId)
            )
        }
        mWorkorderAdapter.emptyView =
            View.inflate(mContext, R.layout.item_nodata, null)
        view!!.findViewById<RecyclerView>(R.id.rv_recent_workorder).isNestedScrollingEnabled = false

        //最新人工维保
        mNewMaintPlanManager = LinearLayoutManager(mContext)
        view!!.findViewById<RecyclerView>(R.id.rv_recent_maintenance_plan)
            .layoutManager = mNewMaintPlanManager
        mNewMaintPlanAdapter = PlanAdapter(R.layout.item_maintain_plan, mNewMaintPlans)
        view!!.findViewById<RecyclerView>(R.id.rv_recent_maintenance_plan).adapter =
            mNewMaintPlanAdapter
        // Opens the plan detail screen, passing the plan's maintenanceId under the key
        // "maintenanceId".
        mNewMaintPlanAdapter.setOnItemClickListener { _, _, position ->
            val intent=Intent(mContext,PlanDetailActivity::class.java)
            intent.putExtra("maintenanceId",mNewMaintPlanAdapter.getItem(position)!!.maintenanceId)
            startActivity(intent)
        }
        mNewMaintPlanAdapter.emptyView =
            View.inflate(mContext, R.layout.item_nodata, null)
        view!!.findViewById<RecyclerView>(R.id.rv_recent_maintenance_plan)
            .isNestedScrollingEnabled = false

        // Each list gets its own RVItemDecoration with the same arguments.
        view!!.findViewById<RecyclerView>(R.id.rv_recent_trouble).addItemDecoration(
            RVItemDecoration(RecyclerView.VERTICAL, 30)
        )
        view!!.findViewById<RecyclerView>(R.id.rv_recent_workorder).addItemDecoration(
            RVItemDecoration(RecyclerView.VERTICAL, 30)
        )
        view!!.findViewById<RecyclerView>(R.id.rv_recent_maintenance_plan).addItemDecoration(
            RVItemDecoration(RecyclerView.VERTICAL, 30)
        )

    }

    /**
     * MAIN delivery runs the handler on the UI thread, whatever thread posted the event, so it can
     * start the presenter calls.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshNetworkEvent(event: RefreshNetworkEvent) {
        refreshNetwork()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHospitalChangeEvent(event: HospitalChangeEvent) {
        // Updates only the label; it does not reload the lists. A reload has to come from a
        // separate RefreshNetworkEvent.
        view!!.findViewById<TextView>(R.id.tv_home_hospital).text =
            event.shortName
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistering here matches the register in onCreateView; without it the bus would keep a
        // reference to a fragment whose view is gone.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Binds a NewMaintPlanBean into three text views. The cycle detail is shown with a fixed
     * maintenance-plan label in front of it.
     */
    private class NewMaintPlanAdapter(layoutResId: Int, data: List<NewMaintPlanBean>) :
        BaseQuickAdapter<NewMaintPlanBean, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: NewMaintPlanBean) {
            helper.setText(R.id.tv_recent_maintenance_plan_projectName, item.projectName)
            helper.setText(
                R.id.tv_recent_maintenance_plan_cycleDetail,
                "维养计划：${item.cycleDetail}"
            )
            helper.setText(R.id.tv_recent_maintenance_plan_typeName, item.typeName)
        }
    }
}
