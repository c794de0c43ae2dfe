/*
 * Callbacks delivering a single TroubleDetailBean to a view, or signalling failure.
 */
package com.pelrivo.sw.ui.view

import com.pelrivo.sw.bean.TroubleDetailBean

interface ITroubleDetailView {
    fun setTroubleDetailData(troubleDetailBean: TroubleDetailBean)
    fun setTroubleDetailDataFail()
}
