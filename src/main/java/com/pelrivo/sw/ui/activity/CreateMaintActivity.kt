/*
 * Collects the fields for a new maintenance plan and passes them to CreateMaintPresenter once
 * every required value is set. Choices the user makes become fields on the activity: cycle-unit
 * taps, the date dialogs, and transactor or device events from the default EventBus. The confirm
 * handler checks those fields in a fixed order and shows a toast for the first one missing. On
 * submit it disables the confirm button. The presenter re-enables it through createMaintSuccess or
 * createMaintFail, which is how the view gets the result.
 */
package com.pelrivo.sw.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.DatePicker
import android.widget.TimePicker
import com.pelrivo.sw.R
import com.pelrivo.sw.bean.PartBean
import com.pelrivo.sw.custom.CustomDialog
import com.pelrivo.sw.event.DeviceEvent
import com.pelrivo.sw.event.FinishActivityEvent
import com.pelrivo.sw.event.ParticipantEvent
import com.pelrivo.sw.event.RefreshNetworkEvent
import com.pelrivo.sw.event.TransactorEvent
import com.pelrivo.sw.ext.toast
import com.pelrivo.sw.presenter.CreateMaintPresenter
import com.pelrivo.sw.ui.view.ICreateMaintView
import com.pelrivo.sw.util.getHour
import com.pelrivo.sw.util.getMinute
import java.text.SimpleDateFormat
import kotlinx.android.synthetic.main.activity_create_maint.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CreateMaintActivity : BaseActivity(), ICreateMaintView {


    /**
     * Created in onCreate before any listener can fire, so every click handler can use it without
     * a null check.
     */
    lateinit var mCreateMaintPresenter: CreateMaintPresenter

    /**
     * A value of 0L means "not chosen yet", and the confirm handler relies on this sentinel. It is
     * set only by onTransactorEvent.
     */
    var transactorId: Long = 0L
    /**
     * Midnight of the picked day, in milliseconds from the epoch, parsed in the default time zone.
     * The value stays 0L until the plan-date dialog is confirmed.
     */
    var maintenanceTime: Long = 0L
    var maintenanceRemindTime: Long = 0L
    /**
     * Holds one of the three unit strings set by changeCycleUnitSelect. It stays empty until the
     * user taps a unit, and validation treats that empty value as missing.
     */
    var cycleUnit: String = ""
    /**
     * This field is not validated before submit, so it is sent as 0L when no DeviceEvent has
     * arrived.
     */
    var deviceId: Long = 0L

    /**
     * The personnels and itemChecked lists are read by index together. itemChecked must be at
     * least as long as personnels, or the confirm loop goes out of bounds.
     */
    var participantEvent = ParticipantEvent(ArrayList(), ArrayList())
    var mParts = ArrayList<PartBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mCreateMaintPresenter = CreateMaintPresenter(this)

        setContentView(R.layout.activity_create_maint)

        // Registration happens here and is undone in onDestroy. The subscriber methods therefore
        // receive events only during that span.
        EventBus.getDefault().register(this)

        toback.setOnClickListener {
            // Hides the keyboard before finishing so it does not stay on screen over the previous
            // activity.
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(et_create_maint_projectName.windowToken, 0)
            finish()
        }

        tv_confirm.setOnClickListener {

            val taskName = et_create_maint_projectName.text.toString()

            val participants = ArrayList<Long>()
            participantEvent.apply {
                for (i in personnels.indices) {
                    if (itemChecked[i]) {
                        participants.add(personnels[i].userId)
                    }
                }
            }

            val parts = ArrayList<PartBean>()
            mParts.apply {
                for (i in indices) {
                    if (get(i).devicePartNum != 0) {
                        parts.add(get(i))
                    }
                }
            }

            // Only the first failing check shows a toast, in this order: name, transactor, plan
            // date, remind date, cycle unit, then maintenance count. Nothing is sent until all of
            // them pass.
            if (taskName.isEmpty()) {
                toast("计划名不可为空")
            } else if (transactorId == 0L) {
                toast("负责人不能为空")
            } else if (maintenanceTime == 0L) {
                toast("请选择计划时间")
            } else if (maintenanceRemindTime == 0L) {
                toast("请选择提醒时间")
            } else if (cycleUnit.isEmpty()) {
                toast("请选择维养周期")
            } else if (et_create_maint_maintenanceTimes.text.isEmpty()) {
                toast("维养次数不能为空")
            } else {
                mCreateMaintPresenter.createMaint(
                    mContext,
                    taskName,
                    transactorId,
                    maintenanceTime,
                    maintenanceRemindTime,
                    cycleUnit,
                    deviceId,
                    et_create_maint_maintenanceTimes.text.toString(),
                    et_create_maint_detail.text.toString()
                )
                // Blocks repeated taps while the request is in flight. createMaintSuccess and
                // createMaintFail are the only places that make the button clickable again.
                tv_confirm.isClickable = false
            }
        }

        rl_create_maint_transactorId.setOnClickListener {
            startActivity(
                Intent(
                    mContext,
                    SelectTransactorActivity::class.java
                )
            )
        }

        rl_create_maint_maintenanceTime.setOnClickListener {
            openPlanTimeDialog()
        }

        rl_create_maint_maintenanceRemindTime.setOnClickListener {
            openRemindTimeDialog()
        }

        // Each of the three unit views passes its own string. changeCycleUnitSelect keys both its
        // highlight and the stored value on that string.
        tv_create_maint_cycleUnit_year.setOnClickListener {
            changeCycleUnitSelect("年")
        }

        tv_create_maint_cycleUnit_month.setOnClickListener {
            changeCycleUnitSelect("月")
        }

        tv_create_maint_cycleUnit_week.setOnClickListener {
            changeCycleUnitSelect("周")
        }

        rl_create_maint_deviceId.setOnClickListener {
            startActivity(
                Intent(
                    mContext,
                    SelectDeviceActivity::class.java
                )
            )
        }

    }

    /**
     * Works as a single-choice toggle. It first resets all three views to grey text on a white
     * background, then paints the matching one blue. For example, tapping the month view while
     * year is selected greys out year, turns month blue and stores "月".
     */
    private fun changeCycleUnitSelect(s: String) {
        // Tapping the already selected unit does nothing, so once a unit is chosen it can change
        // but never go back to empty.
        if (!TextUtils.equals(cycleUnit, s)) {
            tv_create_maint_cycleUnit_year.setTextColor(
                ContextCompat.getColor(
                    mContext,
                    R.color.colorGrey6
                )
            )
            tv_create_maint_cycleUnit_month.setTextColor(
                ContextCompat.getColor(
                    mContext,
                    R.color.colorGrey6
                )
            )
            tv_create_maint_cycleUnit_week.setTextColor(
                ContextCompat.getColor(
                    mContext,
                    R.color.colorGrey6
                )
            )

            tv_create_maint_cycleUnit_year.setBackgroundResource(R.drawable.discern_rectangle_white)
            tv_create_maint_cycleUnit_month.setBackgroundResource(R.drawable.discern_rectangle_white)
            tv_create_maint_cycleUnit_week.setBackgroundResource(R.drawable.discern_rectangle_white)

            // Any string other than the three cases leaves every view grey, yet it is still stored
            // in cycleUnit.
            when (s) {
                "月" -> {
                    tv_create_maint_cycleUnit_month.setTextColor(
                        ContextCompat.getColor(
                            mContext,
                            R.color.colorBlue
                        )
                    )
                    tv_create_maint_cycleUnit_month.setBackgroundResource(R.drawable.discern_rectangle_blue)
                }
                "周" -> {
                    tv_create_maint_cycleUnit_week.setTextColor(
                        ContextCompat.getColor(
                            mContext,
                            R.color.colorBlue
                        )
                    )
                    tv_create_maint_cycleUnit_week.setBackgroundResource(R.drawable.discern_rectangle_blue)
                }
                "年" -> {
                    tv_create_maint_cycleUnit_year.setTextColor(
                        ContextCompat.getColor(
                            mContext,
                            R.color.colorBlue
                        )
                    )
                    tv_create_maint_cycleUnit_year.setBackgroundResource(R.drawable.discern_rectangle_blue)
                }
            }

            cycleUnit = s

        }
    }

    /**
     * The time picker is hidden and its hour and minute values never reach the result. Only the
     * chosen calendar day is stored, at midnight.
     */
    private fun openPlanTimeDialog() {
        var hour = getHour()
        var minute = getMinute()

        val builder = CustomDialog.Builder(mContext)
        val dialogView = View.inflate(mContext, R.layout.layout_create_time_dialog, null)
        val datePicker = dialogView.findViewById<DatePicker>(R.id.date_picker)
        val timePicker = dialogView.findViewById<TimePicker>(R.id.time_picker)
        timePicker.visibility = View.GONE
        timePicker.setIs24HourView(true)

        timePicker.setOnTimeChangedListener { _, i, i1 ->
            hour = i
            minute = i1
        }

        builder.setContentView(dialogView)
        builder.setPositiveButton(
            "取消"
        ) { dialog, _ -> dialog.dismiss() }

        builder.setNegativeButton(
            "确定"
        ) { dialog, _ ->
            val sdf = SimpleDateFormat("yyyy年MM月dd日")
            // DatePicker months are zero-based, so a picker month of 0 is written as 1. The string
            // is built in the same pattern as sdf so that it parses back.
            val date =
                "${datePicker.year}年${datePicker.month + 1}月${datePicker.dayOfMonth}日"

            // Parsing the displayed text keeps the stored millis and the label in step. Both
            // reflect the same day with no time part.
            maintenanceTime = sdf.parse(date).time

            tv_create_maint_maintenanceTime.text = date

            dialog.dismiss()
        }

        builder.create().show()
    }

    /**
     * Works the same way as openPlanTimeDialog but writes to maintenanceRemindTime and its label
     * instead. Neither dialog checks the remind date against the plan date.
     */
    private fun openRemindTimeDialog() {
        var hour = getHour()
        var minute = getMinute()

        val builder = CustomDialog.Builder(mContext)
        val dialogView = View.inflate(mContext, R.layout.layout_create_time_dialog, null)
        val datePicker = dialogView.findViewById<DatePicker>(R.id.date_picker)
        val timePicker = dialogView.findViewById<TimePicker>(R.id.time_picker)
        timePicker.visibility = View.GONE
        timePicker.setIs24HourView(true)

        timePicker.setOnTimeChangedListener { _, i, i1 ->
            hour = i
            minute = i1
        }

        builder.setContentView(dialogView)
        builder.setPositiveButton(
            "取消"
        ) { dialog, _ -> dialog.dismiss() }

        builder.setNegativeButton(
            "确定"
        ) { dialog, _ ->
            val sdf = SimpleDateFormat("yyyy年MM月dd日")
            val date =
                "${datePicker.year}年${datePicker.month + 1}月${datePicker.dayOfMonth}日"

            maintenanceRemindTime = sdf.parse(date).time
            tv_create_maint_maintenanceRemindTime.text = date

            dialog.dismiss()
        }

        builder.create().show()
    }

    /**
     * Called by the presenter after a successful create. It posts a refresh event and a finish
     * event for other subscribers, then closes this screen.
     */
    override fun createMaintSuccess() {
        EventBus.getDefault().post(RefreshNetworkEvent())
        EventBus.getDefault().post(FinishActivityEvent())
        // Restored before finish so the button is never left disabled, whichever path ends the
        // request.
        tv_confirm.isClickable = true
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(et_create_maint_projectName.windowToken, 0)
        finish()
    }

    /**
     * Only the button is re-enabled. The entered values stay as they are, so the user can retry
     * straight away.
     */
    override fun createMaintFail() {
        tv_confirm.isClickable = true
    }

    /**
     * ThreadMode.MAIN delivers the event on the UI thread, which makes it safe to write to the
     * label even when the event is posted from another thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTransactorEvent(event: TransactorEvent) {
        transactorId = event.personnel.userId
        // Keeps the user id for submission and shows the real name. A later event overwrites both
        // values.
        tv_create_maint_transactorId.text = SpannableStringBuilder(event.personnel.realname)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceEvent(event: DeviceEvent) {
        // Sets the id sent to the presenter. A later DeviceEvent replaces the previous choice.
        deviceId = event.device.deviceId
        tv_create_maint_deviceId.text = SpannableStringBuilder(event.device.deviceName)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onCreate. Without it the bus would keep a reference to
        // this destroyed activity and go on calling its subscribers.
        EventBus.getDefault().unregister(this)
    }

}
