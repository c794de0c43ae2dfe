/*
 * Lists people fetched by PersonnelPresenter with the PARTICIPANT argument, lets the user toggle a
 * check mark on each row, and on confirm posts a ParticipantEvent carrying the full list and a
 * matching list of flags, then closes. itemChecked is kept index-aligned with mPersonnels:
 * setPersonnelData rebuilds it with one false per person, the row click flips one entry, and
 * convert reads it to draw the mark. Because convert looks up itemChecked by adapter position, the
 * flags must have an entry for each row by the time rows are bound.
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
import com.pelrivo.sw.event.ParticipantEvent
import com.pelrivo.sw.ext.toast
import com.pelrivo.sw.presenter.PersonnelPresenter
import com.pelrivo.sw.ui.view.IPersonnelView
import kotlinx.android.synthetic.main.activity_select_personnel.*
import org.greenrobot.eventbus.EventBus

class SelectParticipantActivity : BaseActivity(), IPersonnelView {

    lateinit var mPersonnelManager: LinearLayoutManager
    lateinit var mPersonnelPresenter: PersonnelPresenter
    lateinit private var mPersonnelAdapter: PersonnelAdapter
    /**
     * The adapter holds this list object, so it is refilled in place rather than replaced.
     */
    var mPersonnels: ArrayList<PersonnelBean> = ArrayList()

    /**
     * itemChecked[i] is the selection of mPersonnels[i]. Example: three people loaded gives
     * [false, false, false]; tapping the second row makes it [false, true, false].
     */
    val itemChecked = ArrayList<Boolean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPersonnelPresenter = PersonnelPresenter(this)
        setContentView(R.layout.activity_select_personnel)
        tv_createOrder_title.text = "选择参与人"
        toback.setOnClickListener { finish() }
        tv_confirm.setOnClickListener {
            // Posts every loaded person together with the flags, not just the checked ones, so who
            // was chosen is found by pairing the two lists by index.
            if (mPersonnels.size != 0) {
                EventBus.getDefault().post(ParticipantEvent(mPersonnels, itemChecked))
                finish()
            } else toast("尚未选择审批人")
        }
        initRecyclerView()
    }

    private fun initRecyclerView() {
        mPersonnelManager = LinearLayoutManager(mContext)
        rv_personnel.layoutManager = mPersonnelManager
        mPersonnelAdapter = PersonnelAdapter(R.layout.item_select_personnel, mPersonnels)
        // Flips the flag and redraws only the tapped row's image, with no rebind; convert draws
        // the same state when the row is bound again.
        mPersonnelAdapter.setOnItemClickListener { _, view, position ->
            if (itemChecked[position]) {
                itemChecked[position] = false
                view.findViewById<ImageView>(R.id.tv_personal_checked).setImageResource(R.mipmap.select_participant_unchecked)
            } else {
                itemChecked[position] = true
                view.findViewById<ImageView>(R.id.tv_personal_checked).setImageResource(R.mipmap.select_participant_checked)
            }
        }
        // A refresh reloads the people and, through setPersonnelData, clears every current
        // selection.
        srl_personnel.setOnRefreshListener { mPersonnelPresenter.getPersonnelData(mContext, PARTICIPANT) }
        mPersonnelAdapter.emptyView = View.inflate(mContext, R.layout.item_nodata, null)
        rv_personnel.adapter = mPersonnelAdapter
        mPersonnelPresenter.getPersonnelData(mContext, PARTICIPANT)
    }

    override fun setPersonnelData(personnels: List<PersonnelBean>) {
        srl_personnel?.finishRefresh()
        mPersonnels.clear()
        mPersonnels.addAll(personnels)
        mPersonnelAdapter.notifyDataSetChanged()

        // Rebuilt after the list is replaced so both lists stay the same length; selections made
        // before are dropped, even for people still in the new list.
        itemChecked.clear()
        for (i in personnels.indices) {
            itemChecked.add(false)
        }
    }

    override fun setPersonnelDataFail() {
        // On failure both lists are left as they were, so the current rows and check marks stay.
        srl_personnel?.finishRefresh(false)
    }

    /**
     * An inner class so that convert can read the activity's itemChecked.
     */
    private inner class PersonnelAdapter(layoutResId: Int, data: List<PersonnelBean>) : BaseQuickAdapter<PersonnelBean, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: PersonnelBean) {
            helper.setText(R.id.tv_personal_personnelName, item.realname)
            // A recycled or rebound row shows this person's own check mark.
            helper.getView<ImageView>(R.id.tv_personal_checked).setImageResource(if (itemChecked[helper.adapterPosition]) R.mipmap.select_participant_checked else R.mipmap.select_participant_unchecked)
            // Memory caching is skipped but results are kept on disk; the photo is cropped to a
            // circle, and the same default head image is used while loading and on error, so a
            // missing or failed headurl still shows a picture.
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
        }
    }
}
