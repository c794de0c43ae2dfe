/*
 * One static method hides the soft keyboard by passing a window token to InputMethodManager.
 */
package com.pelrivo.sw.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘
 */
public class KeyBoard {

    /**
     * 收起当前页面的软键盘
     */
    public static void closeSoftKeyboard ( Activity activity ) {
        View view = activity.getCurrentFocus ();
        if (view == null) {
            // With no focused view, the decor view still gives this window's token, so the hide
            // request targets the right window.
            view = activity.getWindow ().getDecorView ();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService (Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow (view.getWindowToken () , 0);
    }
}
