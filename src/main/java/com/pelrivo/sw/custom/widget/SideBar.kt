/*
 * letters has 27 entries, and the bar splits its height into that many equal cells, both for
 * drawing and for mapping a touch to a cell. choose holds the touched cell index, or -1 when no
 * finger is down. onTouchEvent updates choose and onDraw colours that letter. Every touch event
 * ends with invalidate(), so the highlight follows the finger.
 */
package com.pelrivo.sw.custom.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

/**
 * Vertical A–Z letter bar ending in "#". Touching or sliding over it reports the letter under the
 * finger and shows it in the TextView given to setTextView, which is hidden again on release.
 */
class SideBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    interface OnTouchingLetterChangedListener {
        fun onTouchingLetterChanged(s: String)
    }

    private val letters = ('A'..'Z').map { it.toString() } + "#"
    private var listener: OnTouchingLetterChangedListener? = null
    private var textDialog: TextView? = null
    /**
     * -1 matches no index, so nothing is highlighted and the next touch always counts as a change.
     */
    private var choose = -1
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, resources.displayMetrics)
        textAlign = Paint.Align.CENTER
    }

    fun setTextView(textView: TextView) {
        textDialog = textView
    }

    fun setOnTouchingLetterChangedListener(listener: OnTouchingLetterChangedListener) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cellHeight = height.toFloat() / letters.size
        for (i in letters.indices) {
            paint.color = if (i == choose) Color.parseColor("#1676ff") else Color.parseColor("#666666")
            // Centres the text in cell i: ascent is negative, so subtracting half of descent +
            // ascent moves the baseline below the cell's middle by half the glyph height.
            canvas.drawText(letters[i], width / 2f, cellHeight * i + cellHeight / 2 - (paint.descent() + paint.ascent()) / 2, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                choose = -1
                textDialog?.visibility = View.INVISIBLE
            }
            else -> {
                // Example: on a 540-pixel bar each cell is 20 pixels tall, so y = 45 gives 45 /
                // 540 * 27 = 2.25, index 2, "C". coerceIn keeps a finger dragged above or below
                // the bar on the first or last letter.
                val index = (event.y / height * letters.size).toInt().coerceIn(0, letters.size - 1)
                // The listener and the TextView are updated only when the cell changes, not on
                // every move.
                if (index != choose) {
                    choose = index
                    listener?.onTouchingLetterChanged(letters[index])
                    textDialog?.text = letters[index]
                    textDialog?.visibility = View.VISIBLE
                }
            }
        }
        invalidate()
        // Returning true claims the gesture, so the later MOVE and UP events come here.
        return true
    }
}
