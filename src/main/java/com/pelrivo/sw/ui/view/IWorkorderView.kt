/*
 * Callbacks delivering a WorkorderBean list with a total count, or failure.
 */
package com.pelrivo.sw.ui.view

import com.pelrivo.sw.bean.WorkorderBean

interface IWorkorderView {
    fun setWorkorderData(workorderBeans: List<WorkorderBean>,total:Int)
    fun setWorkorderDataFail()
}
