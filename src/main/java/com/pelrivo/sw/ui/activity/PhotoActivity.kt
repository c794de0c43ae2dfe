/*
 * Shows a swipeable pager of images whose URLs arrive in the launching intent, starting at the
 * index the caller chose. initParam must run before initView, because both the pager adapter and
 * the page counter read urlList.
 */
package com.pelrivo.sw.ui.activity

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity

import com.pelrivo.sw.R
import com.pelrivo.sw.custom.PhotoPagerAdapter
import kotlinx.android.synthetic.main.activity_photo.*

class PhotoActivity : AppCompatActivity() {

    private lateinit var urlList: ArrayList<String>
    var position = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo)
        initParam()
        initView()
    }

    private fun initView() {
        val viewPagerAdapter = PhotoPagerAdapter(supportFragmentManager, urlList)
        viewPager.adapter = viewPagerAdapter
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Shows the 1-based index over the total. For example, index 2 of five URLs shows
                // 3/5.
                tvNum.text = "${position + 1}/${urlList.size}"
            }
            override fun onPageSelected(position: Int) {}
            override fun onPageScrollStateChanged(state: Int) {}
        })
        // Opens on the page chosen by the launcher, or on 0 when the intent has no position extra.
        viewPager.currentItem = position
    }

    private fun initParam() {
        val urlArray = intent.getStringArrayListExtra("url")
        urlList = arrayListOf()
        // Copies the URLs into the activity's own list.
        urlList.addAll(urlArray)
        position = intent.getIntExtra("position", 0)
    }
}
