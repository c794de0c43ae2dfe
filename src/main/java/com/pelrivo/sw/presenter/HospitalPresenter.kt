/*
 * Passes a search keyword to HospitalHttp and hands IHospitalView either the HospitalBean list
 * given to setHospitalData or a failure signal.
 */
package com.pelrivo.sw.presenter

import android.content.Context

import com.pelrivo.sw.bean.HospitalBean
import com.pelrivo.sw.http.HospitalHttp
import com.pelrivo.sw.ui.view.IHospitalView

class HospitalPresenter(val iHospitalView: IHospitalView) {
    var hospitalHttp: HospitalHttp = HospitalHttp(this)

    fun getHospitalData(mContext: Context, keyWord: String) {
        hospitalHttp.getHospitalData(mContext, keyWord)
    }

    fun setHospitalData(hospitalBeans: List<HospitalBean>) {
        iHospitalView.setHospitalData(hospitalBeans)
    }

    fun setHospitalDataFail() {
        iHospitalView.setHospitalDataFail()
    }
}
