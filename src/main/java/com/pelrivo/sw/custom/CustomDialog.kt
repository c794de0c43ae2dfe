/*
 * Builds a Dialog with no title whose window holds a white vertical LinearLayout: the optional
 * content view on top, then a centred row of buttons. Builder only collects the content view and
 * each button's text and listener. create() assembles the views at that moment, so setters called
 * afterwards do not change a dialog already built. A button whose text was never set is left out.
 */
package com.pelrivo.sw.custom

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout

/**
 * A dialog showing a content view above a row of two buttons, positive on the left and negative on
 * the right. Each button calls its listener with the dialog; the listener decides whether to close.
 */
class CustomDialog(context: Context) : Dialog(context) {

    /**
     * Each setter returns this for chaining; calling one twice keeps only the last text and
     * listener.
     */
    class Builder(private val context: Context) {
        private var contentView: View? = null
        private var positiveText: String? = null
        private var negativeText: String? = null
        private var positiveListener: DialogInterface.OnClickListener? = null
        private var negativeListener: DialogInterface.OnClickListener? = null

        fun setContentView(view: View): Builder {
            contentView = view
            return this
        }

        fun setPositiveButton(text: String, listener: DialogInterface.OnClickListener): Builder {
            positiveText = text
            positiveListener = listener
            return this
        }

        fun setNegativeButton(text: String, listener: DialogInterface.OnClickListener): Builder {
            negativeText = text
            negativeListener = listener
            return this
        }

        fun create(): CustomDialog {
            val dialog = CustomDialog(context)
            // Must run before dialog.setContentView, which comes last in create(); Android rejects
            // a window feature request made after content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            val root = LinearLayout(context)
            root.orientation = LinearLayout.VERTICAL
            root.setBackgroundColor(Color.WHITE)
            // Without a content view the dialog shows only the button row.
            contentView?.let { root.addView(it) }
            val buttons = LinearLayout(context)
            buttons.gravity = Gravity.CENTER
            addButton(buttons, dialog, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE)
            addButton(buttons, dialog, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE)
            root.addView(buttons)
            dialog.setContentView(root)
            return dialog
        }

        private fun addButton(parent: LinearLayout, dialog: CustomDialog, text: String?,
                              listener: DialogInterface.OnClickListener?, which: Int) {
            if (text == null) return
            val button = Button(context)
            button.text = text
            // which is BUTTON_POSITIVE or BUTTON_NEGATIVE, so one listener can serve both buttons
            // and tell them apart.
            button.setOnClickListener { listener?.onClick(dialog, which) }
            // Width 0 with weight 1 splits the row equally among the buttons added: two buttons
            // get half each, and a lone button fills the row.
            parent.addView(button, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }
    }
}
