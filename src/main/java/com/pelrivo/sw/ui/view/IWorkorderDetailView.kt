/*
 * Callbacks delivering one WorkorderDetailBean to a view, or signalling failure.
 */
package com.pelrivo.sw.ui.view

import com.pelrivo.sw.bean.WorkorderDetailBean

interface IWorkorderDetailView {
    fun setWorkorderDetailData(workorderDetailBean: WorkorderDetailBean)
    fun setWorkorderDetailDataFail()
}
