/*
 * Shows one fault, identified by the "faultId" extra. The presenter fetches it, and
 * setTroubleDetailData fills the text fields, colours the status, fills a three-column photo grid
 * and, only for the "待维修" status, shows a button that opens CreateWorkorderActivity with the
 * fault's fields. The activity registers on the default EventBus in onCreate and unregisters in
 * onDestroy. Between those calls, any FinishActivityEvent closes the screen.
 */
package com.pelrivo.sw.ui.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.View

import com.pelrivo.sw.R
import com.pelrivo.sw.adapter.PhotoAdapter
import com.pelrivo.sw.bean.TroubleDetailBean
import com.pelrivo.sw.event.FinishActivityEvent
import com.pelrivo.sw.presenter.TroubleDetailPresenter
import com.pelrivo.sw.ui.view.ITroubleDetailView

import kotlinx.android.synthetic.main.activity_trouble_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 描述：告警消息 的详情页面
 *
 */
class TroubleDetailActivity : BaseActivity(), ITroubleDetailView {
    /**
     * Read with a default of 0, so it is never null after onCreate and the !! below holds.
     */
    var faultId : Long ? = null
    private lateinit var mPhotoAdapter: PhotoAdapter
    lateinit var mTroubleDetailPresenter: TroubleDetailPresenter
    lateinit var mPhotoManager: GridLayoutManager
    /**
     * Shared by the photo adapter and the viewer intent, so a tap passes exactly the URLs on
     * screen.
     */
    val mPhotos = ArrayList<String>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trouble_detail)
        // Paired with the unregister in onDestroy; without it onFinishActivityEvent would never be
        // delivered.
        EventBus.getDefault().register(this);
        mTroubleDetailPresenter = TroubleDetailPresenter(this)
        faultId = intent.getLongExtra("faultId",0)
        toback.setOnClickListener { finish() }

        mTroubleDetailPresenter.getTroubleDetailData(mContext, faultId!!)
        initRecyclerView()
    }

    private fun initRecyclerView() {
        mPhotoManager = GridLayoutManager(mContext, 3)
        rv_trouble_detail_photos.layoutManager = mPhotoManager
        mPhotoAdapter = PhotoAdapter(R.layout.item_photo, mPhotos)
        // Sends the whole URL list plus the tapped index, so the viewer can open at that photo.
        mPhotoAdapter.setOnItemClickListener { _, _, position ->
            val intent = Intent(mContext, PhotoActivity::class.java)
            intent.putStringArrayListExtra("url", mPhotos)
            intent.putExtra("position", position)
            startActivity(intent)
        }
        // Keeps the grid out of nested scrolling, so it does not scroll separately from the
        // screen.
        rv_trouble_detail_photos.isNestedScrollingEnabled = false
        rv_trouble_detail_photos.adapter = mPhotoAdapter
    }

    override fun setTroubleDetailData(troubleDetailBean: TroubleDetailBean) {
        tv_trouble_detail_alertDeviceName.text = troubleDetailBean.deviceName
        tv_trouble_detail_alertTypeName.text = "设备编号：" + troubleDetailBean.deviceNo
        tv_trouble_detail_alertDeviceNo.text = "故障内容：" + troubleDetailBean.faultContent
        tv_trouble_detail_description.text = troubleDetailBean.faultContent
        // A reporterId of 0 appends "由系统发布" and any other value appends "由医院发布", directly after
        // alertTime with no separator.
        tv_trouble_detail_alertTime.text = troubleDetailBean.alertTime + if (troubleDetailBean.reporterId.toInt() == 0) "由系统发布" else "由医院发布"
        tv_trouble_detail_alertStation.text = "故障位置：" + troubleDetailBean.deviceLocation
        // Exact string match; a status outside these three runs no branch, so the status view
        // keeps its layout text and colour.
        when(troubleDetailBean.faultStatus){
            "待维修" -> {
                tv_trouble_detail_status.text = troubleDetailBean.faultStatus
                tv_trouble_detail_status.setTextColor(Color.parseColor("#fd7d21"))
                // Only a fault waiting for repair offers work-order creation; the listener
                // captures this bean's fields.
                tv_createOrder.visibility = View.VISIBLE
                tv_createOrder.setOnClickListener { 
                    val intent = Intent(mContext,CreateWorkorderActivity::class.java)
                    intent.putExtra("alertMessageId",faultId)
                    intent.putExtra("alertTime",troubleDetailBean.alertTime)
                    intent.putExtra("alertContent",troubleDetailBean.faultContent)
                    intent.putExtra("alertSource",troubleDetailBean.faultType)
                    intent.putExtra("alertDeviceName",troubleDetailBean.deviceName)
                    intent.putExtra("alertDeviceId",troubleDetailBean.deviceId)
                    // pictureUrls may be null, as the let below allows, and then this extra is
                    // null.
                    intent.putStringArrayListExtra("url", troubleDetailBean.pictureUrls)
                    startActivity(intent)
                }
            }
            "已修复" -> {
                tv_trouble_detail_status.text = troubleDetailBean.faultStatus
                tv_trouble_detail_status.setTextColor(Color.parseColor("#888888"))
            }

            "维修中" -> {
                tv_trouble_detail_status.text = troubleDetailBean.faultStatus
                tv_trouble_detail_status.setTextColor(Color.parseColor("#6257b0"))
            }
        }
        // Clear-then-add replaces the photos on a repeated callback instead of appending to them.
        mPhotos.clear()
        troubleDetailBean.pictureUrls?.let { mPhotos.addAll(it) }
        mPhotoAdapter.notifyDataSetChanged()
    }

    /**
     * A failed load leaves the screen in its layout state with an empty photo grid.
     */
    override fun setTroubleDetailDataFail() {

    }


    /**
     * MAIN delivery makes finish run on the UI thread whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFinishActivityEvent(event: FinishActivityEvent) {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this);
    }
}
