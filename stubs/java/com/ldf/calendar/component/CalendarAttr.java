// Stand-in for the ldf calendar (com.ldf.calendar), written from the app's callers.
package com.ldf.calendar.component;

/** The settings a calendar is built with. */
public class CalendarAttr {

    /** A page shows a whole month, or only one week. */
    public enum CalendarType {
        WEEK, MONTH
    }

    /** The day the weeks start on. */
    public enum WeekArrayType {
        Sunday, Monday
    }
}
