/*
 * Hosts a pager of work-order lists with a tab strip above it, and a button that opens the
 * work-order creation screen. Once the activity exists, it builds a state pager adapter on the
 * child fragment manager, wires the pager and the tab strip together, then attaches the click
 * handler. Each page is a new WorkorderManagementItemFragment whose "status" argument is taken
 * from WORKORDERCHANNELSINDEX at that page's position. Tab titles come from WORKORDERCHANNELS but
 * the page count comes from WORKORDERDATALIST, so these lists must line up by index.
 */
package com.pelrivo.sw.ui.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.pelrivo.sw.R
import com.pelrivo.sw.constant.WORKORDERCHANNELS
import com.pelrivo.sw.constant.WORKORDERCHANNELSINDEX
import com.pelrivo.sw.constant.WORKORDERDATALIST
import com.pelrivo.sw.ui.activity.CreateWorkorderActivity
import com.pelrivo.sw.util.DisplayUtil
import com.pelrivo.sw.util.WindowUtil

import kotlinx.android.synthetic.main.fragment_workorder_manager.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

class WorkorderManagerFragment : BaseFragment() {

    /**
     * Assigned in onActivityCreated before setViewPager reads it; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mPagerAdapter: MyFragmentPagerAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with no parent, so the views reached through the synthetic properties exist
        // only after this returns.
        return View.inflate(mContext, R.layout.fragment_workorder_manager, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Uses childFragmentManager so the page fragments are nested in this fragment's lifecycle,
        // and it must run before setViewPager, which reads the adapter.
        mPagerAdapter = MyFragmentPagerAdapter(childFragmentManager, WORKORDERDATALIST)
        setViewPager()
        initEvent()
    }

    /**
     * 事件监听
     */
    private fun initEvent() {
        tv_createOrder.setOnClickListener {
            startActivity(Intent(mContext, CreateWorkorderActivity::class.java))
        }
    }

    /**
     * 配置viewpager
     */
    private fun setViewPager() {
        mViewPager.adapter = mPagerAdapter
        val mCommonNavigator = CommonNavigator(mContext)
        // When the strip scrolls, the selected tab is placed about a quarter of the way across.
        mCommonNavigator.scrollPivotX = 0.25f
        mCommonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return WORKORDERCHANNELS.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = SimplePagerTitleView(context)
                simplePagerTitleView.text = WORKORDERCHANNELS[index]
                //未选中
                simplePagerTitleView.normalColor = Color.parseColor("#666666")
                //选中
                simplePagerTitleView.selectedColor = Color.parseColor("#1676ff")
                // Scales a 28 px size against a 1334 px reference height; on a 1920 px tall
                // screen, 1920 / 1334 * 28 ≈ 40.3 px, then converted to sp.
                simplePagerTitleView.textSize = DisplayUtil.px2sp(
                    mContext,
                    WindowUtil.getWindowHeight(mContext) / 1334f * 28
                )
                // Integer division gives five tabs per screen width, e.g. 1080 / 5 = 216 px each.
                simplePagerTitleView.width = WindowUtil.getWindowWidth(mContext) / 5
                simplePagerTitleView.setOnClickListener {
                    // Tapping a tab moves the pager; the bind call below keeps the strip in step
                    // when the pager is swiped.
                    mViewPager.currentItem = index
                }
                simplePagerTitleView.setBackgroundColor(Color.parseColor("#ffffff"))
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // Half a tab's width, since tabs are width / 5; MODE_EXACTLY draws the line at
                // exactly this width.
                indicator.lineWidth = WindowUtil.getWindowWidth(mContext) / 10f
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.yOffset = 0f
                indicator.setColors(Color.parseColor("#ffffff"))
                return indicator
            }
        }
        magicIndicator.setNavigator(mCommonNavigator)
        // Forwards the pager's scroll and selection events to the indicator so both stay in sync.
        ViewPagerHelper.bind(magicIndicator, mViewPager)
    }

    /**
     * 适配器
     */
    class MyFragmentPagerAdapter(
        fm: FragmentManager,
        private val mDataList: List<String>
    ) : FragmentStatePagerAdapter(fm) {
        /**
         * Makes a fresh fragment on each call, and FragmentStatePagerAdapter restores saved page
         * state; a position past the end of WORKORDERCHANNELSINDEX throws
         * IndexOutOfBoundsException.
         */
        override fun getItem(position: Int): Fragment {
            val fragment = WorkorderManagementItemFragment()
            val newBundle = Bundle()
            newBundle.putString("status", WORKORDERCHANNELSINDEX[position])
            fragment.arguments = newBundle
            return fragment
        }

        override fun getCount(): Int {
            // The count follows mDataList, not WORKORDERCHANNELS, which sets the tab count.
            return mDataList.size
        }
    }
}
