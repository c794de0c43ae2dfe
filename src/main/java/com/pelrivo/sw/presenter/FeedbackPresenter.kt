/*
 * Submits feedback for a work order, with its handling text and photo strings, through
 * FeedbackHttp and forwards success or failure to IFeedbackView. Unlike CheckPresenter, it sends
 * no process status.
 */
package com.pelrivo.sw.presenter

import android.content.Context

import com.pelrivo.sw.http.FeedbackHttp
import com.pelrivo.sw.ui.view.IFeedbackView

import java.util.ArrayList

class FeedbackPresenter(val iFeedbackView: IFeedbackView) {
    var feedbackHttp: FeedbackHttp = FeedbackHttp(this)

    fun feedback(mContext: Context, workorderId: Long, handleContent: String, photos: ArrayList<String>) {
        feedbackHttp.feedback(mContext, workorderId, handleContent, photos)
    }

    fun feedbackSuccess() {
        iFeedbackView.feedbackSuccess()
    }

    fun feedbackFail() {
        iFeedbackView.feedbackFail()
    }
}
