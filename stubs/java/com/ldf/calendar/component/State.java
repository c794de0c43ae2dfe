// Stand-in for the ldf calendar (com.ldf.calendar), written from the app's callers.
package com.ldf.calendar.component;

/** How a day on a page relates to the month the page shows. */
public enum State {
    CURRENT_MONTH, PAST_MONTH, NEXT_MONTH, SELECT
}
