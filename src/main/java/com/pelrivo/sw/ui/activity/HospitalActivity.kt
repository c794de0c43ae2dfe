/*
 * Shows a searchable hospital list and lets the user pick one. Setup requests hospitals with an
 * empty keyword. Each edit of the search box and each pull-to-refresh requests again with the
 * current keyword, and the presenter replies through setHospitalData or setHospitalDataFail. The
 * adapter reads mHospitals directly, so results replace that list in place. Tapping a row saves
 * the hospital to preferences, posts two EventBus events and closes the screen.
 */
package com.pelrivo.sw.ui.activity

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrivo.sw.R
import com.pelrivo.sw.bean.HospitalBean
import com.pelrivo.sw.event.HospitalChangeEvent
import com.pelrivo.sw.event.RefreshNetworkEvent
import com.pelrivo.sw.ext.Preference
import com.pelrivo.sw.presenter.HospitalPresenter
import com.pelrivo.sw.ui.view.IHospitalView
import kotlinx.android.synthetic.main.activity_hospital.*
import org.greenrobot.eventbus.EventBus

/**
 * 介绍：医院选择列表
 */
class HospitalActivity : BaseActivity(), IHospitalView {

    /**
     * 医院列表数据
     */
    private var mHospitals: ArrayList<HospitalBean> = arrayListOf()
    private lateinit var mHospitalAdapter: HospitalAdapter
    lateinit var mHospitalManager: LinearLayoutManager

    /**
     * 字段信息
     */
    var keyWord: String = ""
    lateinit var mHospitalPresenter: HospitalPresenter
    /**
     * Backed by the Preference delegate; reads give "1" until a hospital has been chosen.
     */
    private var hospitalId: String by Preference(this, "hospitalId", "1")
    /**
     * Stores the hospital's nameInitial, not its full name.
     */
    private var hospitalShortName: String by Preference(this, "hospitalShortName", "")


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hospital)
        // Must be created before initRecyclerView, which already calls the presenter.
        mHospitalPresenter = HospitalPresenter(this)

        // 点击左上角回到上一级
        toback.setOnClickListener {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Hides the soft keyboard before finishing.
            imm.hideSoftInputFromWindow(et_hospital.windowToken, 0)
            this@HospitalActivity.finish()
        }
        // 初始化RecyclerView
        initRecyclerView()
        // 输入内容发生变化链接网络进行搜索
        search_hospital.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Every change to the text, including clearing it, sends a new request.
                keyWord = search_hospital.text.toString()
                //根据关键字进行网络请求
                mHospitalPresenter.getHospitalData(mContext, keyWord)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

    /**
     * 展示返回的数据
     */
    override fun setHospitalData(hospitalBeans: List<HospitalBean>) {
        // Skips finishing the refresh if the synthetic view lookup returns null.
        if (srl_hospital != null) {
            srl_hospital.finishRefresh(true)
        }
        // Replaces the old results; an empty reply leaves the list empty and shows the empty view
        // set in initRecyclerView.
        mHospitals.clear()
        mHospitals.addAll(hospitalBeans)
        mHospitalAdapter.notifyDataSetChanged()
    }

    /**
     * 网络请求失败时结束刷新
     */
    override fun setHospitalDataFail() {
        if (srl_hospital != null) {
            // Passing false ends the refresh as failed; the previous results stay shown.
            srl_hospital.finishRefresh(false)
        }
    }

    /**
     * 初始化列表并请求数据
     */
    private fun initRecyclerView() {
        mHospitalManager = LinearLayoutManager(mContext)
        rv_hospital.layoutManager = mHospitalManager
        mHospitalAdapter = HospitalAdapter(R.layout.item_hospital, mHospitals)
        mHospitalAdapter.setOnItemClickListener { adapter, _, position ->
            val hospitalBean = adapter.data[position] as HospitalBean
            hospitalId = hospitalBean.hospitalId
            hospitalShortName = hospitalBean.nameInitial
            // HospitalChangeEvent carries nameInitial, and RefreshNetworkEvent is posted after it.
            EventBus.getDefault().post(HospitalChangeEvent(hospitalBean.nameInitial))
            EventBus.getDefault().post(RefreshNetworkEvent())
            finish()
        }
        // 刷新
        srl_hospital.setOnRefreshListener {
            mHospitalPresenter.getHospitalData(this@HospitalActivity.mContext, keyWord)
        }
        mHospitalAdapter.emptyView = View.inflate(mContext,R.layout.item_nodata,null)
        rv_hospital.adapter = mHospitalAdapter
        // First load uses an empty keyword, so it asks for the unfiltered list.
        mHospitalPresenter.getHospitalData(mContext, "")
    }

    private class HospitalAdapter(mHospitalLayoutId: Int, mHospitals: List<HospitalBean>) :
        BaseQuickAdapter<HospitalBean, BaseViewHolder>(mHospitalLayoutId, mHospitals) {
        override fun convert(helper: BaseViewHolder, item: HospitalBean) {
            // Only hospitalName is shown in each row.
            helper.setText(R.id.tv_hospital, item.hospitalName)
        }

    }

}
