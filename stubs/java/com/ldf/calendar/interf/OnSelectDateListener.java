// Stand-in for the ldf calendar (com.ldf.calendar), written from the app's callers.
package com.ldf.calendar.interf;

import com.ldf.calendar.model.CalendarDate;

/** Told of the day the user taps. */
public interface OnSelectDateListener {

    void onSelectDate(CalendarDate date);

    /** The tapped day lies in the month before (-1) or after (1) the page's month. */
    void onSelectOtherMonth(int offset);
}
