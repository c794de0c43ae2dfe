/*
 * Checks the home screen: its three recent lists for the stored hospital, a pull-to-refresh after
 * the server's data changes, and the unavailable AGV and Kardex entries. It also checks the bottom
 * tab bar's icons, label colours and visible fragment, plus recreation and answers that arrive
 * after the screen is destroyed. The static rows and pull helpers are shared with the other job
 * tests, which use them to read home lists and refresh lists.
 */
package com.pelrivo.sw;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrivo.sw.bean.PlanBean;
import com.pelrivo.sw.bean.TroubleBean;
import com.pelrivo.sw.bean.WorkorderBean;
import com.pelrivo.sw.ui.activity.HomeActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class HomeJobsTest extends JobTestBase {

    /** The rows a home list shows, as "id name". */
    static List<String> rows(HomeActivity home, int list) {
        List<String> out = new ArrayList<>();
        for (Object o : ((BaseQuickAdapter<?, ?>) ((RecyclerView) home.findViewById(list)).getAdapter()).getData()) {
            // Each row is labelled by its bean type. Any item that is neither a fault nor a work
            // order is cast to PlanBean, so any other type throws ClassCastException.
            out.add(o instanceof TroubleBean ? ((TroubleBean) o).getFaultId() + " " + ((TroubleBean) o).getFaultType()
                    : o instanceof WorkorderBean ? ((WorkorderBean) o).getWorkOrderId() + " " + ((WorkorderBean) o).getProjectName()
                    : ((PlanBean) o).getMaintenanceId() + " " + ((PlanBean) o).getMaintenanceName());
        }
        return out;
    }

    /** A pull on the layout as SwipeRefreshLayout reports it to its listener. */
    static void pull(SwipeRefreshLayout layout) throws Exception {
        // The listener field is private, so it is read by reflection and called directly. The
        // refreshing state is set first, then onRefresh is called, the same order a real pull
        // produces.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    @Test
    public void dashboardListsTheHospitalsNewestItemsAndItsTabsSwitch() throws Exception {
        loggedIn();
        HomeActivity home = start(HomeActivity.class);
        // The three lists load through separate requests, so the wait covers all of them before
        // their rows are compared.
        waitFor("the three lists", () -> rows(home, R.id.rv_recent_maintenance_plan).size() == 2
                && rows(home, R.id.rv_recent_trouble).size() == 2 && rows(home, R.id.rv_recent_workorder).size() == 2);
        assertEquals("市第一人民医院", ((TextView) home.findViewById(R.id.tv_home_hospital)).getText().toString());
        assertEquals("[1 通讯故障, 2 堵瓶故障]", rows(home, R.id.rv_recent_trouble).toString());
        assertEquals("[7 风机电源模块更换, 6 转换器通讯恢复]", rows(home, R.id.rv_recent_workorder).toString());
        assertEquals("[6 风机除尘, 5 管路气密性检测]", rows(home, R.id.rv_recent_maintenance_plan).toString());

        // Changing fault 1's type in the server's state means only a real reload can show the new
        // text. The wait also needs the spinner to have been turned off.
        server.state().getAsJsonArray("faults").get(0).getAsJsonObject().addProperty("faultType", "漏气故障");
        SwipeRefreshLayout srl = home.findViewById(R.id.srl_home);
        pull(srl);
        waitFor("the reload", () -> rows(home, R.id.rv_recent_trouble).contains("1 漏气故障") && !srl.isRefreshing());

        home.findViewById(R.id.ll_AGV).performClick();
        assertEquals("功能尚未开放", ShadowToast.getTextOfLatestToast());
        // Clearing the recorded toast stops the second check from passing on the first toast.
        ShadowToast.reset();
        home.findViewById(R.id.ll_Kardex).performClick();
        assertEquals("功能尚未开放", ShadowToast.getTextOfLatestToast());

        int[] navs = {R.id.nav_home, R.id.nav_trouble, R.id.nav_workorder, R.id.nav_maintainplan, R.id.nav_personalcenter};
        int[] icons = {R.id.iv_home, R.id.iv_trouble, R.id.iv_workorder, R.id.iv_maintainplan, R.id.iv_personalcenter};
        int[] labels = {R.id.tv_home, R.id.tv_trouble, R.id.tv_workorder, R.id.tv_maintainplan, R.id.tv_personalcenter};
        int[] checked = {R.mipmap.home_home_checked, R.mipmap.home_trouble_checked, R.mipmap.home_workorder_checked,
                R.mipmap.home_maintain_checked, R.mipmap.home_personalcenter_checked};
        int[] unchecked = {R.mipmap.home_home_unchecked, R.mipmap.home_trouble_unchecked, R.mipmap.home_workorder_unchecked,
                R.mipmap.home_maintain_unchecked, R.mipmap.home_personalcenter_unchecked};
        String[] fragments = {"HomeFragment", "TroubleFragment", "WorkorderManagerFragment", "MaintPlanFragment", "UserFragment"};
        int blue = ContextCompat.getColor(home, R.color.colorBlue);
        int grey = ContextCompat.getColor(home, R.color.colorGrey6);
        // The order visits every tab and ends back on home, so each switch starts from a different
        // tab.
        for (int tab : new int[]{0, 3, 1, 4, 2, 0}) {
            home.findViewById(navs[tab]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < 5; i++) {
                // Only the current tab's icon is expected to come from its checked resource and
                // its label to be blue. The other four stay unchecked and grey.
                assertEquals("icon " + i + " on tab " + tab, i == tab ? checked[i] : unchecked[i],
                        shadowOf(((ImageView) home.findViewById(icons[i])).getDrawable()).getCreatedFromResId());
                assertEquals(i == tab ? blue : grey, ((TextView) home.findViewById(labels[i])).getCurrentTextColor());
            }
            List<String> shown = new ArrayList<>();
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f.isVisible()) {
                    shown.add(f.getClass().getSimpleName());
                }
            }
            // Exactly one fragment is visible after each switch. Hidden ones stay in the manager
            // but are not counted.
            assertEquals("[" + fragments[tab] + "]", shown.toString());
        }
    }

    @Test
    public void aRecreatedHomeShowsOneHomeTabAndAClosedOneTakesLateAnswers() {
        loggedIn();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // Recreation restores fragments from saved state. A single HomeFragment in the manager
        // shows that the new instance did not add a second one.
        controller.recreate();
        List<String> added = new ArrayList<>();
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            added.add(f.getClass().getSimpleName());
        }
        assertEquals("[HomeFragment]", added.toString());

        // Holding the stand-in's lock keeps its answers back until the screen is gone.
        synchronized (server) {
            // The screen is set up, paused, stopped and destroyed while its requests are still
            // held behind the server's lock.
            Robolectric.buildActivity(HomeActivity.class).setup().pause().stop().destroy();
        }
        // Once the lock is released, the held answers arrive and settle runs them. The test passes
        // only if delivering them to the destroyed screen throws nothing.
        settle();
    }
}
