/*
 * Shows one work order's details, fetched by id through WorkorderDetailPresenter, and offers a
 * single action button whose label and target screen depend on the order's status and the current
 * user. onCreate sets up the screen and both lists, then asks the presenter for data. The
 * presenter calls back into setWorkorderDetailData, which fills the text views, replaces the photo
 * and feedback lists in place and stores orderStatus. The action button's click handler reads
 * orderStatus to choose the next activity. EventBus registration lasts from onCreate to onDestroy
 * so that a FinishActivityEvent can close this screen.
 */
package com.pelrivo.sw.ui.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.pelrivo.sw.R
import com.pelrivo.sw.adapter.FeedbackAdapter
import com.pelrivo.sw.adapter.PhotoAdapter
import com.pelrivo.sw.bean.OrderDeaOrAcs
import com.pelrivo.sw.bean.WorkorderDetailBean
import com.pelrivo.sw.custom.FlowLayout
import com.pelrivo.sw.custom.RVItemDecoration
import com.pelrivo.sw.event.FinishActivityEvent
import com.pelrivo.sw.ext.Preference
import com.pelrivo.sw.presenter.WorkorderDetailPresenter
import com.pelrivo.sw.ui.view.IWorkorderDetailView

import java.text.SimpleDateFormat

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WorkorderDetailActivity : BaseActivity(), IWorkorderDetailView {

    /**
     * Created in onCreate with this activity as its view, so the result comes back through
     * setWorkorderDetailData or setWorkorderDetailDataFail.
     */
    lateinit var mWorkorderDetailPresenter: WorkorderDetailPresenter
    lateinit var mPhotoManager: GridLayoutManager
    private lateinit var mPhotoAdapter: PhotoAdapter
    lateinit var mWorkorderProcessManager: LinearLayoutManager
    private lateinit var mWorkorderProcessAdapter: FeedbackAdapter
    /**
     * FeedbackAdapter is given this list object itself, so updates must use clear and addAll on
     * it. Assigning a new list would leave the adapter showing the old one.
     */
    var mWorkorderProcesses: ArrayList<OrderDeaOrAcs> = arrayListOf()
    /**
     * Backs PhotoAdapter in the same way, and the whole list is also passed to PhotoActivity when
     * a photo is tapped.
     */
    val mPhotos: ArrayList<String> = ArrayList()
    /**
     * Stays empty until data arrives, so an earlier click on the action button matches no branch
     * and does nothing.
     */
    var orderStatus:String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mWorkorderDetailPresenter = WorkorderDetailPresenter(this)
        setContentView(R.layout.activity_workorder_detail)
        // Paired with the unregister in onDestroy. This lets onFinishActivityEvent receive events.
        EventBus.getDefault().register(this)
        // Falls back to 0 when the extra is missing. That 0 is then passed on to the presenter and
        // to every follow-up screen.
        val workorderId = intent.getLongExtra("workorderId",0)
        findViewById<ImageView>(R.id.toback).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        // orderStatus is read when the button is clicked, not when this listener is set up, so it
        // always follows the latest loaded status.
        findViewById<TextView>(R.id.toFeedback).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Any status other than these three has no branch, so the click is ignored.
                when(orderStatus){
                    "待审批"->{
                        var intentApprove = Intent(mContext,WorkorderApproverActivity::class.java)
                        intentApprove.putExtra("workorderId",workorderId)
                        startActivity(intentApprove)
                    }
                    "待验收"->{
                        var intentCheck = Intent(mContext,WorkorderCheckActivity::class.java)
                        intentCheck.putExtra("workorderId",workorderId)
                        startActivity(intentCheck)
                    }
                    "进行中"->{
                        var intentFeedback = Intent(mContext,WorkorderFeedbackActivity::class.java)
                        intentFeedback.putExtra("workorderId", workorderId)
                        startActivity(intentFeedback)
                    }
                }
            }
        })

        // Must run before the data request because setWorkorderDetailData calls
        // notifyDataSetChanged on the lateinit adapters created here.
        initRecyclerView()
        mWorkorderDetailPresenter.getWorkorderDetailData(mContext,workorderId)
    }

    private fun initRecyclerView(){
        // Three columns: for example, 7 photos fill 3 rows, the last row holding one photo.
        mPhotoManager = GridLayoutManager(mContext, 3)
        findViewById<RecyclerView>(R.id.rv_workorder_detail_photos).layoutManager = mPhotoManager
        mPhotoAdapter = PhotoAdapter(R.layout.item_photo, mPhotos)
        mPhotoAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                val intent = Intent(mContext, PhotoActivity::class.java)
                // PhotoActivity gets every URL plus the tapped index, so it can open at that photo
                // and move to the others.
                intent.putStringArrayListExtra("url", mPhotos)
                intent.putExtra("position", position)
                startActivity(intent)
            }
        })
        findViewById<RecyclerView>(R.id.rv_workorder_detail_photos).adapter = mPhotoAdapter
        mWorkorderProcessManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.rv_workorder_detail_feedbacks).layoutManager = mWorkorderProcessManager
        mWorkorderProcessAdapter = FeedbackAdapter(R.layout.item_feedback, mWorkorderProcesses)
        findViewById<RecyclerView>(R.id.rv_workorder_detail_feedbacks).adapter = mWorkorderProcessAdapter
        // With nested scrolling turned off, these lists do not take part in nested scrolling with
        // their parent.
        findViewById<RecyclerView>(R.id.rv_workorder_detail_photos).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.rv_workorder_detail_feedbacks).isNestedScrollingEnabled = false
        // BaseQuickAdapter shows this view while the feedback list is empty, both before loading
        // and when the order has no entries. The photo list has no such view.
        mWorkorderProcessAdapter.setEmptyView(View.inflate(mContext, R.layout.item_nodata, null))
        findViewById<RecyclerView>(R.id.rv_workorder_detail_feedbacks).addItemDecoration(RVItemDecoration(RecyclerView.VERTICAL, 30))

    }

    /**
     * Called by the presenter with the loaded order. It fills every field, rebuilds the lists and
     * then decides whether the action button is shown.
     */
    override fun setWorkorderDetailData(workorderDetailBean: WorkorderDetailBean) {

        findViewById<TextView>(R.id.tv_workorder_detail_projectName).text = workorderDetailBean.projectName
        findViewById<TextView>(R.id.tv_workorder_detail_deviceNo).text = "【${workorderDetailBean.deviceNo}】"
        findViewById<TextView>(R.id.tv_workorder_detail_deviceName).text = "设备名称："+workorderDetailBean.deviceName
        val name = workorderDetailBean.executorRealname
        // A missing executor name still shows the bare label. Participant and acceptor follow the
        // same rule, but the approver row below is hidden instead.
        if (name != null && name.isNotEmpty()){
            findViewById<TextView>(R.id.tv_workorder_detail_handlerName).text = "执行人："+name
        }else{
            findViewById<TextView>(R.id.tv_workorder_detail_handlerName).text = "执行人："
        }

        val participant = workorderDetailBean.playerRealnames
        if (TextUtils.isEmpty(participant)){
            findViewById<TextView>(R.id.tv_workorder_detail_participant).text = "参与人："
        }else
        findViewById<TextView>(R.id.tv_workorder_detail_participant).text = "参与人："+participant

        val approver = workorderDetailBean.approverRealname
        if (approver != null && approver.isNotEmpty()){
            findViewById<TextView>(R.id.tv_workorder_detail_approver).text = "审批人："+approver
        }else{
            findViewById<TextView>(R.id.tv_workorder_detail_approver).visibility = View.GONE
        }

        val acceptor = workorderDetailBean.acceptorRealname
        if (acceptor != null && acceptor.isNotEmpty()){
            findViewById<TextView>(R.id.tv_workorder_detail_acceptorName).text = "验收人：$acceptor"
        } else {
            findViewById<TextView>(R.id.tv_workorder_detail_acceptorName).text = "验收人："
        }

        findViewById<TextView>(R.id.tv_workorder_detail_alertContent).text = workorderDetailBean.alertContent

        findViewById<TextView>(R.id.tv_workorder_detail_faultContent).text = workorderDetailBean.faultsPhenomenon

        findViewById<TextView>(R.id.tv_workorder_detail_affectContent).text = workorderDetailBean.incidence
        val occurrenceTime  = workorderDetailBean.occurrenceTime
        findViewById<TextView>(R.id.tv_workorder_detail_occurTime).text = "发生时间："+occurrenceTime
        val recoverTime = workorderDetailBean.recoveryTime
        // Both null and an empty string count as no recovery time.
        if (recoverTime != null && recoverTime != ""){
            findViewById<TextView>(R.id.tv_workorder_detail_recoverTime).text = "恢复时间："+recoverTime
        }else{
            findViewById<TextView>(R.id.tv_workorder_detail_recoverTime).text = "恢复时间："
        }

        // Duration is computed only when both times exist. Both strings are parsed with the
        // pattern yy/MM/dd HH:mm (two-digit year, no seconds), so the difference is a whole number
        // of minutes.
        if (recoverTime != null && recoverTime != "" && occurrenceTime != null) {
            val sp = SimpleDateFormat("yy/MM/dd HH:mm")
            val recover = sp.parse(recoverTime).time
            val occur = sp.parse(occurrenceTime).time
            // The difference in minutes. For example, 10:00 to 11:30 on the same day gives 90.
            val affectMinutes = (recover - occur) / 60000
            findViewById<TextView>(R.id.tv_workorder_detail_affectTime).text = "影响时长："+affectMinutes.toString()
        }else{
            findViewById<TextView>(R.id.tv_workorder_detail_affectTime).text = "影响时长："
        }
        findViewById<TextView>(R.id.tv_workorder_detail_visible).text =workorderDetailBean.visibility

        val partData = workorderDetailBean.deviceParts
        // Each part becomes one inflated chip added to the FlowLayout, for example a count of 2
        // shows "x2". With no parts, the whole parts section is hidden.
        if (partData != null && partData.isNotEmpty()) {
            for (partBean in partData) {
                val v = View.inflate(mContext, R.layout.item_workorder_detail_part, null)
                v.layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT)
                v.findViewById<TextView>(R.id.tv_partName).text = partBean.devicePartName
                v.findViewById<TextView>(R.id.tv_partCount).text = "x" + partBean.devicePartNum
                findViewById<FlowLayout>(R.id.fl_workorder_detail_part).addView(v)
            }
        } else {
            val layout :RelativeLayout= findViewById<RelativeLayout>(R.id.rl_workorder_detail_part)
            layout.visibility = View.GONE
        }

        // Cleared first so a reload replaces the photos rather than appending. Null pictureUrls
        // leaves the list empty.
        mPhotos.clear()
        if (workorderDetailBean.pictureUrls != null) {
            mPhotos.addAll(workorderDetailBean.pictureUrls)
        }
        mPhotoAdapter.notifyDataSetChanged()
        val feedbackData = workorderDetailBean.orderDeaOrAcs
        // Replaced only when the feedback list is non-null. Null keeps whatever was shown before.
        if (feedbackData != null) {
            mWorkorderProcesses.clear()
            mWorkorderProcesses.addAll(feedbackData)
            mWorkorderProcessAdapter.notifyDataSetChanged()
        }

        findViewById<TextView>(R.id.workorder_detail_status).text = workorderDetailBean.orderStatus
        // Saved for the action button's click handler in onCreate.
        orderStatus = workorderDetailBean.orderStatus
        // The action button is shown only when the current user takes part in the order's current step
        val userId:String by Preference(mContext,"userId","")
        // Read through the Preference delegate, then converted to Long to compare with the id
        // lists on the bean.
        val uid = userId.toLong()
        // Each branch needs both the matching status and membership in that step's id list. The
        // in-progress case accepts either a player or an executor. The label set here matches the
        // screen the click handler opens for the same status.
        if (("待审批" == orderStatus) && (workorderDetailBean.approverIds!= null) && workorderDetailBean.approverIds.contains(uid)){
            findViewById<TextView>(R.id.toFeedback).visibility = View.VISIBLE
            findViewById<TextView>(R.id.toFeedback).text = "审批"
        }else if(("进行中" == orderStatus) && ((workorderDetailBean.playerIds != null && workorderDetailBean.playerIds.contains(uid)) || (workorderDetailBean.executorRealIds != null && workorderDetailBean.executorRealIds.contains(uid)))) {
            findViewById<TextView>(R.id.toFeedback).visibility = View.VISIBLE
            findViewById<TextView>(R.id.toFeedback).text = "处理"
        }else if (("待验收" == orderStatus) && (workorderDetailBean.acceptorIds != null) && workorderDetailBean.acceptorIds.contains(uid)){
            findViewById<TextView>(R.id.toFeedback).visibility = View.VISIBLE
            findViewById<TextView>(R.id.toFeedback).text = "验收"
        }else{
            // Covers every other status, and users not in the relevant list, so no action is
            // offered.
            findViewById<TextView>(R.id.toFeedback).visibility = View.GONE
        }
    }

    override fun setWorkorderDetailDataFail() {
    }

    /**
     * Runs on the main thread whenever a FinishActivityEvent is posted, closing this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFinishActivityEvent(event: FinishActivityEvent) {
        finish()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Without this, EventBus would keep a reference to the destroyed activity and still
        // deliver events to it.
        EventBus.getDefault().unregister(this)
    }

}
