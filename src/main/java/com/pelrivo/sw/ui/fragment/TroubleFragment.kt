/*
 * Builds a swipeable set of pages, one TroubleItemFragment per entry, with a scrolling row of tab
 * titles above it. The pager adapter takes its page count from TROUBLEDATALIST. The navigator
 * takes its titles from TROUBLECHANNELS, and each page gets a status value from
 * TROUBLECHANNELSINDEX at the same position, so the three lists are expected to line up by index.
 * ViewPagerHelper.bind links the indicator to the pager, so swipes and title taps stay in step.
 */
package com.pelrivo.sw.ui.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.pelrivo.sw.R
import com.pelrivo.sw.constant.TROUBLECHANNELS
import com.pelrivo.sw.constant.TROUBLECHANNELSINDEX
import com.pelrivo.sw.constant.TROUBLEDATALIST
import com.pelrivo.sw.util.DisplayUtil
import com.pelrivo.sw.util.WindowUtil
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

class TroubleFragment : BaseFragment() {

    /**
     * Assigned in onActivityCreated before setViewPager reads it; any earlier access throws,
     * because the property is lateinit.
     */
    lateinit var mPagerAdapter: MyFragmentPagerAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with a null parent, so the root's layout params are not resolved against any
        // container.
        return View.inflate(mContext, R.layout.fragment_trouble, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // childFragmentManager nests the page fragments inside this fragment's lifecycle rather
        // than the activity's.
        mPagerAdapter = MyFragmentPagerAdapter(childFragmentManager, TROUBLEDATALIST)
        setViewPager()
    }

    private fun setViewPager() {
        view!!.findViewById<ViewPager>(R.id.mViewPager).adapter = mPagerAdapter
        val commonNavigator = CommonNavigator(mContext)
        commonNavigator.scrollPivotX = 0.25f
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return TROUBLECHANNELS.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = SimplePagerTitleView(context)
                simplePagerTitleView.text = TROUBLECHANNELS[index]
                simplePagerTitleView.normalColor = Color.parseColor("#666666")
                simplePagerTitleView.selectedColor = Color.parseColor("#1676ff")
                // Scales 28 by window height over 1334, then converts px to sp. For example, a
                // window height of 2668 gives 56 px before px2sp.
                simplePagerTitleView.textSize = DisplayUtil.px2sp(mContext, 28f * (WindowUtil.getWindowHeight(mContext) / 1334f))
                // Each title is one third of the window width, so three titles span the screen.
                simplePagerTitleView.width = WindowUtil.getWindowWidth(mContext) / 3
                // Tapping a title selects the matching pager page; the bound indicator then
                // follows.
                simplePagerTitleView.setOnClickListener { view!!.findViewById<ViewPager>(R.id.mViewPager).currentItem = index }
                simplePagerTitleView.setBackgroundColor(Color.parseColor("#ffffff"))
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // With MODE_EXACTLY the line keeps this fixed width: a tenth of the window width,
                // for example 108 px on a 1080 px-wide window.
                indicator.lineWidth = WindowUtil.getWindowWidth(mContext) / 10f
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.yOffset = 0f
                indicator.setColors(Color.parseColor("#ffffff"))
                return indicator
            }
        }
        view!!.findViewById<MagicIndicator>(R.id.magicIndicator).navigator = commonNavigator
        ViewPagerHelper.bind(view!!.findViewById<MagicIndicator>(R.id.magicIndicator),
                view!!.findViewById<ViewPager>(R.id.mViewPager))
    }

    class MyFragmentPagerAdapter(fm: FragmentManager, private val mDataList: List<String>) : FragmentStatePagerAdapter(fm) {

        /**
         * A new fragment is created for each position requested; its "status" is
         * TROUBLECHANNELSINDEX[position]. A position past the end of that list throws.
         */
        override fun getItem(position: Int): Fragment {
            val fragment = TroubleItemFragment()
            val args = Bundle()
            args.putInt("status", TROUBLECHANNELSINDEX[position])
            fragment.arguments = args
            return fragment
        }

        /**
         * The page count follows mDataList, while the title count follows TROUBLECHANNELS, so the
         * two sizes must match for tabs and pages to align.
         */
        override fun getCount(): Int {
            return mDataList.size
        }
    }
}
