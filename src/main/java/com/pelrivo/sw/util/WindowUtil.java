/*
 * Both public getters read fresh DisplayMetrics from the WindowManager's default display on every
 * call; nothing is cached.
 */
package com.pelrivo.sw.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕宽高（像素）
 */
public class WindowUtil {

    public static int getWindowWidth ( Context context ) {
        return getDisplayMetrics (context).widthPixels;
    }

    public static int getWindowHeight ( Context context ) {
        return getDisplayMetrics (context).heightPixels;
    }

    private static DisplayMetrics getDisplayMetrics ( Context context ) {
        DisplayMetrics metrics = new DisplayMetrics ();
        WindowManager wm = (WindowManager) context.getSystemService (Context.WINDOW_SERVICE);
        // getMetrics may leave out system decor such as the navigation bar, so the height can be
        // less than the physical screen.
        wm.getDefaultDisplay ().getMetrics (metrics);
        return metrics;
    }
}
