/*
 * Callbacks handing a view a PartBean list, or signalling a failure.
 */
package com.pelrivo.sw.ui.view

import com.pelrivo.sw.bean.PartBean

interface IPartView {
    fun setPartData(parts: List<PartBean>)
    fun setPartDataFail()
}
