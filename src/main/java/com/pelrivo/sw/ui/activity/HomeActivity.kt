/*
 * Hosts five tab fragments in one container and switches among them from a bottom navigation bar.
 * Only the home fragment is added at start. Each other fragment is added the first time its tab is
 * chosen and afterwards only hidden and shown, so fragments keep their state between switches.
 * currentIndex is the single record of the visible tab: setIndexSelect uses it to grey the old tab
 * and hide its fragment, then highlights the new one. initFragment must run before initView
 * because the click handlers index into fragments.
 */
package com.pelrivo.sw.ui.activity

import android.os.Bundle
import android.support.percent.PercentRelativeLayout
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.widget.ImageView
import android.widget.TextView

import com.pelrivo.sw.R
import com.pelrivo.sw.ui.fragment.HomeFragment
import com.pelrivo.sw.ui.fragment.MaintPlanFragment
import com.pelrivo.sw.ui.fragment.TroubleFragment
import com.pelrivo.sw.ui.fragment.UserFragment
import com.pelrivo.sw.ui.fragment.WorkorderManagerFragment

class HomeActivity : BaseActivity() {

    /**
     * Index into fragments of the tab now shown. The order of fragments must match the indices
     * passed by initView and the when branches in setIndexSelect.
     */
    private var currentIndex = 0
    private lateinit var fragments: Array<Fragment>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        initFragment()
        initView()
    }

    /**
     * 初始化Fragment
     */
    private fun initFragment() {
        val homeFragment = HomeFragment()
        val troubleFragment = TroubleFragment()
        val workorderManagerFragment = WorkorderManagerFragment()
        val maintenancePlanFragment = MaintPlanFragment()
        val personalCenterFragment = UserFragment()
        fragments = arrayOf(homeFragment,troubleFragment,workorderManagerFragment,
                maintenancePlanFragment,personalCenterFragment)

        val ft = supportFragmentManager.beginTransaction()
        // Fragments restored after a recreation are dropped, so only the new ones are shown.
        supportFragmentManager.fragments.forEach { ft.remove(it) }
        ft.add(R.id.homeFragment, homeFragment).commit();
        // currentIndex is already 0, so this call returns at once and changes neither the
        // fragments nor the tab styling.
        setIndexSelect(0);
    }

    /**
     * tab切换
     */
    private fun setIndexSelect(index: Int) {
        // Tapping the tab that is already visible is ignored, leaving the fragments and the
        // styling untouched.
        if(currentIndex==index) {
            return
        }

        val colorGrey = ContextCompat.getColor(this, R.color.colorGrey6)
        // First restore the previous tab's icon and label to the unchecked grey look, keyed on the
        // old currentIndex.
        when(currentIndex) {
            0 -> {
                findViewById<ImageView>(R.id.iv_home).setImageResource(R.mipmap.home_home_unchecked)
                findViewById<TextView>(R.id.tv_home).setTextColor(colorGrey)
            }
            1 -> {
                findViewById<ImageView>(R.id.iv_trouble).setImageResource(R.mipmap.home_trouble_unchecked)
                findViewById<TextView>(R.id.tv_trouble).setTextColor(colorGrey)
            }
            2 -> {
                findViewById<ImageView>(R.id.iv_workorder).setImageResource(R.mipmap.home_workorder_unchecked)
                findViewById<TextView>(R.id.tv_workorder).setTextColor(colorGrey)
            }
            3 -> {
                findViewById<ImageView>(R.id.iv_maintainplan).setImageResource(R.mipmap.home_maintain_unchecked)
                findViewById<TextView>(R.id.tv_maintainplan).setTextColor(colorGrey)
            }
            4 -> {
                findViewById<ImageView>(R.id.iv_personalcenter).setImageResource(R.mipmap.home_personalcenter_unchecked)
                findViewById<TextView>(R.id.tv_personalcenter).setTextColor(colorGrey)
            }
        }
        val ft = supportFragmentManager.beginTransaction()
        ft.hide(fragments[currentIndex])
        // A fragment that is not yet added is added and shown in the same transaction, and an
        // added one is only shown. Example: moving from 0 to 2 the first time hides home, adds and
        // shows the work-order fragment, then commits.
        if (!fragments[index].isAdded) {
            ft.add(R.id.homeFragment, fragments[index])
                    .show(fragments[index])
        } else {
            ft.show(fragments[index])
        }

        ft.commit()

        // currentIndex is updated only after the transaction is built, because the hide step above
        // needs the old value.
        currentIndex = index
        var colorAccent = ContextCompat.getColor(this, R.color.colorBlue)
        when(currentIndex) {
            0 -> {
                findViewById<ImageView>(R.id.iv_home).setImageResource(R.mipmap.home_home_checked)
                findViewById<TextView>(R.id.tv_home).setTextColor(colorAccent)
            }
            1 -> {
                findViewById<ImageView>(R.id.iv_trouble).setImageResource(R.mipmap.home_trouble_checked)
                findViewById<TextView>(R.id.tv_trouble).setTextColor(colorAccent)
            }
            2 -> {
                findViewById<ImageView>(R.id.iv_workorder).setImageResource(R.mipmap.home_workorder_checked)
                findViewById<TextView>(R.id.tv_workorder).setTextColor(colorAccent)
            }
            3 -> {
                findViewById<ImageView>(R.id.iv_maintainplan).setImageResource(R.mipmap.home_maintain_checked)
                findViewById<TextView>(R.id.tv_maintainplan).setTextColor(colorAccent)
            }
            4 -> {
                findViewById<ImageView>(R.id.iv_personalcenter).setImageResource(R.mipmap.home_personalcenter_checked)
                findViewById<TextView>(R.id.tv_personalcenter).setTextColor(colorAccent)
            }
        }

    }

    private fun initView() {
        // Each nav item passes the position of its fragment in the fragments array.
        findViewById<PercentRelativeLayout>(R.id.nav_home).setOnClickListener { setIndexSelect(0) }
        findViewById<PercentRelativeLayout>(R.id.nav_trouble).setOnClickListener { setIndexSelect(1) }
        findViewById<PercentRelativeLayout>(R.id.nav_workorder).setOnClickListener { setIndexSelect(2) }
        findViewById<PercentRelativeLayout>(R.id.nav_maintainplan).setOnClickListener { setIndexSelect(3) }
        findViewById<PercentRelativeLayout>(R.id.nav_personalcenter).setOnClickListener { setIndexSelect(4) }

    }

}
