/*
 * Callbacks delivering a TroubleBean list with a total count, or failure.
 */
package com.pelrivo.sw.ui.view

import com.pelrivo.sw.bean.TroubleBean

interface ITroubleView {
    fun setTroubleData(troubleBeans: List<TroubleBean>,total:Int)
    fun setTroubleDataFail()
}
