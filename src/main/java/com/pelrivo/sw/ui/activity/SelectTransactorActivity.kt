/*
 * Shows a pull-to-refresh list of personnel and, when a row is tapped, posts a TransactorEvent
 * carrying that person on the default EventBus and closes the screen. onCreate builds the
 * presenter before initRecyclerView, which wires the list and starts the first PARTICIPANT load.
 * The presenter answers through setPersonnelData or setPersonnelDataFail, and both end the refresh
 * animation. mPersonnels is the one list shared by the adapter, the click handler and the data
 * callback.
 */
package com.pelrivo.sw.ui.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrivo.sw.R
import com.pelrivo.sw.bean.PersonnelBean
import com.pelrivo.sw.constant.PARTICIPANT
import com.pelrivo.sw.event.TransactorEvent
import com.pelrivo.sw.presenter.PersonnelPresenter
import com.pelrivo.sw.ui.view.IPersonnelView

import kotlinx.android.synthetic.main.activity_select_personnel.*

import org.greenrobot.eventbus.EventBus

class SelectTransactorActivity : BaseActivity(), IPersonnelView {
    lateinit var mPersonnelPresenter: PersonnelPresenter
    lateinit var mPersonnelManager: LinearLayoutManager
    /**
     * The adapter holds this same instance, so new data must be copied into it in place; assigning
     * a new list would leave the adapter showing the old rows.
     */
    var mPersonnels = ArrayList<PersonnelBean>()
    private lateinit var mPersonnelAdapter: PersonnelAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must exist before initRecyclerView runs, since that method ends by calling
        // getPersonnelData on it.
        mPersonnelPresenter = PersonnelPresenter(this)
        setContentView(R.layout.activity_select_personnel)
        tv_createOrder_title.text = "选择负责人"
        toback.setOnClickListener {
            finish()
        }
        // Hidden because a single tap on a row already makes the choice.
        tv_confirm.visibility = View.GONE
        initRecyclerView()
    }

    private fun initRecyclerView() {
        mPersonnelManager = LinearLayoutManager(mContext)
        rv_personnel.layoutManager = mPersonnelManager
        mPersonnelAdapter = PersonnelAdapter(R.layout.item_select_personnel, mPersonnels)
        // The position indexes the shared mPersonnels list directly, so the posted bean is the one
        // drawn in that row.
        mPersonnelAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            EventBus.getDefault().post(TransactorEvent(mPersonnels[position]))
            finish()
        }
        // A swipe repeats the same PARTICIPANT query, and the result lands in setPersonnelData.
        srl_personnel.setOnRefreshListener {
            mPersonnelPresenter.getPersonnelData(mContext, PARTICIPANT)
        }
        // Shown while the list is empty, both before the first result arrives and when the
        // response has no people.
        mPersonnelAdapter.emptyView = View.inflate(mContext, R.layout.item_nodata, null)
        rv_personnel.adapter = mPersonnelAdapter
        mPersonnelPresenter.getPersonnelData(mContext, PARTICIPANT)
    }

    private class PersonnelAdapter(layoutResId: Int, data: List<PersonnelBean>) : BaseQuickAdapter<PersonnelBean, BaseViewHolder>(layoutResId, data) {
        /**
         * Binds one row: the name, a circle-cropped avatar, and a hidden checked marker.
         */
        override fun convert(helper: BaseViewHolder, item: PersonnelBean) {
            helper.setText(R.id.tv_personal_personnelName, item.realname)
            val options = RequestOptions()
            // The memory cache is skipped while the disk cache keeps everything, so avatars are
            // reloaded from disk rather than memory; the same head image covers both loading and
            // error.
            options
                    .skipMemoryCache(true)
                    .circleCrop()
                    .priority(Priority.HIGH)
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.mipmap.select_participant_head)
                    .error(R.mipmap.select_participant_head)
            // mContext here is the adapter's own context field, because this nested class cannot
            // reach the activity.
            Glide.with(mContext)
                    .load(item.headurl)
                    .apply(options)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(helper.getView<ImageView>(R.id.iv_personal_photo))
            // Passing false sets the marker to GONE, because this screen picks with a tap and
            // shows no tick.
            helper.setGone(R.id.tv_personal_checked, false)

        }

    }

    override fun setPersonnelData(personnels: List<PersonnelBean>) {
        // The ?. skips the call when the synthetic view lookup yields null.
        srl_personnel?.finishRefresh()
        mPersonnels.clear()
        mPersonnels.addAll(personnels)
        mPersonnelAdapter.notifyDataSetChanged()
    }

    override fun setPersonnelDataFail() {
        // Ends the refresh as failed; rows from the previous load stay on screen.
        srl_personnel?.finishRefresh(false)
    }

}
