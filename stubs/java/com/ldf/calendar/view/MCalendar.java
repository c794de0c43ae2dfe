// Stand-in for the ldf calendar (com.ldf.calendar), written from the app's callers.
package com.ldf.calendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.ldf.calendar.component.CalendarAttr;
import com.ldf.calendar.component.CalendarViewAdapter;
import com.ldf.calendar.component.State;
import com.ldf.calendar.interf.IDayRenderer;
import com.ldf.calendar.model.CalendarDate;
import com.ldf.calendar.model.Day;

/**
 * One calendar page: the month of its seed date in a grid of 6 weeks by 7 days (or only the
 * seed date's week), each day drawn by the renderer. A tapped day is selected through the
 * adapter.
 */
public class MCalendar extends View {

    private final CalendarViewAdapter adapter;
    private final IDayRenderer renderer;
    private final int touchSlop;
    private CalendarDate seedDate = new CalendarDate();
    private int pagePosition = -1;
    private float downX;
    private float downY;

    public MCalendar(Context context, CalendarViewAdapter adapter, IDayRenderer renderer) {
        super(context);
        this.adapter = adapter;
        this.renderer = renderer;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Shows the month (or week) of seedDate as the pager's page at position. */
    public void setPage(int position, CalendarDate seedDate) {
        pagePosition = position;
        this.seedDate = seedDate;
        invalidate();
    }

    public int getPagePosition() {
        return pagePosition;
    }

    public CalendarDate getSeedDate() {
        return seedDate;
    }

    private int getRowCount() {
        return adapter.getCalendarType() == CalendarAttr.CalendarType.WEEK ? 1 : 6;
    }

    /** The day in the grid's top left cell. */
    private CalendarDate getFirstShownDate() {
        CalendarDate start = adapter.getCalendarType() == CalendarAttr.CalendarType.WEEK
                ? seedDate : new CalendarDate(seedDate.getYear(), seedDate.getMonth(), 1);
        int firstDayOfWeek = adapter.getWeekArrayType() == CalendarAttr.WeekArrayType.Monday ? 2 : 1;
        return start.modifyDay(-((start.getDayOfWeek() - firstDayOfWeek + 7) % 7));
    }

    private Day getDay(CalendarDate firstShown, int row, int col) {
        CalendarDate date = firstShown.modifyDay(row * 7 + col);
        State state;
        if (date.monthIndex() < seedDate.monthIndex()) {
            state = State.PAST_MONTH;
        } else if (date.monthIndex() > seedDate.monthIndex()) {
            state = State.NEXT_MONTH;
        } else {
            state = date.equals(adapter.getSelectedDate()) ? State.SELECT : State.CURRENT_MONTH;
        }
        return new Day(state, date, row, col);
    }

    /** The grid row of the selected day if this page shows its month, else of the seed date. */
    public int getSelectedRowIndex() {
        CalendarDate selected = adapter.getSelectedDate();
        CalendarDate date = selected.monthIndex() == seedDate.monthIndex() ? selected : seedDate;
        CalendarDate firstShown = getFirstShownDate();
        for (int row = 0; row < getRowCount(); row++) {
            for (int col = 0; col < 7; col++) {
                if (firstShown.modifyDay(row * 7 + col).equals(date)) {
                    return row;
                }
            }
        }
        return 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int cellWidth = getWidth() / 7;
        int cellHeight = getHeight() / getRowCount();
        CalendarDate firstShown = getFirstShownDate();
        for (int row = 0; row < getRowCount(); row++) {
            for (int col = 0; col < 7; col++) {
                renderer.drawDay(canvas, getDay(firstShown, row, col), cellWidth, cellHeight);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP
                && Math.abs(event.getX() - downX) < touchSlop
                && Math.abs(event.getY() - downY) < touchSlop) {
            int col = Math.min((int) (event.getX() * 7 / getWidth()), 6);
            int row = Math.min((int) (event.getY() * getRowCount() / getHeight()), getRowCount() - 1);
            Day day = getDay(getFirstShownDate(), row, col);
            int offset = day.getState() == State.PAST_MONTH ? -1
                    : day.getState() == State.NEXT_MONTH ? 1 : 0;
            adapter.selectDate(day.getDate(), offset);
        }
        return true;
    }
}
