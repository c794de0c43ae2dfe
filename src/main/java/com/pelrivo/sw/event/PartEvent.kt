/*
 * Event object carrying a list of PartBean values as payload.
 */
package com.pelrivo.sw.event

import com.pelrivo.sw.bean.PartBean

data class PartEvent(
    val parts: ArrayList<PartBean>
)
