/*
 * Sends a personnel request for a given type to PersonnelHttp and passes the returned list, or a
 * failure, on to the view. The helper is built with this presenter, so it can call both set
 * methods.
 */
package com.pelrivo.sw.presenter

import android.content.Context

import com.pelrivo.sw.bean.PersonnelBean
import com.pelrivo.sw.http.PersonnelHttp
import com.pelrivo.sw.ui.view.IPersonnelView

class PersonnelPresenter(val iPersonnelView: IPersonnelView) {

    var personnelHttp =
        PersonnelHttp(this)

    fun getPersonnelData(mContext: Context, personnelType: Int) {
        personnelHttp.getPersonnelData(mContext, personnelType)
    }

    fun setPersonnelData(personnelBeans: List<PersonnelBean>) {
        iPersonnelView.setPersonnelData(personnelBeans)
    }

    fun setPersonnelDataFail() {
        iPersonnelView.setPersonnelDataFail()
    }
}
