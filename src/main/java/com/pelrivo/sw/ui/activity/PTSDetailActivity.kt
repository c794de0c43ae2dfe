/*
 * Shows the details of one transaction. onCreate reads a transaction id from the launching intent
 * and passes it to a TransactionDetailPresenter built with this activity as its view.
 * setTransactionDetailData, one of the ITransactionDetailView callbacks, then fills the text
 * fields and switches the in-transit or delivered view groups.
 */
package com.pelrivo.sw.ui.activity

import android.os.Bundle
import android.view.View
import com.pelrivo.sw.R
import com.pelrivo.sw.bean.TransactionDetailBean
import com.pelrivo.sw.presenter.TransactionDetailPresenter
import com.pelrivo.sw.ui.view.ITransactionDetailView
import kotlinx.android.synthetic.main.activity_pts_detail.*

class PTSDetailActivity : BaseActivity(), ITransactionDetailView {

    // Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
    lateinit var mTransactionDetailPresenter: TransactionDetailPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pts_detail)
        mTransactionDetailPresenter = TransactionDetailPresenter(this)
        toback.setOnClickListener { finish() }
        // A missing extra yields 0, which is passed to the presenter unchanged.
        val transactionId = intent.getLongExtra("transactionId", 0)
        mTransactionDetailPresenter.getTransactionDetailData(mContext, transactionId)
    }

    override fun setTransactionDetailData(transactionDetailBean: TransactionDetailBean) {
        // 气瓶名称
        bottleNo.text = transactionDetailBean.bottleName;
        // 发送人、接收人
        senderUserName.text = "发送人：" + transactionDetailBean.senderName;
        receiverUserName.text = "接收人：" + transactionDetailBean.receiverName
        // 发送时间、发车时间、到达时间
        requestTime.text = transactionDetailBean.sendOperationTime;
        dispatchTime.text = transactionDetailBean.dispatchTime;
        arrivalTime.text = transactionDetailBean.arrivalTime;
        // 起始站点，终点站点
        fromStationName.text = transactionDetailBean.fromStationName;
        arrivalStationName.text = transactionDetailBean.arrivalStationName;
        // 物料
        val ptsTransactionMaterielDetailBeans = transactionDetailBean.materiels
        // A null or empty material list shows "空" instead of a joined list.
        if (ptsTransactionMaterielDetailBeans != null && ptsTransactionMaterielDetailBeans.isNotEmpty()) {
            val sbMaterial = StringBuilder()
            for (ptsTransactionMaterielDetailBean in ptsTransactionMaterielDetailBeans) {
                sbMaterial.append(ptsTransactionMaterielDetailBean.materielName)
                // Each material adds its name, its number and a separator, so materials A with 2
                // and B with 3 build "A2、B3、".
                sbMaterial.append(ptsTransactionMaterielDetailBean.materialNumber).append("、")
            }
            // Drops the final "、", turning "A2、B3、" into "A2、B3"; this is safe because the list is
            // known to be non-empty here.
            sbMaterial.deleteCharAt(sbMaterial.length - 1)
            material.text = sbMaterial.toString()
        } else {
            material.text = "空"
        }
        val status = transactionDetailBean.transactionStatus
        // Only these two status strings are matched; any other value leaves the status text and
        // visibility as they were before.
        when (status) {
            "传输中" -> {
                this.status.text = "传输中"
                // In transit, the unarrived marker group is shown and the arrival time and arrival
                // progress views are hidden; the delivered branch does the reverse.
                this.iv_unarrive.visibility = View.VISIBLE
                this.rl_unarrive.visibility = View.VISIBLE
                this.tv_unarrive.visibility = View.VISIBLE
                // 到达时间
                this.arrival.visibility = View.GONE
                // 进度信息
                this.rl_arrive.visibility = View.GONE
                this.iv_arrive.visibility = View.GONE
                this.v_arrive.visibility = View.GONE
            }
            "已送达" -> {
                this.status.text = "已送达"
                this.iv_unarrive.visibility = View.GONE
                this.rl_unarrive.visibility = View.GONE
                this.tv_unarrive.visibility = View.GONE
                // 到达时间
                this.arrival.visibility = View.VISIBLE
                // 进度信息
                this.rl_arrive.visibility = View.VISIBLE
                this.iv_arrive.visibility = View.VISIBLE
                this.v_arrive.visibility = View.VISIBLE
            }
        }
    }

    override fun setTransactionDetailDataFail() {
    }
}
