// Stand-in for the ldf calendar (com.ldf.calendar), written from the app's callers.
package com.ldf.calendar.component;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.ldf.calendar.Utils;
import com.ldf.calendar.interf.IDayRenderer;
import com.ldf.calendar.interf.OnSelectDateListener;
import com.ldf.calendar.model.CalendarDate;
import com.ldf.calendar.view.MCalendar;
import com.ldf.calendar.view.MonthPager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Pages of a {@link MonthPager}: the page at MonthPager.CURRENT_DAY_INDEX shows the seed date's
 * month (or week), each page after it the next one. Three {@link MCalendar} views, one per
 * page position modulo 3, serve the current page and its two neighbours. The selected day is
 * shared by all pages.
 */
public class CalendarViewAdapter extends PagerAdapter {

    private final ArrayList<MCalendar> calendars = new ArrayList<>();
    private final OnSelectDateListener onSelectDateListener;
    private final CalendarAttr.CalendarType calendarType;
    private final CalendarAttr.WeekArrayType weekArrayType;
    private OnCalendarTypeChanged onCalendarTypeChangedListener;
    private CalendarDate seedDate = new CalendarDate();
    private CalendarDate selectedDate = new CalendarDate();

    public CalendarViewAdapter(Context context, OnSelectDateListener onSelectDateListener,
                               CalendarAttr.CalendarType calendarType,
                               CalendarAttr.WeekArrayType weekArrayType, IDayRenderer dayView) {
        this.onSelectDateListener = onSelectDateListener;
        this.calendarType = calendarType;
        this.weekArrayType = weekArrayType;
        for (int i = 0; i < 3; i++) {
            calendars.add(new MCalendar(context, this, dayView.copy()));
        }
    }

    public interface OnCalendarTypeChanged {
        void onCalendarTypeChanged(CalendarAttr.CalendarType type);
    }

    public void setOnCalendarTypeChangedListener(OnCalendarTypeChanged listener) {
        onCalendarTypeChangedListener = listener;
    }

    public ArrayList<MCalendar> getPagers() {
        return calendars;
    }

    public CalendarAttr.CalendarType getCalendarType() {
        return calendarType;
    }

    public CalendarAttr.WeekArrayType getWeekArrayType() {
        return weekArrayType;
    }

    public CalendarDate getSelectedDate() {
        return selectedDate;
    }

    /** Selects a tapped day and tells the listener; offset is -1 or 1 for the adjacent months. */
    public void selectDate(CalendarDate date, int offset) {
        selectedDate = date;
        invalidateCurrentCalendar();
        if (onSelectDateListener != null) {
            onSelectDateListener.onSelectDate(date);
            if (offset != 0) {
                onSelectDateListener.onSelectOtherMonth(offset);
            }
        }
    }

    /** Shows date's month (or week) on the page at MonthPager.CURRENT_DAY_INDEX, and the rest after it. */
    public void notifyDataChanged(CalendarDate date) {
        seedDate = date;
        for (MCalendar calendar : calendars) {
            if (calendar.getPagePosition() >= 0) {
                calendar.setPage(calendar.getPagePosition(), getPageDate(calendar.getPagePosition()));
            }
        }
    }

    /** Redraws the pages, after the selection or the marks changed. */
    public void invalidateCurrentCalendar() {
        for (MCalendar calendar : calendars) {
            calendar.invalidate();
        }
    }

    /** The days to mark, keyed by CalendarDate.toString(). */
    public void setMarkData(HashMap<String, String> markData) {
        Utils.setMarkData(markData);
    }

    private CalendarDate getPageDate(int position) {
        int offset = position - MonthPager.CURRENT_DAY_INDEX;
        return calendarType == CalendarAttr.CalendarType.WEEK
                ? seedDate.modifyDay(7 * offset) : seedDate.modifyMonth(offset);
    }

    @Override
    public int getCount() {
        return MonthPager.CURRENT_DAY_INDEX * 2 + 1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        MCalendar calendar = calendars.get(position % calendars.size());
        // Moving back, the pager asks for the new page before it lets go of the page this view
        // showed on the other side.
        if (calendar.getParent() != null) {
            ((ViewGroup) calendar.getParent()).removeView(calendar);
        }
        calendar.setPage(position, getPageDate(position));
        container.addView(calendar);
        return calendar;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        MCalendar calendar = (MCalendar) object;
        if (calendar.getPagePosition() == position) {
            container.removeView(calendar);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
