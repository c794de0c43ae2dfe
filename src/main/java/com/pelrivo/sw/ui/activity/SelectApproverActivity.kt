/*
 * Shows a pull-to-refresh list of people, requested through PersonnelPresenter with the APPROVER
 * argument, and hands the tapped person back as an ApproverEvent on the default EventBus before
 * closing. onCreate builds the presenter and header, initRecyclerView wires the adapter, refresh
 * listener and first request, and the presenter replies through setPersonnelData or
 * setPersonnelDataFail. The adapter and the click handler both read the single mPersonnels list,
 * which each successful load refills in place.
 */
package com.pelrivo.sw.ui.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.pelrivo.sw.R
import com.pelrivo.sw.bean.PersonnelBean
import com.pelrivo.sw.constant.APPROVER
import com.pelrivo.sw.event.ApproverEvent
import com.pelrivo.sw.presenter.PersonnelPresenter
import com.pelrivo.sw.ui.view.IPersonnelView

import org.greenrobot.eventbus.EventBus

class SelectApproverActivity : BaseActivity(), IPersonnelView {
    private lateinit var mPersonnelAdapter: PersonnelAdapter
    lateinit var mPersonnelManager: LinearLayoutManager
    lateinit var mPersonnelPresenter: PersonnelPresenter
    /**
     * One list instance for the activity's whole life: setPersonnelData clears and refills it
     * rather than reassigning it, and the click handler indexes it by the tapped position.
     */
    var mPersonnels = ArrayList<PersonnelBean>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created first because initRecyclerView both starts a request and registers a refresh
        // listener that uses it.
        mPersonnelPresenter = PersonnelPresenter(this)
        setContentView(R.layout.activity_select_personnel)
        findViewById<TextView>(R.id.tv_createOrder_title).text = "选择审批人"
        findViewById<TextView>(R.id.toback).setOnClickListener {
            finish()
        }
        // No confirm step is needed, because tapping a row completes the choice.
        findViewById<TextView>(R.id.tv_confirm).visibility = View.GONE
        initRecyclerView()
    }

    private fun initRecyclerView() {
        mPersonnelManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.rv_personnel).layoutManager = mPersonnelManager
        mPersonnelAdapter = PersonnelAdapter(R.layout.item_select_personnel, mPersonnels)
        // The event is posted before finish, so a listener gets the chosen person while this
        // screen is still closing.
        mPersonnelAdapter.setOnItemClickListener { adapter, view, position ->
            EventBus.getDefault().post(ApproverEvent(mPersonnels[position]))
            this.finish()
        }
        findViewById<SmartRefreshLayout>(R.id.srl_personnel).setOnRefreshListener {
            mPersonnelPresenter.getPersonnelData(mContext, APPROVER)
        }

        // Shown in place of rows when the list is empty, for example after a first load that
        // failed or returned nothing.
        mPersonnelAdapter.emptyView = View.inflate(mContext, R.layout.item_nodata, null)

        findViewById<RecyclerView>(R.id.rv_personnel).adapter = mPersonnelAdapter

        // Issued last, once mPersonnelAdapter is assigned and attached, so setPersonnelData always
        // has an adapter to notify.
        mPersonnelPresenter.getPersonnelData(mContext, APPROVER)
    }

    override fun setPersonnelData(personnels: List<PersonnelBean>) {
        // Ends the refresh spinner whether the update came from a pull or from the initial
        // request.
        if (findViewById<SmartRefreshLayout>(R.id.srl_personnel) != null) findViewById<SmartRefreshLayout>(R.id.srl_personnel).finishRefresh()
        mPersonnels.clear()
        mPersonnels.addAll(personnels)
        mPersonnelAdapter.notifyDataSetChanged()
    }

    /**
     * On failure the current rows are left untouched and the spinner ends in its failed state.
     */
    override fun setPersonnelDataFail() {
        if (findViewById<SmartRefreshLayout>(R.id.srl_personnel) != null) findViewById<SmartRefreshLayout>(R.id.srl_personnel).finishRefresh(false)
    }

    private class PersonnelAdapter(layoutResId: Int, data: List<PersonnelBean>) : BaseQuickAdapter<PersonnelBean, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: PersonnelBean) {
            helper.setText(R.id.tv_personal_personnelName, item.realname)
            // The memory cache is skipped but the disk cache is kept, and the same head image
            // serves as placeholder and error fallback, so an empty or failing headurl still shows
            // a round default avatar.
            val options = RequestOptions()
                    .skipMemoryCache(true)
                    .circleCrop()
                    .priority(Priority.HIGH)
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.mipmap.select_participant_head)
                    .error(R.mipmap.select_participant_head)
            Glide.with(mContext)
                    .load(item.headurl)
                    .apply(options)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(helper.getView<ImageView>(R.id.iv_personal_photo))
            // Every row gets the same value, since picking a row ends the screen instead of
            // marking it.
            helper.setGone(R.id.tv_personal_checked, false)
        }

    }
}
