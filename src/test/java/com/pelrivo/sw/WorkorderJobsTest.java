/*
 * Runs the work-order life cycle through the UI. It covers creating an order with device,
 * participant, approver, parts, time and photo; the status tabs with paging and refresh; the
 * detail screen; and the approve, handle and accept steps with their pass and reject branches.
 * Each step is checked on screen and in the server's workOrders array, read through order and
 * lastStep, where orderDeaOrAcs holds the steps in order. Helpers find the work-order tab and its
 * per-status child lists, lay out recycler views at a fixed size so view holders exist, and call a
 * SwipeRefreshLayout's listener by reflection to refresh without a gesture.
 */
package com.pelrivo.sw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelrivo.sw.bean.BitmapBean;
import com.pelrivo.sw.bean.WorkorderBean;
import com.pelrivo.sw.ui.activity.CreateWorkorderActivity;
import com.pelrivo.sw.ui.activity.HomeActivity;
import com.pelrivo.sw.ui.activity.PhotoActivity;
import com.pelrivo.sw.ui.activity.SelectApproverActivity;
import com.pelrivo.sw.ui.activity.SelectDeviceActivity;
import com.pelrivo.sw.ui.activity.SelectPartActivity;
import com.pelrivo.sw.ui.activity.SelectParticipantActivity;
import com.pelrivo.sw.ui.activity.WorkorderApproverActivity;
import com.pelrivo.sw.ui.activity.WorkorderCheckActivity;
import com.pelrivo.sw.ui.activity.WorkorderDetailActivity;
import com.pelrivo.sw.ui.activity.WorkorderFeedbackActivity;
import com.pelrivo.sw.ui.fragment.WorkorderManagementItemFragment;
import com.pelrivo.sw.ui.fragment.WorkorderManagerFragment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WorkorderJobsTest extends JobTestBase {

    @Test
    public void createFromTheWorkorderTabStoresAnOrderAwaitingApproval() throws Exception {
        loggedIn();
        HomeActivity home = start(HomeActivity.class);
        home.findViewById(R.id.nav_workorder).performClick();
        // settle lets the work-order fragment attach before tab looks it up, because tab throws
        // when the fragment is absent.
        settle();
        tab(home).getView().findViewById(R.id.tv_createOrder).performClick();
        CreateWorkorderActivity create = follow(home, CreateWorkorderActivity.class);
        ((EditText) create.findViewById(R.id.et_create_workorder_projectName)).setText("吸引器检修");
        ((EditText) create.findViewById(R.id.et_create_workorder_faultContent)).setText("无吸力");

        create.findViewById(R.id.rl_create_workorder_device).performClick();
        SelectDeviceActivity device = follow(create, SelectDeviceActivity.class);
        // Device row 1 ends up as deviceId 2 in the stored order.
        clickRow(device, 1, "设备列表");
        create.findViewById(R.id.rl_create_workorder_participant).performClick();
        SelectParticipantActivity participant = follow(create, SelectParticipantActivity.class);
        clickRow(participant, 1, "参与人列表");
        refresh(participant.findViewById(R.id.srl_personnel)); // clears the choice, and the rows show it
        // getItemChecked is the participant screen's per-row checked list, and the reload must
        // reset row 1 to false.
        waitFor("the reload", () -> !participant.getItemChecked().get(1));
        // After the reload, the row's icon must be drawn from the unchecked resource again.
        assertEquals(R.mipmap.select_participant_unchecked, shadowOf(((ImageView) row(participant, 1, "参与人列表")
                .findViewById(R.id.tv_personal_checked)).getDrawable()).getCreatedFromResId());
        // Row 1 is checked again and confirmed, which the stored order records as playerIds [3].
        clickRow(participant, 1, "参与人列表");
        participant.findViewById(R.id.tv_confirm).performClick();
        create.findViewById(R.id.rl_create_workorder_approver).performClick();
        SelectApproverActivity approver = follow(create, SelectApproverActivity.class);
        clickRow(approver, 1, "审批人列表");
        create.findViewById(R.id.rl_select_part).performClick();
        SelectPartActivity part = follow(create, SelectPartActivity.class);
        // Part row 4 is added once before a refresh, and the refresh must reset its count to 0.
        View partRow = row(part, 4, "备件列表");
        partRow.findViewById(R.id.add_btn_id).performClick();
        refresh(part.findViewById(R.id.srl_personnel)); // fresh parts, and the rows show their counts
        RecyclerView parts = part.findViewById(R.id.rv_personnel);
        // The old row object is kept so that the wait can spot reloaded data by identity, since
        // the new content may look the same.
        Object counted = ((BaseQuickAdapter<?, ?>) parts.getAdapter()).getData().get(4);
        waitFor("the reload", () -> ((BaseQuickAdapter<?, ?>) parts.getAdapter()).getData().get(4) != counted);
        // The view is fetched again because the reload rebinds the rows.
        partRow = row(part, 4, "备件列表");
        assertEquals("0", text(partRow, R.id.num_text_id));
        // Two taps give a count of 2, which is stored as devicePartNum 2.
        partRow.findViewById(R.id.add_btn_id).performClick();
        partRow.findViewById(R.id.add_btn_id).performClick();
        part.findViewById(R.id.tv_confirm).performClick();
        assertEquals("PTS接收站B2", text(create, R.id.tv_create_workorder_device));
        assertEquals("李娜", text(create, R.id.tv_create_workorder_approver));

        // The DatePicker month index 11 is the twelfth month, because months count from 0. With
        // hour 9 and minute 5, the order stores the time as yy/MM/dd HH:mm.
        create.findViewById(R.id.rl_create_workorder_occurTime).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(2026, 11, 10);
        ((TimePicker) dialog.findViewById(R.id.time_picker)).setHour(9);
        ((TimePicker) dialog.findViewById(R.id.time_picker)).setMinute(5);
        // Confirming sets the time. The part switch is turned on next, which gives ifRepairPart 是.
        withText(dialog, "确定").performClick();
        ((Switch) create.findViewById(R.id.sw_create_workorder_part)).setChecked(true);
        byte[] photo = pickPhoto(create);
        // The order is sent only after the first photo's upload status reaches SUCCESS with
        // progress 100.
        waitFor("the photo upload", () -> create.getMPhotos().get(0).getStatus() == BitmapBean.Companion.getSUCCESS());
        assertEquals(100, create.getMPhotos().get(0).getProgress());

        create.findViewById(R.id.tv_createOrder).performClick();
        waitFor("the new order", create::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // The new order gets id 8, following the seven orders that the all tab lists in the next
        // test.
        JsonObject order = order(8);
        assertEquals("吸引器检修", order.get("projectName").getAsString());
        assertEquals("待审批", order.get("orderStatus").getAsString());
        assertEquals(2, order.get("deviceId").getAsLong());
        assertEquals(2, order.get("approverId").getAsLong());
        // The creator, user 1, becomes the executor.
        assertEquals(1, order.get("executorId").getAsLong());
        assertEquals("[3]", order.get("playerIds").toString());
        assertEquals("[{\"devicePartName\":\"风机皮带\",\"devicePartNum\":2}]", order.get("deviceParts").toString());
        assertEquals("26/12/10 09:05", order.get("occurrenceTime").getAsString());
        assertEquals("是", order.get("ifRepairPart").getAsString());
        assertEquals("不可见", order.get("visibility").getAsString());
        assertEquals("无吸力", order.get("faultsPhenomenon").getAsString());
        // The last segment of the first picture URL names the stored upload, whose bytes must
        // match the picked photo.
        assertArrayEquals(photo, uploaded(order.getAsJsonArray("pictureUrls").get(0).getAsString()));
    }

    @Test
    public void workorderTabsListTheirStatePagedAndRefreshed() throws Exception {
        loggedIn();
        HomeActivity home = start(HomeActivity.class);
        home.findViewById(R.id.nav_workorder).performClick();
        WorkorderManagementItemFragment all = list(home, "全部");
        RecyclerView rv = all.getView().findViewById(R.id.rv_workorder);
        // getItemCount includes any extra item, so more than 1 means real rows have arrived.
        waitFor("the orders", () -> rv.getAdapter().getItemCount() > 1);
        assertEquals(7, rows(all).size());

        // Six copies with ids 20 to 25 bring the total to 13, so the refreshed list needs two
        // pages: 10 rows, then 3.
        JsonArray orders = server.state().getAsJsonArray("workOrders");
        for (int i = 0; i < 6; i++) {
            JsonObject copy = orders.get(i).getAsJsonObject().deepCopy();
            copy.addProperty("workOrderId", 20 + i);
            orders.add(copy);
        }
        refresh(all.getView().findViewById(R.id.srl_workorder));
        waitFor("the first page", () -> rows(all).size() == 10);
        rv.scrollToPosition(10);
        waitFor("the second page", () -> rows(all).size() == 13);
        // Order 20 is approved from its own screen while the list is paged.
        WorkorderApproverActivity approve = start(WorkorderApproverActivity.class, new Intent().putExtra("workorderId", 20L));
        ((EditText) approve.findViewById(R.id.et_check_acceptContent)).setText("同意");
        approve.findViewById(R.id.tv_pass).performClick();
        waitFor("the approval", approve::isFinishing);
        // The paged list must then show order 20 as 进行中.
        waitFor("the new status", () -> rows(all).stream().anyMatch(r -> r.getWorkOrderId() == 20 && "进行中".equals(r.getOrderStatus())));
        settle();
        // Each order id may appear only once: a refresh after paging must replace rows, not add
        // duplicates.
        java.util.Map<Long, String> shown = new java.util.HashMap<>();
        for (WorkorderBean row : rows(all)) {
            assertEquals("shown twice: " + row.getWorkOrderId(), null, shown.put(row.getWorkOrderId(), row.getOrderStatus()));
        }
        assertEquals("进行中", shown.get(20L));

        WorkorderManagementItemFragment checking = list(home, "待验收");
        // The 待验收 list holds only orders in that state, and there are two of them.
        waitFor("the orders awaiting acceptance", () -> rows(checking).size() == 2);
        for (WorkorderBean row : rows(checking)) {
            assertEquals("待验收", row.getOrderStatus());
        }
        RecyclerView rvChecking = checking.getView().findViewById(R.id.rv_workorder);
        // The list is laid out by hand so that position 0 has a view holder to click.
        layout(rvChecking);
        rvChecking.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(WorkorderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The first row waiting for acceptance is order 22, one of the copies.
        assertEquals(22, detail.getLongExtra("workorderId", 0));
    }

    @Test
    public void detailShowsTheOrderAndOffersTheUsersStep() {
        loggedIn();
        // Two picture URLs are added so that the photo grid has a position 1 to tap.
        JsonArray pictures = order(2).getAsJsonArray("pictureUrls");
        pictures.add("http://service.example/file/a.jpg");
        pictures.add("http://service.example/file/b.jpg");
        WorkorderDetailActivity detail = detail(2);
        assertEquals("风机启动检修", text(detail, R.id.tv_workorder_detail_projectName));
        assertEquals("进行中", text(detail, R.id.workorder_detail_status));
        assertEquals("执行人：张伟", text(detail, R.id.tv_workorder_detail_handlerName));
        assertEquals("参与人：陈刚", text(detail, R.id.tv_workorder_detail_participant));
        assertEquals("审批人：李娜", text(detail, R.id.tv_workorder_detail_approver));
        assertEquals("风机皮带", text(detail, R.id.tv_partName));
        assertEquals("x1", text(detail, R.id.tv_partCount));
        RecyclerView history = detail.findViewById(R.id.rv_workorder_detail_feedbacks);
        layout(history);
        assertEquals("同意维修", text(history.findViewHolderForAdapterPosition(0).itemView, R.id.tv_feedback_handleContent));

        RecyclerView photos = detail.findViewById(R.id.rv_workorder_detail_photos);
        layout(photos);
        photos.findViewHolderForAdapterPosition(1).itemView.performClick();
        PhotoActivity photo = follow(detail, PhotoActivity.class);
        // The viewer opens at index 1, shown as 2/2.
        assertEquals(1, photo.getPosition());
        assertEquals("2/2", text(photo, R.id.tvNum));

        // For order 2 the action button reads 处理 and opens the feedback screen with the same id.
        assertEquals("处理", text(detail, R.id.toFeedback));
        detail.findViewById(R.id.toFeedback).performClick();
        assertEquals(2, follow(detail, WorkorderFeedbackActivity.class).getIntent().getLongExtra("workorderId", 0));
        // The affect time is in minutes: from 15:47 to 10:30 the next day is 18 h 43 min, and 18 ×
        // 60 + 43 = 1123.
        assertEquals("影响时长：1123", text(detail(4), R.id.tv_workorder_detail_affectTime)); // 26/12/05 15:47 to 26/12/06 10:30
    }

    @Test
    public void approverPassesOrRejectsAndTheListsFollow() {
        loggedIn();
        HomeActivity home = start(HomeActivity.class);
        home.findViewById(R.id.nav_workorder).performClick();
        WorkorderManagementItemFragment pending = list(home, "待审批");
        // Order 1 is the only one waiting for approval.
        waitFor("the pending order", () -> rows(pending).size() == 1);
        WorkorderDetailActivity detail = detail(1);
        assertEquals("审批", text(detail, R.id.toFeedback));
        detail.findViewById(R.id.toFeedback).performClick();
        WorkorderApproverActivity approve = follow(detail, WorkorderApproverActivity.class);
        ((EditText) approve.findViewById(R.id.et_check_acceptContent)).setText("同意");
        approve.findViewById(R.id.tv_pass).performClick();
        waitFor("the approval", approve::isFinishing);
        // Approving also closes the detail screen.
        assertTrue(detail.isFinishing());
        assertEquals("进行中", order(1).get("orderStatus").getAsString());
        // The newest orderDeaOrAcs entry records the approver role, the user's name and the
        // comment.
        assertEquals("审批人", lastStep(1).get("deaOrAcRole").getAsString());
        assertEquals("张伟", lastStep(1).get("deaOrAcRealname").getAsString());
        assertEquals("同意", lastStep(1).get("deaOrAcContent").getAsString());
        // The pending list refreshes and ends up empty.
        waitFor("the refreshed list", () -> rows(pending).isEmpty());

        // Order 5 is put into 待审批 on the server so that it can be rejected straight from the
        // approve screen.
        order(5).addProperty("orderStatus", "待审批");
        Intent intent = new Intent().putExtra("workorderId", 5L);
        WorkorderApproverActivity reject = start(WorkorderApproverActivity.class, intent);
        // A rejection with no comment goes through and marks the order 已驳回 and the step 未通过.
        reject.findViewById(R.id.tv_reject).performClick();
        waitFor("the rejection", reject::isFinishing);
        assertEquals("已驳回", order(5).get("orderStatus").getAsString());
        assertEquals("未通过", lastStep(5).get("procStatus").getAsString());
    }

    @Test
    public void handlerSendsContentAndPhotosAndTheOrderAwaitsAcceptance() throws Exception {
        loggedIn();
        WorkorderFeedbackActivity feedback = start(WorkorderFeedbackActivity.class, new Intent().putExtra("workorderId", 2L));
        byte[] photo = pickPhoto(feedback);
        waitFor("the photo upload", () -> feedback.getMPhotos().get(0).getStatus() == BitmapBean.Companion.getSUCCESS());
        feedback.findViewById(R.id.tv_feedback).performClick();
        // Even with a photo uploaded, empty content is refused with a toast and the screen stays
        // open.
        assertEquals("反馈内容不可为空", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.et_feedback_handleContent)).setText("已更换皮带");
        feedback.findViewById(R.id.tv_feedback).performClick();
        waitFor("the handling", feedback::isFinishing);
        assertEquals("待验收", order(2).get("orderStatus").getAsString());
        JsonObject step = lastStep(2);
        assertEquals("处理人", step.get("deaOrAcRole").getAsString());
        assertEquals("已更换皮带", step.get("deaOrAcContent").getAsString());
        // Feedback photos are kept on the step under pictureUrl, not on the order.
        assertArrayEquals(photo, uploaded(step.getAsJsonArray("pictureUrl").get(0).getAsString()));
    }

    @Test
    public void acceptorPassesOrSendsTheOrderBack() {
        loggedIn();
        WorkorderDetailActivity detail = detail(3);
        assertEquals("验收", text(detail, R.id.toFeedback));
        detail.findViewById(R.id.toFeedback).performClick();
        WorkorderCheckActivity check = follow(detail, WorkorderCheckActivity.class);
        check.findViewById(R.id.tv_pass).performClick();
        waitFor("the acceptance", check::isFinishing);
        assertEquals("已完成", order(3).get("orderStatus").getAsString());
        assertEquals("验收人", lastStep(3).get("deaOrAcRole").getAsString());
        assertEquals("已通过", lastStep(3).get("procStatus").getAsString());

        // The order is set back to 待验收 so that the reject branch can run on it.
        order(3).addProperty("orderStatus", "待验收");
        WorkorderCheckActivity back = start(WorkorderCheckActivity.class, new Intent().putExtra("workorderId", 3L));
        ((EditText) back.findViewById(R.id.et_check_acceptContent)).setText("仍有异物");
        back.findViewById(R.id.tv_reject).performClick();
        waitFor("the rejection", back::isFinishing);
        // Sending the order back returns it to 进行中 and records the comment on the step.
        assertEquals("进行中", order(3).get("orderStatus").getAsString());
        assertEquals("仍有异物", lastStep(3).get("deaOrAcContent").getAsString());
    }

    static WorkorderDetailActivity detail(long id) {
        WorkorderDetailActivity detail = start(WorkorderDetailActivity.class, new Intent().putExtra("workorderId", id));
        // The status text stays empty until the order reply has been bound, so the wait means the
        // fields are filled.
        waitFor("the detail", () -> !text(detail, R.id.workorder_detail_status).isEmpty());
        return detail;
    }

    /**
     * Throws an AssertionError naming the id if no order has that id.
     */
    private JsonObject order(long id) {
        for (com.google.gson.JsonElement e : server.state().getAsJsonArray("workOrders")) {
            if (e.getAsJsonObject().get("workOrderId").getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no order " + id);
    }

    private JsonObject lastStep(long id) {
        JsonArray steps = order(id).getAsJsonArray("orderDeaOrAcs");
        // The newest step is the last one. An order without steps would throw here.
        return steps.get(steps.size() - 1).getAsJsonObject();
    }

    private byte[] uploaded(String url) {
        // The server keeps files under the last path segment of their URL.
        return server.file(url.substring(url.lastIndexOf('/') + 1));
    }

    /** The item fragment of the work-order tab with this title, after tapping the title. */
    private static WorkorderManagementItemFragment list(HomeActivity home, String title) {
        // settle runs before the tap so that the tab exists, and again after it so that the child
        // list has attached.
        settle();
        Fragment tab = tab(home);
        withText(tab.getView().findViewById(R.id.magicIndicator), title).performClick();
        settle();
        // The 全部 list matches an empty status, and every other list uses its title as its status.
        String status = "全部".equals(title) ? "" : title;
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (f instanceof WorkorderManagementItemFragment && status.equals(((WorkorderManagementItemFragment) f).getStatus())) {
                return (WorkorderManagementItemFragment) f;
            }
        }
        throw new AssertionError("no list for " + title);
    }

    private static WorkorderManagerFragment tab(HomeActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof WorkorderManagerFragment) {
                return (WorkorderManagerFragment) f;
            }
        }
        throw new AssertionError("no work-order tab");
    }

    @SuppressWarnings("unchecked")
    private static java.util.List<WorkorderBean> rows(WorkorderManagementItemFragment list) {
        RecyclerView rv = list.getView().findViewById(R.id.rv_workorder);
        return ((com.chad.library.adapter.base.BaseQuickAdapter<WorkorderBean, ?>) rv.getAdapter()).getData();
    }

    /** Picks a photo from the album as the user would and returns its bytes. */
    static byte[] pickPhoto(Activity activity) throws Exception {
        // Both storage permissions are granted first so that no permission dialog gets between the
        // taps.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        withText(activity.getWindow().getDecorView(), "添加图片").performClick();
        // Item 1 of the add-picture dialog starts the album pick.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        File file = File.createTempFile("my photo", ".jpg"); // a space, as in many picked names
        // Any bytes will do, since they are only compared with what the server stored.
        byte[] bytes = "photo bytes".getBytes("UTF-8");
        Files.write(file.toPath(), bytes);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return bytes;
    }

    static View row(Activity activity, int position, String what) {
        RecyclerView rv = activity.findViewById(R.id.rv_personnel);
        // Waits for the data first, then lays the list out so that a holder exists at the
        // position.
        waitFor(what, () -> ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size() > position);
        layout(rv);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static void clickRow(Activity activity, int position, String what) {
        row(activity, position, what).performClick();
    }

    private static void layout(View view) {
        // The fixed 720 by 4000 pixel size lets the list bind rows without a real window.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 4000);
    }

    private static void refresh(SwipeRefreshLayout layout) throws Exception {
        // mListener is the layout's declared listener field. Calling it runs the screen's refresh
        // code as a pull would, with no gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    private static View withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Fails with the missing text if no view shows it; otherwise the first match is returned.
        assertFalse("no view shows " + text, found.isEmpty());
        return found.get(0);
    }

    private static String text(View view, int id) {
        // The id must name a TextView in the view's tree.
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
