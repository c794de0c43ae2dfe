// Stand-in for the ldf calendar (com.ldf.calendar), written from the app's callers.
package com.ldf.calendar;

import android.content.Context;

import java.util.HashMap;

/** Unit conversion, and the marked days every calendar page draws apart. */
public final class Utils {

    private static HashMap<String, String> sMarkData = new HashMap<>();

    private Utils() {
    }

    public static int dpi2px(Context context, float dpi) {
        return (int) (dpi * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Marks keyed by date in CalendarDate's yyyy-MM-dd form. */
    public static HashMap<String, String> loadMarkData() {
        return sMarkData;
    }

    public static void setMarkData(HashMap<String, String> markData) {
        sMarkData = markData == null ? new HashMap<String, String>() : markData;
    }
}
