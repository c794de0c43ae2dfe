/*
 * Callbacks telling a view whether creating a maintenance entry worked.
 */
package com.pelrivo.sw.ui.view

interface ICreateMaintView {
    fun createMaintSuccess()
    fun createMaintFail()
}
