/*
 * Exercises the maintenance-plan features: the calendar tab that marks and lists a month's plans,
 * the plan detail screen, and the create form with its pickers and date dialogs. Expected dates
 * are built from TODAY through day, because the plans under test fall on days of the current and
 * the next month. plan reads and edits the server's plans array, and names turns a plan list into
 * its maintenanceName values for comparison. fill, pick and pickDate drive the create form the way
 * a user would, and createRefusesEachMissingFieldInOrder depends on the order in which the form
 * checks its fields.
 */
package com.pelrivo.sw;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.ldf.calendar.Utils;
import com.ldf.calendar.view.MCalendar;
import com.ldf.calendar.view.MonthPager;
import com.pelrivo.sw.bean.PlanBean;
import com.pelrivo.sw.ui.activity.CreateMaintActivity;
import com.pelrivo.sw.ui.activity.HomeActivity;
import com.pelrivo.sw.ui.activity.PlanDetailActivity;
import com.pelrivo.sw.ui.activity.SelectDeviceActivity;
import com.pelrivo.sw.ui.activity.SelectTransactorActivity;
import com.pelrivo.sw.ui.fragment.HomeFragment;
import com.pelrivo.sw.ui.fragment.MaintPlanFragment;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PlanJobsTest extends JobTestBase {

    /**
     * Fixed once when the class loads; every expected date is derived from it.
     */
    private static final LocalDate TODAY = LocalDate.now();

    @Test
    public void calendarMarksAndListsTheMonthsPlansPagesFiltersAndOpensOne() {
        loggedIn();
        HomeActivity home = start(HomeActivity.class);
        MaintPlanFragment plans = planTab(home);
        RecyclerView list = plans.getView().findViewById(R.id.list);
        // The four names in the list and the four marked days below both come from the current
        // month's plans.
        waitFor("the month's plans", () -> names(list).size() == 4);
        assertEquals(Arrays.asList("发送站季度保养", "风机皮带检查", "转换器润滑", "接收站年检"), names(list));
        // Marks are compared as sorted sets of ISO date strings, so the order of loadMarkData's
        // keys does not matter.
        assertEquals(new TreeSet<>(Arrays.asList(day(0, 3), day(0, 10), day(0, 18), day(0, 25))),
                new TreeSet<>(Utils.loadMarkData().keySet()));

        // Only the picked day's plans stay in the list.
        tapDay(plans, TODAY.withDayOfMonth(10));
        assertEquals(Arrays.asList("风机皮带检查"), names(list));

        // The remaining row must have a view holder before it can be clicked.
        waitFor("the rows", () -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(PlanDetailActivity.class.getName(), open.getComponent().getClassName());
        // The clicked row is the plan with id 2, passed to the detail screen as a long extra.
        assertEquals(2L, open.getLongExtra("maintenanceId", 0));

        ((MonthPager) plans.getView().findViewById(R.id.calendar_view)).setCurrentItem(MonthPager.CURRENT_DAY_INDEX + 1);
        // Moving the MonthPager one item past CURRENT_DAY_INDEX shows the next month, and the
        // list, the title and the marks must all follow.
        waitFor("next month's plans", () -> names(list).equals(Arrays.asList("管路气密性检测")));
        LocalDate next = TODAY.plusMonths(1);
        // The title is the year, 年, the month number without zero padding, then 月.
        assertEquals(next.getYear() + "年" + next.getMonthValue() + "月",
                ((TextView) plans.getView().findViewById(R.id.tv_maintain_plan_month)).getText().toString());
        assertEquals(new TreeSet<>(Arrays.asList(day(1, 6))), new TreeSet<>(Utils.loadMarkData().keySet()));
    }

    @Test
    public void planDetailShowsItsFieldsAndNoOneInChargeAsNone() {
        loggedIn();
        PlanDetailActivity detail = start(PlanDetailActivity.class,
                new Intent().putExtra("maintenanceId", 2L));
        // Waiting on the project name means the reply has been bound before the other fields are
        // read.
        waitFor("the plan", () -> text(detail, R.id.tv_plan_detail_projectName).equals("风机皮带检查"));
        assertEquals("检查皮带张紧度与磨损", text(detail, R.id.tv_plan_detail_detail));
        assertEquals("负责人：陈刚", text(detail, R.id.tv_plan_detail_transactorName));
        assertEquals("计划时间：" + day(0, 10), text(detail, R.id.tv_plan_detail_nextTime));
        assertEquals("维养周期：周", text(detail, R.id.tv_plan_detail_cycleUnit));
        assertEquals("维养次数：12", text(detail, R.id.tv_plan_detail_cycleTime));

        // With chargeUserId set to 0 on the server's plan 3, the detail must show 无 as the person
        // in charge.
        plan(3).addProperty("chargeUserId", 0);
        PlanDetailActivity none = start(PlanDetailActivity.class,
                new Intent().putExtra("maintenanceId", 3L));
        waitFor("the plan", () -> text(none, R.id.tv_plan_detail_projectName).equals("转换器润滑"));
        assertEquals("负责人：无", text(none, R.id.tv_plan_detail_transactorName));
    }

    @Test
    public void createdPlanIsStoredAndShownOnHomeAndInTheCalendar() {
        loggedIn();
        HomeActivity home = start(HomeActivity.class);
        MaintPlanFragment plans = planTab(home);
        plans.getView().findViewById(R.id.tv_createMaint).performClick();
        CreateMaintActivity create = follow(home, CreateMaintActivity.class);
        // The new plan falls on the 15th of next month, with its reminder two days earlier.
        LocalDate when = TODAY.plusMonths(1).withDayOfMonth(15);
        fill(create, "真空泵检修", when, when.minusDays(2));
        // Device picker position 2 is the device stored as deviceId 3.
        pick(create, R.id.rl_create_maint_deviceId, SelectDeviceActivity.class, 2);
        assertEquals("气动物流转换器", text(create, R.id.tv_create_maint_deviceId));
        ((EditText) create.findViewById(R.id.et_create_maint_detail)).setText("更换真空泵密封件");
        create.findViewById(R.id.tv_confirm).performClick();
        waitFor("the plan to be stored", create::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        // The server gives the new plan id 8, following the seven existing plans that the next
        // test counts.
        JsonObject stored = plan(8);
        assertEquals("真空泵检修", stored.get("maintenanceName").getAsString());
        // Transactor picker position 2, chosen in fill, is user 4.
        assertEquals(4, stored.get("chargeUserId").getAsLong());
        assertEquals(when.toString(), stored.get("maintenanceTime").getAsString());
        // The remind time is stored with a midnight time part, while the plan time is a bare date.
        assertEquals(when.minusDays(2) + " 00:00:00", stored.get("maintenanceRemindTime").getAsString());
        assertEquals("月", stored.get("maintenanceCycle").getAsString());
        assertEquals(3, stored.get("deviceId").getAsLong());
        assertEquals(3, stored.get("maintenanceTimes").getAsLong());
        assertEquals("更换真空泵密封件", stored.get("content").getAsString());
        assertEquals(1, stored.get("hospitalId").getAsLong());

        // The home tab's recent-plans list must show the new plan first.
        RecyclerView newest = fragment(home, HomeFragment.class).getView().findViewById(R.id.rv_recent_maintenance_plan);
        waitFor("home's newest plans", () -> !names(newest).isEmpty() && names(newest).get(0).equals("真空泵检修"));
        RecyclerView list = plans.getView().findViewById(R.id.list);
        ((MonthPager) plans.getView().findViewById(R.id.calendar_view)).setCurrentItem(MonthPager.CURRENT_DAY_INDEX + 1);
        // Next month now lists its existing plan and the new one, and both days are marked.
        waitFor("the new plan's month", () -> names(list).equals(Arrays.asList("管路气密性检测", "真空泵检修")));
        assertEquals(new TreeSet<>(Arrays.asList(day(1, 6), when.toString())), new TreeSet<>(Utils.loadMarkData().keySet()));
    }

    @Test
    public void createRefusesEachMissingFieldInOrder() {
        loggedIn();
        CreateMaintActivity create = start(CreateMaintActivity.class);
        // Each refusal belongs to one empty field, in the form's check order. After each tap, the
        // matching fill runs, so the next tap meets the next refusal.
        String[] refusals = {"计划名不可为空", "负责人不能为空", "请选择计划时间", "请选择提醒时间", "请选择维养周期", "维养次数不能为空"};
        Runnable[] fills = {
            () -> ((EditText) create.findViewById(R.id.et_create_maint_projectName)).setText("巡检"),
            () -> pick(create, R.id.rl_create_maint_transactorId, SelectTransactorActivity.class, 0),
            () -> pickDate(create, R.id.rl_create_maint_maintenanceTime, TODAY),
            () -> pickDate(create, R.id.rl_create_maint_maintenanceRemindTime, TODAY),
            () -> create.findViewById(R.id.tv_create_maint_cycleUnit_week).performClick(),
        };
        for (int i = 0; i < refusals.length; i++) {
            create.findViewById(R.id.tv_confirm).performClick();
            assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
            // The sixth refusal has no fill, because the count field stays empty.
            if (i < fills.length) {
                fills[i].run();
            }
        }
        // settle lets any pending request finish; a plan count that is still 7 shows that no
        // refused form reached the server.
        settle();
        assertEquals(7, server.state().getAsJsonArray("plans").size());
    }

    /** Fills the form but for device and detail: 赵敏 in charge, cycle 月, count 3. */
    private void fill(CreateMaintActivity create, String name, LocalDate when, LocalDate remind) {
        ((EditText) create.findViewById(R.id.et_create_maint_projectName)).setText(name);
        // Checking the shown name right away catches a wrong picker position early.
        pick(create, R.id.rl_create_maint_transactorId, SelectTransactorActivity.class, 2);
        assertEquals("赵敏", text(create, R.id.tv_create_maint_transactorId));
        pickDate(create, R.id.rl_create_maint_maintenanceTime, when);
        pickDate(create, R.id.rl_create_maint_maintenanceRemindTime, remind);
        // The cycle unit 月 has its own text view to tap.
        create.findViewById(R.id.tv_create_maint_cycleUnit_month).performClick();
        ((EditText) create.findViewById(R.id.et_create_maint_maintenanceTimes)).setText("3");
    }

    /** Opens a picker from the row and taps its row at position, which posts the choice back. */
    private static void pick(Activity from, int row, Class<? extends Activity> picker, int position) {
        // The picker lists rows in rv_personnel. The wait needs both enough data and a laid-out
        // holder at the position.
        from.findViewById(row).performClick();
        Activity screen = follow(from, picker);
        RecyclerView rows = screen.findViewById(R.id.rv_personnel);
        waitFor("the picker's rows", () -> ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size() > position
                && rows.findViewHolderForAdapterPosition(position) != null);
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        // A tapped row finishes the picker, and that is how the choice goes back to the form.
        assertEquals(true, screen.isFinishing());
    }

    private static void pickDate(Activity from, int row, LocalDate date) {
        from.findViewById(row).performClick();
        // The row opens a date dialog. DatePicker months count from 0, hence getMonthValue() - 1.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.date_picker))
                .updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        ArrayList<View> ok = new ArrayList<>();
        // The confirm button is the first view that shows the text 确定.
        dialog.getWindow().getDecorView().findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
        ok.get(0).performClick();
    }

    private static MaintPlanFragment planTab(HomeActivity home) {
        home.findViewById(R.id.nav_maintainplan).performClick();
        // The plan fragment joins the fragment manager only after the tab is tapped, so it is
        // awaited.
        waitFor("the plan tab", () -> fragment(home, MaintPlanFragment.class) != null);
        return fragment(home, MaintPlanFragment.class);
    }

    private static <T> T fragment(HomeActivity home, Class<T> type) {
        // Returns the first attached fragment of the type, or null if none is attached yet.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** Taps the day on the calendar's current page, a month page of 6 weeks from Sunday. */
    private static void tapDay(MaintPlanFragment plans, LocalDate date) {
        // The calendar adapter's pagers are indexed modulo 3, so the page on screen sits at
        // CURRENT_DAY_INDEX % 3.
        MCalendar page = plans.calendarAdapter.getPagers().get(MonthPager.CURRENT_DAY_INDEX % 3);
        // Cells count from the first Sunday slot. getValue() is 1 to 7 for Monday to Sunday, so %
        // 7 puts Sunday at 0. For a month starting on a Wednesday (3), day 10 is cell 3 + 9 = 12,
        // which is row 1, column 5.
        int cell = date.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + date.getDayOfMonth() - 1;
        // x and y are the centre of that cell on a grid of 7 columns by 6 rows.
        float x = (cell % 7 + 0.5f) * page.getWidth() / 7;
        float y = (cell / 7 + 0.5f) * page.getHeight() / 6;
        // A down event followed by an up event at the same point makes a tap.
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    @SuppressWarnings("unchecked")
    private static List<String> names(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (PlanBean p : ((BaseQuickAdapter<PlanBean, ?>) list.getAdapter()).getData()) {
            out.add(p.getMaintenanceName());
        }
        return out;
    }

    private JsonObject plan(long id) {
        // Linear search by maintenanceId; an AssertionError naming the id fails the test if there
        // is no match.
        for (int i = 0; i < server.state().getAsJsonArray("plans").size(); i++) {
            JsonObject p = server.state().getAsJsonArray("plans").get(i).getAsJsonObject();
            if (p.get("maintenanceId").getAsLong() == id) {
                return p;
            }
        }
        throw new AssertionError("no plan " + id);
    }

    private static String day(int monthOffset, int day) {
        // ISO date of the given day in the month offset from TODAY; the day must exist in that
        // month.
        return TODAY.plusMonths(monthOffset).withDayOfMonth(day).toString();
    }
}
