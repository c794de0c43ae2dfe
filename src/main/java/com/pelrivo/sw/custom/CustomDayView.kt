package com.pelrivo.sw.custom

import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.TextView
import com.ldf.calendar.Utils
import com.ldf.calendar.component.State
import com.ldf.calendar.interf.IDayRenderer
import com.ldf.calendar.model.CalendarDate
import com.ldf.calendar.view.DayView
import com.pelrivo.sw.R

/**
 * Day cell of the maintenance-plan calendar: the day number, dimmed for days of the months
 * around, white on blue for the selected day and blue for today; a dot under the days that
 * have a plan.
 */
class CustomDayView(context: Context, layoutResource: Int) : DayView(context, layoutResource) {

    private val tvDayDate: TextView = findViewById(R.id.tv_day_date)
    private val vDayMark: View = findViewById(R.id.v_day_mark)

    /**
     * The same view draws every cell in turn, so each branch sets every property it touches.
     */
    override fun refreshContent() {
        val date = day.date
        tvDayDate.text = date.day.toString()
        when {
            day.state == State.SELECT -> {
                tvDayDate.setTextColor(Color.WHITE)
                tvDayDate.setBackgroundColor(ContextCompat.getColor(context, R.color.colorBlue))
            }
            day.state == State.PAST_MONTH || day.state == State.NEXT_MONTH -> {
                tvDayDate.setTextColor(Color.parseColor("#cccccc"))
                tvDayDate.setBackgroundColor(Color.TRANSPARENT)
            }
            date == CalendarDate() -> {
                tvDayDate.setTextColor(ContextCompat.getColor(context, R.color.colorBlue))
                tvDayDate.setBackgroundColor(Color.TRANSPARENT)
            }
            else -> {
                tvDayDate.setTextColor(Color.parseColor("#333333"))
                tvDayDate.setBackgroundColor(Color.TRANSPARENT)
            }
        }
        vDayMark.visibility = if (Utils.loadMarkData().containsKey(date.toString())) View.VISIBLE else View.INVISIBLE
    }

    override fun copy(): IDayRenderer = CustomDayView(context, layoutResource)
}
