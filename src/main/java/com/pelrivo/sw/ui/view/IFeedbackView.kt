/*
 * Callbacks telling a view whether submitting feedback succeeded or failed.
 */
package com.pelrivo.sw.ui.view

interface IFeedbackView {
    fun feedbackSuccess()
    fun feedbackFail()
}
