/*
 * Lets the user pick a device from a pull-to-refresh list and hands it back as a DeviceEvent on
 * the default EventBus before closing. It follows the same flow as the approver picker: onCreate
 * sets up the presenter and header, initRecyclerView binds the adapter, refresh listener and first
 * getDeviceData call, and setDeviceData or setDeviceDataFail receive the result. mDevices is the
 * one list read by both adapter and click handler and is refilled in place.
 */
package com.pelrivo.sw.ui.activity

import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.pelrivo.sw.R
import com.pelrivo.sw.bean.DeviceBean
import com.pelrivo.sw.event.DeviceEvent
import com.pelrivo.sw.presenter.DevicePresenter
import com.pelrivo.sw.ui.view.IDeviceView

import org.greenrobot.eventbus.EventBus

class SelectDeviceActivity : BaseActivity(), IDeviceView {
    private lateinit var mDeviceAdapter: DeviceAdapter
    lateinit var mDeviceManager: LinearLayoutManager
    lateinit var mDevicePresenter: DevicePresenter
    var mDevices = ArrayList<DeviceBean>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mDevicePresenter = DevicePresenter(this)
        // Reuses the personnel picker layout, which is why the view ids below still carry
        // personnel names.
        setContentView(R.layout.activity_select_personnel)
        findViewById<TextView>(R.id.tv_createOrder_title).text = "选择设备"
        findViewById<TextView>(R.id.toback).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_confirm).visibility = View.GONE
        initRecyclerView()
    }

    private fun initRecyclerView() {
        mDeviceManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.rv_personnel).layoutManager = mDeviceManager
        mDeviceAdapter = DeviceAdapter(R.layout.item_select_device, mDevices)
        // Posts the device at the tapped position of mDevices, then closes the screen.
        mDeviceAdapter.setOnItemClickListener { adapter, view, position ->
            EventBus.getDefault().post(DeviceEvent(mDevices[position]))
            this.finish()
        }
        findViewById<SmartRefreshLayout>(R.id.srl_personnel).setOnRefreshListener {
            mDevicePresenter.getDeviceData(mContext)
        }

        mDeviceAdapter.emptyView = View.inflate(mContext, R.layout.item_nodata, null)

        findViewById<RecyclerView>(R.id.rv_personnel).adapter = mDeviceAdapter

        // The first load runs after the adapter is attached, so setDeviceData can notify it at
        // once.
        mDevicePresenter.getDeviceData(mContext)

        // The divider only affects drawing, so adding it after the request is started changes
        // nothing about the data.
        findViewById<RecyclerView>(R.id.rv_personnel).addItemDecoration(
                DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL))
    }

    override fun setDeviceData(devices: List<DeviceBean>) {
        if (findViewById<SmartRefreshLayout>(R.id.srl_personnel) != null) findViewById<SmartRefreshLayout>(R.id.srl_personnel).finishRefresh()
        mDevices.clear()
        mDevices.addAll(devices)
        mDeviceAdapter.notifyDataSetChanged()
    }

    /**
     * A failed load keeps whatever devices were shown and ends the spinner as failed.
     */
    override fun setDeviceDataFail() {
        if (findViewById<SmartRefreshLayout>(R.id.srl_personnel) != null) findViewById<SmartRefreshLayout>(R.id.srl_personnel).finishRefresh(false)
    }

    private class DeviceAdapter(layoutResId: Int, data: List<DeviceBean>) : BaseQuickAdapter<DeviceBean, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: DeviceBean) {
            helper.setText(R.id.tv_deviceName, item.deviceName)
            // The number is prefixed with a fixed label in the same text view.
            helper.setText(R.id.tv_deviceNo, "编号：" + item.deviceNo)
        }

    }
}
