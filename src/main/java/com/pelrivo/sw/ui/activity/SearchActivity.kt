/*
 * Search screen with swipeable tabs. A ViewPager holds one SearchItemFragment per entry of
 * SEARCHDATALIST, and a MagicIndicator strip takes its titles from SEARCHCHANNELS. ViewPagerHelper
 * links the two, so swiping moves the indicator and tapping a title moves the pager. The pager
 * count comes from SEARCHDATALIST, the tab count from SEARCHCHANNELS, and each page's status from
 * SEARCHCHANNELSINDEX at the same position, so these lists must line up index by index.
 */
package com.pelrivo.sw.ui.activity

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.view.View
import android.view.inputmethod.InputMethodManager

import com.pelrivo.sw.R
import com.pelrivo.sw.constant.SEARCHCHANNELS
import com.pelrivo.sw.constant.SEARCHCHANNELSINDEX
import com.pelrivo.sw.constant.SEARCHDATALIST
import com.pelrivo.sw.ui.fragment.SearchItemFragment
import com.pelrivo.sw.util.DisplayUtil
import com.pelrivo.sw.util.WindowUtil

import kotlinx.android.synthetic.main.activity_search.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

class SearchActivity : BaseActivity() {

    /**
     * ViewPager适配器
     */
    lateinit var mPagerAdapter: MyFragmentPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        // Built before setViewPager runs, because that method reads this lateinit field.
        mPagerAdapter = MyFragmentPagerAdapter(supportFragmentManager, SEARCHDATALIST)
        toback.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The keyboard is hidden through et_search's window token before finishing, so it
                // does not stay on screen after the activity closes.
                val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(et_search.windowToken, 0) //隐藏键盘
                finish()
            }
        })
        setViewPager()

    }

    private fun setViewPager() {
        mViewPager.setAdapter(mPagerAdapter)
        val commonNavigator =
            CommonNavigator(mContext)
        // When the strip scrolls, the selected title is kept about a quarter of the way across.
        commonNavigator.scrollPivotX = 0.25f
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return SEARCHCHANNELS.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = SimplePagerTitleView(context)
                simplePagerTitleView.text = SEARCHCHANNELS[index]
                simplePagerTitleView.normalColor = Color.parseColor("#666666")
                simplePagerTitleView.selectedColor = Color.parseColor("#1676ff")
                // Scales a 28px size from a 1334px-tall design to the real window height, then
                // converts it to sp; a 1920px-tall window gives 1920 / 1334 × 28 ≈ 40.3px.
                simplePagerTitleView.textSize = DisplayUtil.px2sp(
                    mContext,
                    WindowUtil.getWindowHeight(mContext) / 1334f * 28
                )
                // Each title takes a quarter of the window width, e.g. 270px on a 1080px screen.
                // Four titles fill the strip, and any more make it scroll.
                simplePagerTitleView.width = WindowUtil.getWindowWidth(mContext) / 4
                // Tapping a title only changes the pager page; the indicator follows through the
                // binding below.
                simplePagerTitleView.setOnClickListener { mViewPager.setCurrentItem(index) }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY draws the line at this fixed width, a tenth of the window (108px on
                // 1080px), instead of sizing it to the title.
                indicator.lineWidth = WindowUtil.getWindowWidth(mContext) / 10f
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.yOffset = 0f
                indicator.setColors(Color.parseColor("#ffffff"))
                return indicator
            }
        }
        magicIndicator.navigator = commonNavigator
        // Must run after the navigator is set, so that page scroll and selection events reach the
        // indicator.
        ViewPagerHelper.bind(magicIndicator, mViewPager)
    }

    /**
     * FragmentStatePagerAdapter can destroy off-screen pages and call getItem again to rebuild
     * them. Only the size of mDataList is read.
     */
    class MyFragmentPagerAdapter(fm: FragmentManager, private val mDataList: List<String>) : FragmentStatePagerAdapter(fm) {


        override fun getItem(position: Int): Fragment {
            var fragment = SearchItemFragment()
            val bundle = Bundle()
            // The page at position n gets SEARCHCHANNELSINDEX[n] as its "status" argument, which
            // it reads back from its arguments after being recreated.
            bundle.putInt("status", SEARCHCHANNELSINDEX[position])
            fragment.arguments = bundle
            return fragment
        }

        override fun getCount(): Int {
            return mDataList.size
        }

    }
}
