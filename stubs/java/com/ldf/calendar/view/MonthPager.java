// Stand-in for the ldf calendar (com.ldf.calendar), written from the app's callers.
package com.ldf.calendar.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.ldf.calendar.component.CalendarViewAdapter;

/**
 * The pager of calendar pages; CURRENT_DAY_INDEX is the page of the seed date, with months
 * before it on the left and after it on the right.
 */
public class MonthPager extends ViewPager {

    public static final int CURRENT_DAY_INDEX = 1000;

    private int viewHeight;

    public MonthPager(Context context) {
        super(context);
    }

    public MonthPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The height of the pages, six week rows in a month. */
    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (viewHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** Moves to the month before (-1) or after (1) the current page. */
    public void selectOtherMonth(int offset) {
        setCurrentItem(getCurrentItem() + offset);
    }

    /** How far the pager can move up before the selected day's week reaches the top. */
    public int getTopMovableDistance() {
        CalendarViewAdapter adapter = (CalendarViewAdapter) getAdapter();
        if (adapter == null) {
            return 0;
        }
        MCalendar current = adapter.getPagers().get(getCurrentItem() % adapter.getPagers().size());
        return current.getSelectedRowIndex() * viewHeight / 6;
    }

    /** Page events of a MonthPager. */
    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }
}
