/*
 * Keeps the attach-time Context and host FragmentActivity in fields for subclasses.
 */
package com.pelrivo.sw.ui.fragment

import android.app.Activity
import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity

abstract class BaseFragment : Fragment() {

    lateinit var mContext: Context
    /**
     * Cast on attach, so a host that is not a FragmentActivity throws there; set back to null on
     * detach.
     */
    var mActivity: FragmentActivity? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        mActivity = activity as FragmentActivity
    }

    override fun onDetach() {
        super.onDetach()
        mActivity = null
    }
}
