/*
 * Robolectric tests for the work-order rules: which user sees the detail's action button, the
 * order in which order creation refuses an incomplete form, and the camera permission check. Each
 * test first calls loggedIn and then drives real activities through helpers from JobTestBase and
 * WorkorderJobsTest. Results are checked against the latest toast, view visibility, started
 * activities and the fake server's state.
 */
package com.pelrivo.sw;

import static com.pelrivo.sw.WorkorderJobsTest.clickRow;
import static com.pelrivo.sw.WorkorderJobsTest.detail;
import static com.pelrivo.sw.WorkorderJobsTest.pickPhoto;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;

import com.pelrivo.sw.ui.activity.CreateWorkorderActivity;
import com.pelrivo.sw.ui.activity.SelectDeviceActivity;
import com.pelrivo.sw.ui.activity.WorkorderDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WorkorderRulesTest extends JobTestBase {

    /** The detail's action button: shown only to the user whose step the order's status is. */
    @Test
    public void actionButtonFollowsStatusAndRole() {
        // Each row holds the order id, the user id to log in as, and the expected button text,
        // where null means the button is hidden.
        Object[][] cases = {
                {1L, "1", "审批"}, {1L, "3", null},                    // 待审批: approver only
                {2L, "1", "处理"}, {2L, "5", "处理"}, {2L, "2", null},  // 进行中: executor or participant
                {3L, "1", "验收"}, {3L, "3", null},                    // 待验收: acceptor (the approver)
                {4L, "1", null}, {5L, "1", null},                      // 已完成, 已驳回: nobody
        };
        loggedIn();
        for (Object[] c : cases) {
            // commit writes synchronously, so the new userId is stored before the detail activity
            // for this case is created and reads it.
            prefs().edit().putString("userId", (String) c[1]).commit();
            WorkorderDetailActivity detail = detail((Long) c[0]);
            // A hidden button is mapped to null, so one assertEquals covers both the visible and
            // the hidden cases.
            String shown = detail.findViewById(R.id.toFeedback).getVisibility() == View.VISIBLE
                    ? text(detail, R.id.toFeedback) : null;
            // The message names the order and the user, so a failure points at its row.
            assertEquals("order " + c[0] + ", user " + c[1], c[2], shown);
        }
    }

    /** Name, then device, then unfinished uploads are refused in this order, and nothing is sent. */
    @Test
    public void createRefusesMissingNameThenDeviceThenUnfinishedPhotos() throws Exception {
        loggedIn();
        CreateWorkorderActivity create = start(CreateWorkorderActivity.class);
        create.findViewById(R.id.tv_createOrder).performClick();
        assertEquals("项目名不可为空", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.et_create_workorder_projectName)).setText("吸引器检修");
        create.findViewById(R.id.tv_createOrder).performClick();
        assertEquals("请选择故障设备", ShadowToast.getTextOfLatestToast());
        create.findViewById(R.id.rl_create_workorder_device).performClick();
        // Opens the device picker that the device row started and chooses its first entry, so the
        // device check passes.
        clickRow(follow(create, SelectDeviceActivity.class), 0, "设备列表");
        // The photo is picked but its upload has not finished, which triggers the third refusal.
        pickPhoto(create);
        create.findViewById(R.id.tv_createOrder).performClick();
        assertEquals("图片还未上传完毕，请稍后", ShadowToast.getTextOfLatestToast());
        // Pending work runs before the order count is read, so a late submission would still
        // change the count.
        settle();
        assertEquals(7, server.state().getAsJsonArray("workOrders").size());
    }

    /** The camera opens only when its own permission is granted, not storage alone. */
    @Test
    public void cameraStaysShutWhenOnlyStorageIsGranted() {
        loggedIn();
        CreateWorkorderActivity create = start(CreateWorkorderActivity.class);
        create.showImagePickDialog();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        ShadowActivity.PermissionsRequest asked = shadowOf(create).getLastRequestedPermission();
        // Takes the permission dialog's start out of the queue, so the check below sees only what
        // follows the result.
        shadowOf(create).getNextStartedActivityForResult(); // the system's permission dialog
        // The first two requested permissions are granted and the last is denied.
        create.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // null means no activity was started after the result.
        assertEquals(null, shadowOf(create).getNextStartedActivityForResult());
        assertEquals("您没有授权该权限，请在设置中打开授权", ShadowToast.getTextOfLatestToast());
    }
}
