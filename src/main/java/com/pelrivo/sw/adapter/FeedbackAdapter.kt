/*
 * Binds one handling or review record per row: it fills in the content, person and time, marks a
 * pass or fail outcome in green or red, labels the row by the person's role, and builds a
 * two-column photo grid from the record's picture URLs. The role step runs after the outcome step,
 * so it decides whether the outcome text stays visible. Tapping a photo opens PhotoActivity with
 * the whole URL list.
 */
package com.pelrivo.sw.adapter

import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrivo.sw.R
import com.pelrivo.sw.bean.OrderDeaOrAcs
import com.pelrivo.sw.ui.activity.PhotoActivity

class FeedbackAdapter(layoutResId: Int, data: List<OrderDeaOrAcs>) :
    BaseQuickAdapter<OrderDeaOrAcs, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: OrderDeaOrAcs) {
        helper.setText(R.id.tv_feedback_handleContent, item.deaOrAcContent)
        helper.setText(R.id.tv_feedback_handlerName, item.deaOrAcRealname)
        helper.setText(R.id.tv_feedback_handleTime, item.deaOrAcTime)
        when (item.procStatus) {
            "已通过" -> {
                helper.setText(R.id.tv_feedback_processStatus, "通过")
                helper.setTextColor(R.id.tv_feedback_processStatus, ContextCompat.getColor(mContext, R.color.colorGreen3))
            }
            "未通过" -> {
                helper.setText(R.id.tv_feedback_processStatus, "未通过")
                helper.setTextColor(R.id.tv_feedback_processStatus, ContextCompat.getColor(mContext, R.color.colorRed))
            }
        }
        // This block must run after the outcome block: for "处理人" and "审批人" it blanks the outcome
        // text just set, so only "验收人" rows keep the pass or fail label.
        when (item.deaOrAcRole) {
            "处理人" -> {
                helper.setText(R.id.tv_feedback_processStatus, "")
                helper.setText(R.id.tv_feedback_processType, "处理人")
            }
            "验收人" -> {
                helper.setText(R.id.tv_feedback_processType, "验收人")
            }
            "审批人" -> {
                helper.setText(R.id.tv_feedback_processStatus, "")
                helper.setText(R.id.tv_feedback_processType, "审批人")
            }
        }
        val rv_feedback_feedbackPhotos = helper.getView<RecyclerView>(R.id.rv_feedback_feedbackPhotos)
        // A fresh layout manager and photo adapter are built on every bind, replacing whatever a
        // recycled row held; a null pictureUrl gives an empty grid.
        val mFeedbackPhotoManager = GridLayoutManager(mContext, 2)
        rv_feedback_feedbackPhotos.layoutManager = mFeedbackPhotoManager
        val mFeedbackPhotoAdapter = PhotoAdapter(R.layout.item_photo, item.pictureUrl ?: emptyList())
        mFeedbackPhotoAdapter.setOnItemClickListener { adapter, view, position ->
            var intent = Intent(mContext, PhotoActivity::class.java)
            intent.putStringArrayListExtra("url", item.pictureUrl)
            // PhotoActivity gets the full list under "url" and the tapped index under "position".
            intent.putExtra("position", position)
            mContext.startActivity(intent)
        }
        rv_feedback_feedbackPhotos.adapter = mFeedbackPhotoAdapter
    }
}
