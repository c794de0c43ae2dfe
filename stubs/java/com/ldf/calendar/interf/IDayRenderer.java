// Stand-in for the ldf calendar (com.ldf.calendar), written from the app's callers.
package com.ldf.calendar.interf;

import android.graphics.Canvas;

import com.ldf.calendar.model.Day;

/** Draws the day cells of a calendar page. */
public interface IDayRenderer {

    /** Brings the cell's content up to date with the day being drawn. */
    void refreshContent();

    /** Draws one day in its cell, at the day's row and column. */
    void drawDay(Canvas canvas, Day day, int cellWidth, int cellHeight);

    /** A renderer of the same kind, for another page. */
    IDayRenderer copy();
}
