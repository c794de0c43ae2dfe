/*
 * Callbacks delivering a PTSBean list with a total count, or failure.
 */
package com.pelrivo.sw.ui.view

import com.pelrivo.sw.bean.PTSBean

interface IPTSView {
    fun setPTSData(ptsBeans: List<PTSBean>, total: Int)
    fun setPTSDataFail()
}
