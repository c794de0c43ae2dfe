/*
 * GridView subclass whose performClick override only forwards to the superclass, so click
 * behaviour stays unchanged.
 */
package com.pelrivo.sw.custom

import android.content.Context
import android.util.AttributeSet
import android.widget.GridView

class MGridView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : GridView(context, attrs, defStyleAttr) {

    override fun performClick(): Boolean {
        return super.performClick()
    }
}
