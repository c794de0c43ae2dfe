// Stand-in for the ldf calendar (com.ldf.calendar), written from the app's callers.
package com.ldf.calendar.model;

import java.util.Calendar;
import java.util.Locale;

/** A calendar day; month runs from 1 to 12. */
public class CalendarDate {

    private final int year;
    private final int month;
    private final int day;

    /** Today. */
    public CalendarDate() {
        this(Calendar.getInstance());
    }

    public CalendarDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    private CalendarDate(Calendar calendar) {
        this(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    /** The same day offset months on, or the month's last day when it is shorter. */
    public CalendarDate modifyMonth(int offset) {
        Calendar calendar = toCalendar(1);
        calendar.add(Calendar.MONTH, offset);
        calendar.set(Calendar.DAY_OF_MONTH,
                Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return new CalendarDate(calendar);
    }

    public CalendarDate modifyDay(int offset) {
        Calendar calendar = toCalendar(day);
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return new CalendarDate(calendar);
    }

    /** Calendar.SUNDAY (1) to Calendar.SATURDAY (7). */
    public int getDayOfWeek() {
        return toCalendar(day).get(Calendar.DAY_OF_WEEK);
    }

    private Calendar toCalendar(int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, dayOfMonth);
        return calendar;
    }

    /** Months since year 0, to compare months. */
    public int monthIndex() {
        return year * 12 + month - 1;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof CalendarDate)) {
            return false;
        }
        CalendarDate date = (CalendarDate) other;
        return year == date.year && month == date.month && day == date.day;
    }

    @Override
    public int hashCode() {
        return (year * 12 + month) * 31 + day;
    }

    /** yyyy-MM-dd, the form the app's plan dates and marks use. */
    @Override
    public String toString() {
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }
}
