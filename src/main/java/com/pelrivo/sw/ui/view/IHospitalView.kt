/*
 * Callbacks handing a view a HospitalBean list, or signalling failure.
 */
package com.pelrivo.sw.ui.view

import com.pelrivo.sw.bean.HospitalBean

interface IHospitalView {
    fun setHospitalData(hospitalBeans: List<HospitalBean>)
    fun setHospitalDataFail()
}
