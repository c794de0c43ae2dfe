/*
 * Shows a list of parts fetched by PartPresenter and lets the user set a count on each row with a
 * plus/minus control, then posts the list in a PartEvent over EventBus and closes. onCreate
 * creates the presenter, sets the layout and buttons, then initRecyclerView binds the adapter to
 * mParts and asks for the data. setPartData refills mParts in place, so the adapter, which holds
 * that same list, shows the new rows. Counts are written onto the PartBean items themselves, so
 * the posted list carries them.
 */
package com.pelrivo.sw.ui.activity

import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.addandsub.CicleAddAndSubView
import com.pelrivo.sw.R
import com.pelrivo.sw.bean.PartBean
import com.pelrivo.sw.event.PartEvent
import com.pelrivo.sw.ext.toast
import com.pelrivo.sw.presenter.PartPresenter
import com.pelrivo.sw.ui.view.IPartView
import kotlinx.android.synthetic.main.activity_select_personnel.*
import org.greenrobot.eventbus.EventBus

class SelectPartActivity : BaseActivity(), IPartView {

    lateinit var mPartManager: LinearLayoutManager
    lateinit var mPartPresenter: PartPresenter
    private lateinit var mPartAdapter: PartAdapter
    /**
     * The adapter holds this exact list object, so it must be cleared and refilled, never
     * reassigned, or the rows would stop following it.
     */
    var mParts: ArrayList<PartBean> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPartPresenter = PartPresenter(this)
        setContentView(R.layout.activity_select_personnel)
        tv_createOrder_title.text = "选择备件"
        toback.setOnClickListener { finish() }
        tv_confirm.setOnClickListener {
            // Only an empty list shows the toast; any loaded list is posted whole, whatever counts
            // its rows hold.
            if (mParts.size != 0) {
                EventBus.getDefault().post(PartEvent(mParts))
                finish()
            } else toast("尚未选择备件")
        }
        initRecyclerView()
    }

    private fun initRecyclerView() {
        mPartManager = LinearLayoutManager(mContext)
        rv_personnel.layoutManager = mPartManager
        mPartAdapter = PartAdapter(R.layout.item_select_part, mParts)
        // Pull-to-refresh repeats the same request as the first load below.
        srl_personnel.setOnRefreshListener { mPartPresenter.getPartData(mContext) }
        // The empty view shows while mParts is empty, before the first load or after an empty
        // result.
        mPartAdapter.emptyView = View.inflate(mContext, R.layout.item_nodata, null)
        rv_personnel.adapter = mPartAdapter
        mPartPresenter.getPartData(mContext)
        rv_personnel.addItemDecoration(DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL))
    }

    override fun setPartData(parts: List<PartBean>) {
        // Ends the refresh indicator as a success, whether the load came from a pull or from the
        // first request.
        srl_personnel?.finishRefresh()
        mParts.clear()
        mParts.addAll(parts)
        mPartAdapter.notifyDataSetChanged()
    }

    override fun setPartDataFail() {
        // The refresh is marked as failed and mParts is left untouched, so the old rows and counts
        // stay.
        srl_personnel?.finishRefresh(false)
    }

    /**
     * A nested, not inner, class: it sees only the list it is given.
     */
    class PartAdapter(layoutResId: Int, data: List<PartBean>) : BaseQuickAdapter<PartBean, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: PartBean) {
            helper.getView<TextView>(R.id.tv_partName).text = item.devicePartName
            helper.getView<TextView>(R.id.tv_partNo).text = "编号：${item.partNo}"
            helper.getView<TextView>(R.id.tv_partUnit).text = "计件单位：${item.partUnit}"
            // A recycled row shows this item's own count.
            helper.getView<CicleAddAndSubView>(R.id.cv_partCount).setNum(item.devicePartNum)
            // A fresh listener is set on each bind, so a reused row writes into the item it now
            // shows, not the one it showed before.
            helper.getView<CicleAddAndSubView>(R.id.cv_partCount).setOnNumChangeListener(object : CicleAddAndSubView.OnNumChangeListener {
                override fun onNumChange(view: View?, stype: Int, num: Int) {
                    item.devicePartNum = num
                }
            })
        }
    }
}
