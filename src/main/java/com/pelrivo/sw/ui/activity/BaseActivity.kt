/*
 * Base activity that stores itself as mContext and hides the soft keyboard when a touch starts
 * outside the focused EditText. The check runs on each ACTION_DOWN before normal dispatch, so the
 * touched view still receives the event.
 */
package com.pelrivo.sw.ui.activity

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

abstract class BaseActivity : AppCompatActivity() {

    lateinit var mContext:Context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mContext = this
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            //获得当前页面获得焦点的View
            val v = getCurrentFocus()
            if (v != null && isShouldHideInput(v, ev)) {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0)//此行就是来销毁当前软键盘的
            }
            return super.dispatchTouchEvent(ev)
        }

        // Other events go to the window's views first and fall back to the activity's onTouchEvent
        // when no view consumed them.
        if (window.superDispatchTouchEvent(ev)) {
            return true
        }
        return onTouchEvent(ev)
    }

    /**
     * 判断触摸位置是否在当前获得焦点的EditText之外
     */
    private fun isShouldHideInput(view: View?, ev: MotionEvent?): Boolean {
        // Only a focused EditText can trigger hiding. Example: a field at window position (40,
        // 200) sized 300×80 covers x 40–340 and y 200–280, so a touch at (100, 250) returns false
        // and the keyboard stays.
        if (view is EditText) {
            var leftTop =  IntArray(2)
            //获取输入框当前的location位置
            view.getLocationInWindow(leftTop)
            val left = leftTop.get(0)
            val top = leftTop.get(1)
            val bottom = top + view.getHeight()
            val right = left + view.getWidth()
            val rect = Rect(left, top, right, bottom)
            // 触摸位置在EditText内时不收回软键盘
            return !rect.contains(ev!!.x.toInt(), ev.y.toInt())
        }
        return false
    }
}
