/*
 * Callbacks telling a view whether creating a work order worked.
 */
package com.pelrivo.sw.ui.view

interface ICreateWorkorderView {
    fun createWorkorderSuccess()
    fun createWorkorderFail()
}
