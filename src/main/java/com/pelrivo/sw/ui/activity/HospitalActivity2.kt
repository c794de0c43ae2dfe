/*
 * Shows the hospital list grouped and sorted by the pinyin initial of each name, with a letter
 * side bar to jump, a text box to filter, and item taps to pick a hospital. onCreate builds the
 * presenter, views and listeners before requesting data, and the presenter calls back
 * setHospitalData, which fills hospitalDatas, hospitalNames and sourceDataList. sourceDataList is
 * the list the adapter was built over. filterData hands a narrowed list to the adapter. Picking an
 * item saves hospitalId and hospitalShortName as preferences, posts two events and closes the
 * screen.
 */
package com.pelrivo.sw.ui.activity

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout

import com.orhanobut.logger.Logger
import com.pelrivo.sw.R
import com.pelrivo.sw.adapter.SortAdapter
import com.pelrivo.sw.bean.HospitalBean
import com.pelrivo.sw.bean.HospitalModel
import com.pelrivo.sw.custom.widget.SideBar
import com.pelrivo.sw.event.HospitalChangeEvent
import com.pelrivo.sw.event.RefreshNetworkEvent
import com.pelrivo.sw.ext.Preference
import com.pelrivo.sw.presenter.HospitalPresenter
import com.pelrivo.sw.ui.view.IHospitalView
import com.pelrivo.sw.util.KeyBoard
import com.pelrivo.sw.util.PinyinComparator

import java.util.ArrayList
import java.util.Collections
import java.util.Locale

import com.github.stuxuhai.jpinyin.PinyinFormat
import com.github.stuxuhai.jpinyin.PinyinHelper

import org.greenrobot.eventbus.EventBus

class HospitalActivity2 : BaseActivity(), IHospitalView {
    /**
     * Raw beans from the last setHospitalData call; the exact-name branch of filterData rebuilds
     * models from these.
     */
    private val hospitalDatas: ArrayList<HospitalBean> = ArrayList()
    lateinit var adapter: SortAdapter
    /**
     * Stays null until setHospitalData creates it.
     */
    private var pinyinComparator: PinyinComparator? = null
    private var sourceDataList: ArrayList<HospitalModel> = ArrayList()

    /**
     * Trimmed names, used only to test whether a keyword equals a whole hospital name.
     */
    var hospitalNames: ArrayList<String> = ArrayList()
    lateinit var mHospitalPresenter: HospitalPresenter
    /**
     * Reads and writes go through the Preference delegate under key "hospitalId", default "1",
     * which is the same key LoginActivity writes.
     */
    private var hospitalId: String by Preference(this, "hospitalId", "1")
    private var hospitalShortName: String by Preference(this, "hospitalShortName", "")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        //应用程序的样式风格
        setContentView(R.layout.activity_hospital2)
        // initViews must run before getHospitalData, since setHospitalData uses the lateinit
        // adapter.
        mHospitalPresenter = HospitalPresenter(this)
        initViews()
        //设置监听方法
        setListener()
        //获取数据
        mHospitalPresenter.getHospitalData(mContext, "")
    }

    private fun initViews() {
        val sideBar = findViewById<SideBar>(R.id.sideBar)
        sideBar.setTextView(findViewById(R.id.dialog))
        // The adapter is built over sourceDataList, so setHospitalData refills that same list in
        // place rather than replacing it.
        adapter = SortAdapter(this, sourceDataList)
        val sortListView = findViewById<ListView>(R.id.listView)
        sortListView.adapter = adapter

    }

    private fun setListener() {
        findViewById<ImageView>(R.id.toback).setOnClickListener {
            // Hides the soft keyboard using the search row's window token before finishing.
            val mInputMethodManager: InputMethodManager =
                getSystemService(Context.INPUT_METHOD_SERVICE)
                        as InputMethodManager
            mInputMethodManager.hideSoftInputFromWindow(
                findViewById<RelativeLayout>(R.id.et_hospital).windowToken,
                0)
            finish()
        }
        findViewById<SideBar>(R.id.sideBar).setOnTouchingLetterChangedListener(
            object : SideBar.OnTouchingLetterChangedListener {
                override fun onTouchingLetterChanged(s: String) {
                    //隐藏键盘
                    KeyBoard.closeSoftKeyboard(this@HospitalActivity2)
                    //该字母首次出现的位置
                    val position = adapter.getPositionForSection(s[0].toInt())
                    if (position != -1) {
                        findViewById<ListView>(R.id.listView)
                            .setSelection(position)
                    }
                }
            })
        findViewById<ListView>(R.id.listView)
            .setOnItemClickListener { parent, view, position, id ->
                val hospital = adapter.getItem(position) as HospitalModel
                val currentHospital: HospitalBean = hospital.hospitalBean!!
                hospitalId = currentHospital.hospitalId
                // Both branches yield hospitalName, so an empty name is stored as empty.
                hospitalShortName = if (currentHospital.hospitalName.isEmpty()) ""
                    else currentHospital.hospitalName
                //通知医院已切换并刷新网络数据
                EventBus.getDefault().post(HospitalChangeEvent(hospitalShortName))
                // Posted after HospitalChangeEvent, so listeners learn the new name before being
                // asked to refresh.
                EventBus.getDefault().post(RefreshNetworkEvent())
                finish()
            }


        //根据输入框输入值的改变来过滤搜索
        findViewById<EditText>(R.id.filter_edit).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            // Refilters on every keystroke.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                //当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterData(s.toString())
            }

            override fun afterTextChanged(s: Editable) {}
        })
    }

    /**
     * 为ListView填充数据
     *
     * @param data
     * @return
     */
    private fun filledData(data: List<HospitalBean>): ArrayList<HospitalModel> {
        // Wraps each bean, in input order, in a HospitalModel whose sortLetters is the uppercased
        // first pinyin letter, or "#" when the pinyin is empty or starts with anything outside
        // A-Z. For example, pinyin "beijing..." gives "B". Each bean yields exactly one model.
        val mSortList = ArrayList<HospitalModel>()
        for (i in data.indices) {
            val sortModel = HospitalModel()
            sortModel.hospitalBean = data[i]
            //汉字转换成拼音
            val pinyin = PinyinHelper.convertToPinyinString(
                data[i].hospitalName,
                "",
                PinyinFormat.WITHOUT_TONE)
            if (pinyin.isNotEmpty()) {
                val sortString = pinyin.substring(0, 1).uppercase(Locale.getDefault())
                // 正则表达式，判断首字母是否是英文字母
                if (sortString matches Regex("[A-Z]")) {
                    sortModel.sortLetters = sortString.uppercase(Locale.getDefault())
                } else {
                    sortModel.sortLetters = "#"
                }
            } else {
                sortModel.sortLetters = "#"
                mSortList.add(sortModel)
                continue
            }
            mSortList.add(sortModel)
        }
        return mSortList
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param keyword
     */
    private fun filterData(keyword: String) {
        // Empty keyword: reuses sourceDataList itself, so the sort below reorders the adapter's
        // own backing list. Keyword equal to a trimmed name: builds fresh models for beans whose
        // hospitalName equals it exactly. Otherwise it does a substring search.
        var filterDataList = ArrayList<HospitalModel>()
        if (TextUtils.isEmpty(keyword)) { //为空，原始数据
            filterDataList = sourceDataList
        } else if (hospitalNames.contains(keyword)) {
            filterDataList.clear()
            for (i in hospitalDatas.indices) {
                if (hospitalDatas[i].hospitalName == keyword) {
                    filterDataList.addAll(filledData(listOf(hospitalDatas[i])))
                }
            }
        } else {
            filterDataList.clear()
            for (sortModel: HospitalModel in sourceDataList) {
                val name = sortModel.hospitalBean!!.hospitalName
                val sortString = sortModel.sortLetters.lowercase(Locale.getDefault())
                // sortLetters is one lowercased letter, so "b" matches every item under B, while
                // "be" or an uppercase "B" matches only through the name.
                if (name.indexOf(keyword) != -1 || sortString.startsWith(keyword)) {
                    filterDataList.add(sortModel)
                }
            }
        }
        // 根据 a-z 进行排序
        Collections.sort(filterDataList, pinyinComparator)
        // Replaces what the adapter shows with the filtered list.
        adapter.updateListView(filterDataList)
    }


    override fun setHospitalData(hospitalBeans: List<HospitalBean>) {
        hospitalDatas.clear()
        hospitalDatas.addAll(hospitalBeans)
        // Rebuilt as a new list, so names from earlier data do not linger.
        hospitalNames = ArrayList()
        for (hospitalBean in hospitalDatas) {
            // The trim drops leading and trailing characters up to and including space.
            hospitalBean.hospitalName.trim { it <= ' ' }.let { hospitalNames.add(it) }
        }
        pinyinComparator = PinyinComparator()
        // Clearing and refilling the same instance keeps the adapter's reference valid, so
        // notifyDataSetChanged is enough to redraw.
        sourceDataList.clear()
        sourceDataList.addAll(filledData(hospitalDatas))
        // 根据a-z进行排序源数据
        Collections.sort(sourceDataList, pinyinComparator)
        adapter.notifyDataSetChanged()
        val sortListView = findViewById<ListView>(R.id.listView)
        Logger.e("列表数量:" + sortListView.count)
    }

    /**
     * A failed load leaves the list unchanged.
     */
    override fun setHospitalDataFail() {

    }
}
