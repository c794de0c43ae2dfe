/*
 * Drives the search, PTS transaction, fault list, fault detail and photo viewer screens under
 * Robolectric, with data from the server that JobTestBase starts and seeds for each test. Each
 * test sets the logged-in preferences, starts a screen, clicks or types, and then polls with
 * waitFor until adapter data or view text shows the server's answer. A screen opened by a click is
 * checked through its recorded intent and then started with follow. The private helpers read lists
 * through BaseQuickAdapter, find pager pages through their fragments, and count text watchers by
 * reflection to check that pages which lost their views stop listening to the search box.
 */
package com.pelrivo.sw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.pelrivo.sw.bean.MultipleItem;
import com.pelrivo.sw.bean.PTSBean;
import com.pelrivo.sw.bean.WorkorderBean;
import com.pelrivo.sw.ui.activity.CreateWorkorderActivity;
import com.pelrivo.sw.ui.activity.HomeActivity;
import com.pelrivo.sw.ui.activity.PTSDetailActivity;
import com.pelrivo.sw.ui.activity.PTSStateActivity;
import com.pelrivo.sw.ui.activity.PhotoActivity;
import com.pelrivo.sw.ui.activity.SearchActivity;
import com.pelrivo.sw.ui.activity.TroubleDetailActivity;
import com.pelrivo.sw.ui.activity.WorkorderDetailActivity;
import com.pelrivo.sw.ui.fragment.TroubleItemFragment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Jobs 6, 7, 8, 9 and 22: search, PTS transactions, faults, fault detail, photo viewer. */
public class BrowseJobsTest extends JobTestBase {

    /**
     * Typing a term fills the first search page with four mixed rows, and a work-order row and a
     * fault row each start their own detail screen. The later pages each run their own filtered
     * query.
     */
    @Test
    public void searchListsEachKindAndOpensItsDetail() {
        loggedIn();
        HomeActivity home = start(HomeActivity.class);
        home.findViewById(R.id.rl_home_search).performClick();
        SearchActivity search = follow(home, SearchActivity.class);
        ((EditText) search.findViewById(R.id.et_search)).setText("通讯");
        // Page 0 holds results of every kind: its first row is a fault row, and its fourth row
        // carries the work order with id 6.
        RecyclerView all = pageList(search, 0);
        waitFor("search results", () -> data(all).size() == 4);
        List<?> rows = data(all);
        assertEquals(MultipleItem.Companion.getTROUBLE(), ((MultipleItem) rows.get(0)).getItemType());
        assertEquals(6L, ((WorkorderBean) ((MultipleItem) rows.get(3)).getContent()).getWorkOrderId());
        click(all, 3);
        // The work-order intent is taken off the shadow's queue and only inspected, so the intent
        // that follow reads next is the one from the fault row's click.
        Intent order = shadowOf(search).getNextStartedActivity();
        assertEquals(WorkorderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(6L, order.getLongExtra("workorderId", 0));
        click(all, 0);
        TroubleDetailActivity fault = follow(search, TroubleDetailActivity.class);
        waitFor("the fault", () -> text(fault, R.id.tv_trouble_detail_description).equals("发送站与主控通讯中断"));

        // After the three tab taps, page 0 no longer has a view, so pageFragment skips it and
        // returns null.
        tapTabs(search, "故障", "工单", "物流"); // the pages left behind lose their views
        assertEquals(null, pageFragment(search, 0));
        // Each page that still has a view keeps one watcher on the box. If a page without a view
        // still held its watcher, the count would be above two.
        assertEquals("a watcher for each live page", 2, watchers(search.findViewById(R.id.et_search)));
        RecyclerView orders = pageList(search, 2);
        // Waiting for the view holder as well as the data ensures row 0 has been laid out before
        // its title's visibility is read.
        waitFor("the orders' first row", () -> !data(orders).isEmpty()
                && orders.findViewHolderForAdapterPosition(0) != null);
        assertEquals("the first row's title", View.VISIBLE,
                orders.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title).getVisibility());
        RecyclerView pts = pageList(search, 3);
        // Without this pause, the unfiltered answer could arrive after the filtered one and
        // replace the single row.
        settle(); // the new page's own first query answers before the filter's
        ((EditText) search.findViewById(R.id.et_search)).setText("A-101");
        waitFor("transactions", () -> data(pts).size() == 1);
        PTSBean bean = (PTSBean) ((MultipleItem) data(pts).get(0)).getContent();
        assertEquals("A-101", bean.getBottleName());
        click(pts, 0);
        assertEquals(1L, shadowOf(search).getNextStartedActivity().getLongExtra("transactionId", 0));
    }

    @Test
    public void ptsTransactionsPageFilterAndShowTheirDetail() throws Exception {
        loggedIn();
        HomeActivity home = start(HomeActivity.class);
        home.findViewById(R.id.ll_PTS).performClick();
        PTSStateActivity list = follow(home, PTSStateActivity.class);
        RecyclerView rv = list.findViewById(R.id.rv_pts);
        waitFor("page 1", () -> data(rv).size() == 10);
        // Scrolling to the last row loads the next page. The list grows from 10 to 12 rows, so the
        // second page holds two.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        waitFor("page 2", () -> data(rv).size() == 12);
        rv.scrollToPosition(0);
        // The refresh reloads from the first page and replaces the data, so the count returns to
        // 10 instead of growing past 12.
        HomeJobsTest.pull(list.findViewById(R.id.srl_pts));
        waitFor("page 1 again", () -> data(rv).size() == 10);
        ((EditText) list.findViewById(R.id.et_pts_search)).setText("D-40");
        waitFor("the filtered list", () -> data(rv).size() == 3);
        assertEquals("D-403", ((PTSBean) data(rv).get(2)).getBottleName());
        // The row's own status text is read while the row is still laid out, before the detail
        // screen that this click started is followed.
        click(rv, 0);
        assertEquals("传输中", ((TextView) rv.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_pts_state_status)).getText().toString());
        PTSDetailActivity detail = follow(list, PTSDetailActivity.class);
        waitFor("the detail", () -> text(detail, R.id.bottleNo).equals("D-402"));
        assertEquals("发送人：何平", text(detail, R.id.senderUserName));
        assertEquals("接收人：孙涛", text(detail, R.id.receiverUserName));
        assertEquals("2026-12-12 11:20", text(detail, R.id.requestTime));
        assertEquals("急诊科", text(detail, R.id.fromStationName));
        assertEquals("急救药品申领单1", text(detail, R.id.material));
        assertEquals("传输中", text(detail, R.id.status));
        // A transaction still in transit hides the arrival block and shows the not-arrived one.
        // The delivered transaction below shows the arrival block instead.
        assertEquals(View.GONE, detail.findViewById(R.id.arrival).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_unarrive).getVisibility());
        click(rv, 2);
        PTSDetailActivity delivered = follow(list, PTSDetailActivity.class);
        waitFor("the delivered one", () -> text(delivered, R.id.status).equals("已送达"));
        assertEquals("2026-12-11 14:07", text(delivered, R.id.arrivalTime));
        assertEquals(View.VISIBLE, delivered.findViewById(R.id.arrival).getVisibility());
        assertEquals("口服药8、注射液2", text(delivered, R.id.material));
    }

    @Test
    public void faultTabListsFilteredFaultsAndOpensOne() {
        loggedIn();
        HomeActivity home = start(HomeActivity.class);
        home.findViewById(R.id.nav_trouble).performClick();
        // Idling runs the fragment switch from the click before the fault list is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = home.findViewById(R.id.rv_trouble);
        waitFor("faults of hospital 1", () -> data(rv).size() == 10);
        ((EditText) home.findViewById(R.id.et_trouble_search)).setText("电气");
        waitFor("the filtered faults", () -> data(rv).size() == 3);
        int unopen = 0;
        // The second fragment in the activity's manager is taken as the fault tab, and its child
        // fragments are its sub-pages. A sub-page with status 2 shows only a text view with the
        // message, and exactly one such page is expected.
        for (Fragment f : home.getSupportFragmentManager().getFragments().get(1).getChildFragmentManager().getFragments()) {
            if (((TroubleItemFragment) f).getStatus() == 2) {
                assertEquals("功能尚未开放", ((TextView) f.getView()).getText().toString());
                unopen++;
            }
        }
        assertEquals("the AGV page", 1, unopen);
        click(rv, 0);
        TroubleDetailActivity detail = follow(home, TroubleDetailActivity.class);
        waitFor("the fault", () -> text(detail, R.id.tv_trouble_detail_description).equals("风机过载保护跳闸"));

        tapTabs(home, "AGV", "Kardex", "PTS"); // the PTS page is let go, then built anew
        assertEquals("one watcher, the new page's", 1, watchers(home.findViewById(R.id.et_trouble_search)));
    }

    @Test
    public void faultDetailShowsFieldsPhotosAndCreatesAnOrder() {
        // Creating an order from the fault copies its device, description, time, ids and photos
        // into the new screen.
        TroubleDetailActivity detail = faultWithPhotos(2);
        assertEquals("设备编号：PTS-002", text(detail, R.id.tv_trouble_detail_alertTypeName));
        assertEquals("故障位置：住院楼3层", text(detail, R.id.tv_trouble_detail_alertStation));
        assertEquals("2026/12/15 14:30由医院发布", text(detail, R.id.tv_trouble_detail_alertTime));
        assertEquals("传输瓶卡在接收站入口", text(detail, R.id.tv_trouble_detail_description));
        TextView status = detail.findViewById(R.id.tv_trouble_detail_status);
        assertEquals("待维修", status.getText().toString());
        // getCurrentTextColor returns an ARGB int, the same form Color.parseColor gives for the
        // hex string.
        assertEquals(Color.parseColor("#fd7d21"), status.getCurrentTextColor());
        assertEquals(2, data(detail.findViewById(R.id.rv_trouble_detail_photos)).size());
        detail.findViewById(R.id.tv_createOrder).performClick();
        CreateWorkorderActivity create = follow(detail, CreateWorkorderActivity.class);
        assertEquals("PTS接收站B2", text(create, R.id.tv_create_workorder_device));
        assertEquals("传输瓶卡在接收站入口", text(create, R.id.et_create_workorder_alertContent));
        // This screen shows the occurrence time in a different date format from the fault detail's
        // 2026/12/15 14:30.
        assertEquals("2026年12月15日 14:30", text(create, R.id.tv_create_workorder_occurTime));
        assertEquals(2L, create.getAlertMessageId().longValue());
        assertEquals(2L, create.getSelectDeviceId().longValue());
        assertEquals(2, data(create.findViewById(R.id.rv_create_workorder_photo)).size());
    }

    @Test
    public void photoViewerPagesWithACounterAndClosesOnTap() {
        TroubleDetailActivity detail = faultWithPhotos(3);
        click(detail.findViewById(R.id.rv_trouble_detail_photos), 1);
        PhotoActivity photo = follow(detail, PhotoActivity.class);
        ViewPager pager = photo.findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", text(photo, R.id.tvNum));
        // The page at position 1 carries the URL of 1.jpg, the photo that was clicked. The counter
        // is one-based, so item 1 of 3 reads 2/3.
        assertEquals("http://service.example/file/1.jpg", page(photo, 1).getArguments().getString("url"));
        long t = SystemClock.uptimeMillis();
        // The drag runs from x 600 to x 100 in ten 50-pixel moves over 110 ms. That is far and
        // fast enough for the pager to settle on the next page.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 300, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 600 - i * 50, 300, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 100, 300, 0));
        // frames runs the pager's settle scroll so that the current item and the counter update.
        frames(photo);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("3/3", text(photo, R.id.tvNum));
        View view = page(photo, 2).getView();
        t = SystemClock.uptimeMillis();
        // A down and an up at the same point within 50 ms tap the page's view. The second's idle
        // lets delayed click handling run before isFinishing is checked.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(photo.isFinishing());
    }

    /** Fault 2 (待维修) with photos 0.jpg, 1.jpg, ..., opened and loaded. */
    private TroubleDetailActivity faultWithPhotos(int count) {
        loggedIn();
        // The URLs are numbered from 0, so a count of 3 gives 0.jpg, 1.jpg and 2.jpg.
        JsonArray urls = new JsonArray();
        for (int i = 0; i < count; i++) {
            urls.add("http://service.example/file/" + i + ".jpg");
        }
        // Index 1 of the seeded faults is fault 2. Its picture list is replaced in the server's
        // state before the screen requests it, so the answer carries these URLs.
        server.state().getAsJsonArray("faults").get(1).getAsJsonObject().add("pictureUrls", urls);
        TroubleDetailActivity detail = start(TroubleDetailActivity.class,
                new Intent().putExtra("faultId", 2L).setClassName("com.pelrivo.sw", TroubleDetailActivity.class.getName()));
        // The device name appears only once the fault's answer has been shown, so the returned
        // screen is loaded.
        waitFor("the fault", () -> text(detail, R.id.tv_trouble_detail_alertDeviceName).equals("PTS接收站B2"));
        return detail;
    }

    private static Fragment page(PhotoActivity photo, int position) {
        // FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>, so the
        // lookup works without the adapter. It gives null if that page was never created.
        return photo.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position);
    }

    // ---- helpers ----

    /** How many text watchers the box has. */
    private static int watchers(EditText box) {
        try {
            // mListeners is TextView's private list of added TextWatchers. It stays null until one
            // is added, which counts as zero.
            Field listeners = TextView.class.getDeclaredField("mListeners");
            listeners.setAccessible(true);
            List<?> list = (List<?>) listeners.get(box);
            return list == null ? 0 : list.size();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static List<?> data(RecyclerView rv) {
        // The cast assumes a BaseQuickAdapter. getData is the backing list, so its size counts
        // rows whether or not they are laid out.
        return ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData();
    }

    /** The list of the search page at a position (its fragment is built when the pager shows it). */
    private static RecyclerView pageList(SearchActivity search, int position) {
        ViewPager pager = search.findViewById(R.id.mViewPager);
        // The pager builds page fragments only when it shows them, so this waits until the
        // fragment for the position exists and has a view.
        waitFor("search page " + position, () -> pager.getAdapter() != null && pageFragment(search, position) != null);
        return pageFragment(search, position).getView().findViewById(R.id.rv_search);
    }

    private static Fragment pageFragment(SearchActivity search, int position) {
        for (Fragment f : search.getSupportFragmentManager().getFragments()) {
            // Fragments are matched by a status argument equal to the page position. A fragment
            // without a view is skipped, so a page that lost its view reads as null.
            if (f.getView() != null && f.getArguments().getInt("status") == position) {
                return f;
            }
        }
        return null;
    }

    /** Taps a row as the user would, once it has been laid out. */
    private static void click(RecyclerView rv, int position) {
        // A row off the screen has no view holder until the RecyclerView lays it out, which the
        // scroll and waitFor's idling bring about.
        rv.scrollToPosition(position);
        waitFor("row " + position, () -> rv.findViewHolderForAdapterPosition(position) != null);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Taps each tab title in turn, letting each page's scroll end. */
    private static void tapTabs(Activity a, String... tabs) {
        for (String tab : tabs) {
            ArrayList<View> titles = new ArrayList<>();
            // findViewsWithText matches views whose text contains the string, ignoring case, and
            // the first match in the indicator's tree is tapped.
            a.findViewById(R.id.magicIndicator).findViewsWithText(titles, tab, View.FIND_VIEWS_WITH_TEXT);
            titles.get(0).performClick();
            frames(a);
        }
    }

    /** Draws the screen a second later, as the host would: the pager's scroll runs to its end. */
    private static void frames(Activity a) {
        // Advancing the main looper's clock by a second runs posted and delayed work. Drawing the
        // decor into a throwaway bitmap then runs the pager's scroll computation, as a real frame
        // would.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View decor = a.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
    }
}
