package com.pelrivo.sw.ui.view

/**
 * Told only when the new password has been set; failures are toasted by the http class.
 */
interface IConfirmAccountView {
    fun updatePasswordSuccess()
}
