/*
 * Shows a month calendar above a list of maintenance plans and loads one month of plans at a time
 * through MaintainPlanPresenter. onActivityCreated builds the list and the calendar before the
 * first load, because the presenter's callback setMaintainPlanData writes to both adapters. mPlans
 * holds the whole loaded month. Picking a day shows a filtered copy of it, and each reload puts
 * the full list back and re-marks the calendar. Turning the pager to another month reloads plans
 * from that month's first day to its last.
 */
package com.pelrivo.sw.ui.fragment

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView

import com.ldf.calendar.Utils
import com.ldf.calendar.component.CalendarAttr
import com.ldf.calendar.component.CalendarViewAdapter
import com.ldf.calendar.interf.OnSelectDateListener
import com.ldf.calendar.model.CalendarDate
import com.ldf.calendar.view.MCalendar
import com.ldf.calendar.view.MonthPager
import com.pelrivo.sw.R
import com.pelrivo.sw.adapter.PlanAdapter
import com.pelrivo.sw.bean.PlanBean
import com.pelrivo.sw.custom.CustomDayView
import com.pelrivo.sw.presenter.MaintainPlanPresenter
import com.pelrivo.sw.ui.activity.CreateMaintActivity
import com.pelrivo.sw.ui.activity.PlanDetailActivity
import com.pelrivo.sw.ui.view.IMaintainPlanView
import com.pelrivo.sw.util.getDay
import com.pelrivo.sw.util.getMonth
import com.pelrivo.sw.util.getYear

import java.util.Calendar
import java.util.HashMap

import kotlin.math.abs
import kotlin.math.sqrt

class MaintPlanFragment : BaseFragment(), IMaintainPlanView {

    lateinit var mPlanManager: LinearLayoutManager
    private lateinit var mPlanAdapter: PlanAdapter
    lateinit var mMaintainPlanPresenter: MaintainPlanPresenter

    private var onSelectDateListener: OnSelectDateListener? = null
    lateinit var calendarAdapter: CalendarViewAdapter
    /**
     * Replaced from calendarAdapter.pagers on every page selection and indexed by page position
     * modulo its size.
     */
    private var currentCalendars: ArrayList<MCalendar> = ArrayList()
    private var mCurrentPage: Int = MonthPager.CURRENT_DAY_INDEX
    var monthStartTime: Long = -1
    /**
     * The plan adapter is built on this same list object, so reloads change it in place instead of
     * replacing it.
     */
    var mPlans: ArrayList<PlanBean> = ArrayList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = View.inflate(mContext, R.layout.fragment_maint_plan, null)
        mMaintainPlanPresenter = MaintainPlanPresenter(this)

        // Refreshes the month pager once, on the first gain of window focus; the initiated flag
        // declared further down stops later focus changes from repeating it.
        view.viewTreeObserver.addOnWindowFocusChangeListener(object :
            ViewTreeObserver.OnWindowFocusChangeListener {
            override fun onWindowFocusChanged(hasFocus: Boolean) {
                if (hasFocus && !initiated) {
                    refreshMonthPager()
                    initiated = true
                }
            }
        })

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        view!!.findViewById<TextView>(R.id.tv_createMaint).setOnClickListener {
            startActivity(Intent(mContext,CreateMaintActivity::class.java))
        }
        // Both adapters must exist before the first load, because setMaintainPlanData uses them
        // and reading an unset lateinit field throws.
        initRecyclerView()
        initCalendarView()
        getMaintData(Calendar.getInstance())
    }

    /**
     * Moves the given Calendar to day 1 and then to the month's last day, keeping its time of day,
     * and requests plans for that range. A 30-day month spans day 1 to day 30. The caller's
     * Calendar is left on the last day.
     */
    private fun getMaintData(calendar: Calendar) {
        calendar.set(Calendar.DATE, 1)
        val startTime = calendar.timeInMillis
        calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE))
        val endTime = calendar.timeInMillis
        mMaintainPlanPresenter.getMaintainPlanData(mContext, getDay(startTime), getDay(endTime))
    }

    private fun initRecyclerView() {
        // The pager height is fixed at 270 dp, converted to pixels for the screen density.
        view!!.findViewById<MonthPager>(R.id.calendar_view).setViewHeight(
            Utils.dpi2px(
                context,
                270f
            )
        )
        view!!.findViewById<RecyclerView>(R.id.list).setHasFixedSize(true)
        mPlanManager = LinearLayoutManager(mContext)
        view!!.findViewById<RecyclerView>(R.id.list).layoutManager = mPlanManager
        mPlanAdapter = PlanAdapter(R.layout.item_maintain_plan2,mPlans)
        view!!.findViewById<RecyclerView>(R.id.list).adapter = mPlanAdapter
        mPlanAdapter.setOnItemClickListener { _, _, position ->
            val intent = Intent(mContext, PlanDetailActivity::class.java)
            intent.putExtra("maintenanceId", mPlanAdapter.getItem(position)!!.maintenanceId)
            startActivity(intent)
        }
    }

    private fun initCalendarView() {
        view!!.findViewById<TextView>(R.id.tv_maintain_plan_month).text = "${getYear()}年${getMonth()}月"
        // initListener must run first, because the listener is passed by value to the adapter
        // constructor below; in the reverse order the adapter would get null.
        initListener()
        val viewDay = CustomDayView(context, R.layout.custom_day)
        calendarAdapter = CalendarViewAdapter(
            context,
            onSelectDateListener,
            CalendarAttr.CalendarType.MONTH,
            CalendarAttr.WeekArrayType.Sunday,
            viewDay
        )
        // Any change of calendar type scrolls the plan list back to its top.
        calendarAdapter.setOnCalendarTypeChangedListener(object :
            CalendarViewAdapter.OnCalendarTypeChanged {
            override fun onCalendarTypeChanged(type: CalendarAttr.CalendarType) {
                view!!.findViewById<RecyclerView>(R.id.list).scrollToPosition(0)
            }
        })
        initMonthPager()
    }

    private fun initListener() {
        onSelectDateListener = object : OnSelectDateListener {
            override fun onSelectDate(date: CalendarDate) {
                // Every plan of another date is taken out, so the list shows the picked day's plans.
                val otherDayPlans = ArrayList<PlanBean>()
                // The clone leaves mPlans whole, so picking another day filters the full month
                // again and not the previous day's subset.
                val dayPlans  = mPlans.clone() as ArrayList<PlanBean>
                dayPlans.forEach {
                    // Matching is exact string equality, so date.toString() and maintenanceTime
                    // must use the same format.
                    if (date.toString() != it.maintenanceTime ) {
                        otherDayPlans.add(it)
                    }
                }
                dayPlans.removeAll(otherDayPlans)
                mPlanAdapter.setNewData(dayPlans)
                mPlanAdapter.notifyDataSetChanged()
            }

            override fun onSelectOtherMonth(offset: Int) {
                view!!.findViewById<MonthPager>(R.id.calendar_view).selectOtherMonth(offset)
            }
        }
    }

    private fun initMonthPager() {
        view!!.findViewById<MonthPager>(R.id.calendar_view).adapter = calendarAdapter
        view!!.findViewById<MonthPager>(R.id.calendar_view).currentItem = MonthPager.CURRENT_DAY_INDEX
        view!!.findViewById<MonthPager>(R.id.calendar_view).setPageTransformer(false, ViewPager.PageTransformer { page, position ->
                val alpha = sqrt(1 - abs(position))
                page.alpha = alpha
        })

        view!!.findViewById<MonthPager>(R.id.calendar_view).addOnPageChangeListener(object : MonthPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                mCurrentPage = position
                currentCalendars = calendarAdapter.pagers
                // With 3 calendars in pagers, page 1000 maps to index 1000 % 3 = 1.
                val d = currentCalendars[position % currentCalendars.size]
                val seedDate = d.seedDate
                view!!.findViewById<TextView>(R.id.tv_maintain_plan_month).text = "${seedDate.year}年${seedDate.month}月"
                // seedDate.month counts from 1 while Calendar months count from 0, so seed month 3
                // becomes index 2. getMaintData then spans that month from day 1 to day 31.
                val c = Calendar.getInstance().apply {
                    set(seedDate.year,seedDate.month-1,seedDate.day)
                }
                getMaintData(c)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    /**
     * 刷新月视图
     */
    private fun refreshMonthPager() {
        val today = CalendarDate()
        calendarAdapter.notifyDataChanged(today)
    }

    /**
     * Refills mPlans in place and gives the adapter the full list again, which undoes any day
     * filter from onSelectDate. It then rebuilds the calendar marks and redraws the current page
     * so the marks show.
     */
    override fun setMaintainPlanData(datePlanBeans: List<PlanBean>) {
        mPlans.clear()
        mPlans.addAll(datePlanBeans)
        mPlanAdapter.setNewData(mPlans)
        mPlanAdapter.notifyDataSetChanged()
        setMarkData()
        calendarAdapter.invalidateCurrentCalendar()
    }

    override fun setMaintainPlanDataFail() {
    }

    /**
     * Each date with at least one plan becomes one key, so several plans on the same date give a
     * single mark. Every mark has the value "0".
     */
    private fun setMarkData() {
        val markData: HashMap<String, String> = HashMap()
        mPlans.forEach {
            markData[it.maintenanceTime] = "0"
        }
        calendarAdapter.setMarkData(markData)
    }

    /**
     * Stays false until the first window focus gain has refreshed the month pager.
     */
    private var initiated = false

    /**
     * Returns true only when both calendar permissions are granted. Otherwise it asks for both
     * under request code 1 and returns false, and the answer arrives in
     * onRequestPermissionsResult.
     */
    private fun checkCalendar(): Boolean {
        val hasReadCalendarPermission =
            ContextCompat.checkSelfPermission(activity!!, Manifest.permission.READ_CALENDAR)

        if (hasReadCalendarPermission == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(activity!!, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
            return true
        }
        requestPermissions(
            arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR),
            1
        )
        return false
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty grantResults, as when the request is cancelled, contains no denial and so takes
        // the else branch.
        if (1 == requestCode) {
            if (grantResults.contains(PackageManager.PERMISSION_DENIED)) {
            } else {
                addCalendarEvent()
            }
        }
    }

    /**
     * Only runs checkCalendar and ignores its result; once both permissions are granted, that
     * check returns true without asking again.
     */
    private fun addCalendarEvent() {
        checkCalendar()
    }

}
