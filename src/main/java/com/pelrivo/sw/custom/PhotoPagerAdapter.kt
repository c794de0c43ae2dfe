/*
 * Pages through image URLs: each position gets a PhotoFragment built from the URL at that index,
 * and the count tracks the list size.
 */
package com.pelrivo.sw.custom

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.pelrivo.sw.ui.fragment.PhotoFragment

class PhotoPagerAdapter(fm: FragmentManager, private val urlList: ArrayList<String>) :
    FragmentPagerAdapter(fm) {


    override fun getItem(position: Int): Fragment {
        return PhotoFragment.newInstance(urlList[position])
    }

    override fun getCount(): Int {
        return urlList.size
    }
}
