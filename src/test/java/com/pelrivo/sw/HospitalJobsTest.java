/*
 * Checks the two hospital pickers against hospitals added to the server's seeded list: the
 * letter-grouped list with its side bar and local filter, and the list searched on the server.
 * Both store the chosen hospital's id and short name in the shared preferences, and the grouped
 * picker's choice also makes the home screen reload its lists. Further tests check the sort
 * letters taken from pinyin initials, PinyinComparator's order, and that a filter typed before the
 * list arrives is kept.
 */
package com.pelrivo.sw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelrivo.sw.bean.HospitalModel;
import com.pelrivo.sw.custom.widget.SideBar;
import com.pelrivo.sw.ui.activity.HomeActivity;
import com.pelrivo.sw.ui.activity.HospitalActivity;
import com.pelrivo.sw.ui.activity.HospitalActivity2;
import com.pelrivo.sw.util.PinyinComparator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class HospitalJobsTest extends JobTestBase {

    private void addHospital(int id, String name) {
        // Only the id and name carry values; the other fields are set to empty strings.
        JsonObject h = new JsonObject();
        h.addProperty("hospitalId", id);
        h.addProperty("hospitalName", name);
        for (String k : new String[]{"nameInitial", "hospitalLogo", "hospitalAddress", "cityId", "cityName"}) {
            h.addProperty(k, "");
        }
        server.state().getAsJsonArray("hospitals").add(h);
    }

    /** The rows of the picker as "letter-header name", the header "" where the row shows none. */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Each row is built fresh with a null convert view. The catalog header is visible only
            // where a letter group begins, so later rows in the group add an empty header.
            TextView header = list.getAdapter().getView(i, null, list).findViewById(R.id.catalog);
            out.add((header.getVisibility() == View.VISIBLE ? header.getText() : "") + " "
                    + ((HospitalModel) list.getAdapter().getItem(i)).getHospitalBean().getHospitalName());
        }
        return out;
    }

    @Test
    public void pickingAHospitalStoresItAndHomeReloadsItsLists() {
        // Together with the four seeded hospitals, these thirteen additions make the 17 rows
        // waited for below.
        addHospital(5, "滨江医院");
        for (int i = 1; i <= 12; i++) {
            addHospital(5 + i, "中山医院" + i);
        }
        loggedIn();
        HomeActivity home = start(HomeActivity.class);
        waitFor("home", () -> HomeJobsTest.rows(home, R.id.rv_recent_maintenance_plan).size() == 2);
        home.findViewById(R.id.rl_location).performClick();
        HospitalActivity2 picker = follow(home, HospitalActivity2.class);
        ListView list = picker.findViewById(R.id.listView);
        waitFor("the hospitals", () -> list.getCount() == 17);
        // 滨江医院 and 中山医院2 show no header because each follows a row with the same letter.
        assertEquals("[B 北湖中心医院,  滨江医院, R 仁爱妇幼医院, S 市第一人民医院, X 协和医院, Z 中山医院1,  中山医院2]",
                rows(list).subList(0, 7).toString());

        SideBar bar = picker.findViewById(R.id.sideBar);
        // Split into 27 equal cells, 23.5/27 of the bar's height is the middle of the cell at
        // index 23.
        float y = bar.getHeight() * 23.5f / 27; // the cell of "X"
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, y, 0));
        settle();
        // The rows run B 0, 滨江 1, R 2, S 3, X 4, so the touch scrolls the list so that 协和医院 is at
        // the top.
        assertEquals(4, list.getFirstVisiblePosition());

        EditText filter = picker.findViewById(R.id.filter_edit);
        // The filter runs on the loaded names at each change, so the rows are checked without
        // waiting.
        filter.setText("妇幼");
        assertEquals("[R 仁爱妇幼医院]", rows(list).toString());
        filter.setText("协和医院");
        assertEquals("[X 协和医院]", rows(list).toString());
        // The click stores the pick, finishes the picker and updates the home label at once. The
        // home lists reload afterwards.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(picker.isFinishing());
        assertEquals("2", prefs().getString("hospitalId", ""));
        assertEquals("协和医院", prefs().getString("hospitalShortName", ""));
        assertEquals("协和医院", ((TextView) home.findViewById(R.id.tv_home_hospital)).getText().toString());
        // Hospital 2's lists replace hospital 1's: one plan, one fault and no work orders.
        waitFor("the lists of 协和医院", () -> HomeJobsTest.rows(home, R.id.rv_recent_maintenance_plan).equals(Arrays.asList("7 发送站巡检"))
                && HomeJobsTest.rows(home, R.id.rv_recent_trouble).equals(Arrays.asList("13 通讯故障"))
                && HomeJobsTest.rows(home, R.id.rv_recent_workorder).isEmpty());
    }

    @Test
    public void thePlainPickerSearchesOnTheServerAndStoresThePick() {
        loggedIn();
        HospitalActivity picker = start(HospitalActivity.class);
        RecyclerView rv = picker.findViewById(R.id.rv_hospital);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        waitFor("the hospitals", () -> adapter.getData().size() == 4);
        ((EditText) picker.findViewById(R.id.search_hospital)).setText("协和");
        // The term goes to the server, which answers with the single matching hospital.
        waitFor("the search", () -> adapter.getData().size() == 1);
        // The adapter's own listener is called with position 0 in place of a touch.
        adapter.getOnItemClickListener().onItemClick(adapter, rv, 0);
        assertTrue(picker.isFinishing());
        assertEquals("2", prefs().getString("hospitalId", ""));
        // This picker stores 协和 as the short name, while the grouped picker stored 协和医院.
        assertEquals("协和", prefs().getString("hospitalShortName", ""));
    }

    @Test
    public void sectionLettersComeFromThePinyinInitialAndSortAtoZThenHash() {
        // Emptying the seeded list leaves only the five names added below, with ids 1 to 5.
        JsonArray seeded = server.state().getAsJsonArray("hospitals");
        while (seeded.size() > 0) {
            seeded.remove(0);
        }
        for (String name : new String[]{"协和医院", "", "301医院", "azure医院", "北湖中心医院"}) {
            addHospital(seeded.size() + 1, name);
        }
        loggedIn();
        ListView list = start(HospitalActivity2.class).findViewById(R.id.listView);
        waitFor("the hospitals", () -> list.getCount() > 0);
        List<String> letters = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            letters.add(((HospitalModel) list.getAdapter().getItem(i)).getSortLetters());
        }
        // A name with a latin or Chinese initial sorts under that letter. The empty name and the
        // one starting with a digit fall under #, after the letters.
        assertEquals("[A, B, X, #, #]", letters.toString());

        List<HospitalModel> models = new ArrayList<>();
        for (String letter : new String[]{"#", "B", "@", "A", "#", "@"}) {
            // A model with no hospital and only a sort letter is enough for the comparator.
            models.add(new HospitalModel(null, letter));
        }
        models.sort(new PinyinComparator());
        letters.clear();
        for (HospitalModel m : models) {
            letters.add(m.getSortLetters());
        }
        assertEquals("[@, @, A, B, #, #]", letters.toString());
        for (String letter : new String[]{"@", "#"}) {
            // Two equal @ or # letters compare as zero, so duplicates do not break the sort's
            // contract.
            assertEquals("two " + letter, 0, new PinyinComparator().compare(new HospitalModel(null, letter), new HospitalModel(null, letter)));
        }
    }

    @Test
    public void aFilterTypedBeforeTheHospitalsArriveIsTakenAndTheNextEditFilters() {
        loggedIn();
        HospitalActivity2 picker;
        synchronized (server) { // the stand-in answers only after the filter is typed
            picker = start(HospitalActivity2.class);
            ((EditText) picker.findViewById(R.id.filter_edit)).setText("协和");
        }
        // The text was set before any names existed; the wait shows that all four still load.
        waitFor("the hospitals", () -> picker.getHospitalNames().size() == 4);
        ((EditText) picker.findViewById(R.id.filter_edit)).setText("协和医院");
        assertEquals("[X 协和医院]", rows(picker.findViewById(R.id.listView)).toString());
    }
}
