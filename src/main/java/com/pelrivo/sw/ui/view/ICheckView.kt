/*
 * Callbacks through which a view learns a check succeeded or failed.
 */
package com.pelrivo.sw.ui.view

interface ICheckView {
    fun checkSuccess()
    fun checkFail()
}
