/*
 * Callbacks handing a view a PersonnelBean list, or signalling failure.
 */
package com.pelrivo.sw.ui.view

import com.pelrivo.sw.bean.PersonnelBean

interface IPersonnelView {
    fun setPersonnelData(personnels: List<PersonnelBean>)
    fun setPersonnelDataFail()
}
