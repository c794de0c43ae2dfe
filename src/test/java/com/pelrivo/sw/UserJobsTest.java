/*
 * Covers the personal-centre tab and the user edit screen: showing the user's details, reloading
 * on pull, opening the avatar, and saving phone, email and a new avatar. admin gives the first
 * entry of the server's users array, which is the account the tests log in as, so a test can
 * change it before a screen reads it and can check it after a save. personalCentre is the shared
 * start: log in, open home, tap the personal tab and wait until the name is bound.
 */
package com.pelrivo.sw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Base64;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.pelrivo.sw.ui.activity.HomeActivity;
import com.pelrivo.sw.ui.activity.PhotoActivity;
import com.pelrivo.sw.ui.activity.UserEditActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class UserJobsTest extends JobTestBase {

    private JsonObject admin() {
        // Changes made to this server object show up in the app's next reply for the user.
        return server.state().getAsJsonArray("users").get(0).getAsJsonObject();
    }

    /** Home on the personal centre tab, with admin's details shown. */
    private static HomeActivity personalCentre() {
        // loggedIn comes before start so that the home screen opens with a stored user.
        loggedIn();
        HomeActivity home = start(HomeActivity.class);
        home.findViewById(R.id.nav_personalcenter).performClick();
        waitFor("the user", () -> text(home, R.id.tv_user_personnelName).equals("张伟"));
        return home;
    }

    @Test
    public void personalCentreShowsTheUserReloadsAndOpensTheAvatar() throws Exception {
        // Set before the screen loads, so the avatar URL is already in the first reply.
        admin().addProperty("headurl", "http://pts.example/file/head.png");
        HomeActivity home = personalCentre();
        // The five labels are read in layout order and compared as one list, so a failure shows
        // all of them.
        assertEquals(Arrays.asList("设备科", "admin", "zhangwei@hospital.example", "13800000001", "市第一人民医院"),
                Arrays.asList(text(home, R.id.tv_user_department), text(home, R.id.tv_user_username),
                        text(home, R.id.tv_user_email), text(home, R.id.tv_user_phone), text(home, R.id.tv_user_companyName)));

        // The department is changed on the server and a pull must show it; the wait also requires
        // the spinner to have stopped.
        admin().addProperty("deptName", "信息科");
        // pull is shared with HomeJobsTest and drives the swipe refresh.
        HomeJobsTest.pull(home.findViewById(R.id.srl_user));
        waitFor("the reload", () -> text(home, R.id.tv_user_department).equals("信息科")
                && !((SwipeRefreshLayout) home.findViewById(R.id.srl_user)).isRefreshing());

        home.findViewById(R.id.iv_user_photo).performClick();
        PhotoActivity viewer = follow(home, PhotoActivity.class);
        // The viewer receives the avatar URL as a one-item string list extra named url.
        assertEquals(Arrays.asList("http://pts.example/file/head.png"), viewer.getIntent().getStringArrayListExtra("url"));
    }

    @Test
    public void editingSavesPhoneEmailAndANewAvatarAndAnUnchangedFormJustCloses() throws Exception {
        HomeActivity home = personalCentre();
        home.findViewById(R.id.tv_user_personnelName).performClick();
        UserEditActivity edit = follow(home, UserEditActivity.class);
        // The save button is tapped only once it is enabled.
        waitFor("the form", () -> edit.findViewById(R.id.toUpdate).isEnabled());
        // With nothing changed, saving just closes the screen.
        edit.findViewById(R.id.toUpdate).performClick();
        assertTrue(edit.isFinishing());

        home.findViewById(R.id.tv_user_personnelName).performClick();
        UserEditActivity edit2 = follow(home, UserEditActivity.class);
        waitFor("the form", () -> edit2.findViewById(R.id.toUpdate).isEnabled());
        ((EditText) edit2.findViewById(R.id.mobileValue)).setText("13911112222");
        ((EditText) edit2.findViewById(R.id.emailValue)).setText("zw@new.example");

        byte[] png = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==", 0);
        // The image bytes go to a file in the app's files directory whose name contains a space.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "my head.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png);
        }
        // Write access is granted so that picking from the album is not held up by a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        edit2.findViewById(R.id.photo).performClick();
        // Item 1 of the photo dialog starts an ACTION_PICK for a result, which is the album path.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(edit2).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick result carries the file's URI back, as the album would.
        shadowOf(edit2).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        edit2.findViewById(R.id.toUpdate).performClick();
        waitFor("the save", edit2::isFinishing);
        assertEquals("13911112222", admin().get("phone").getAsString());
        assertEquals("zw@new.example", admin().get("email").getAsString());
        String headurl = admin().get("headurl").getAsString();
        // The last path segment of the saved avatar URL names the upload on the server, and its
        // bytes must equal the picked ones.
        assertArrayEquals(png, server.file(headurl.substring(headurl.lastIndexOf('/') + 1)));
        // After the edit screen closes, the personal centre must reload with the new phone and
        // email.
        waitFor("the personal centre's reload", () -> text(home, R.id.tv_user_phone).equals("13911112222")
                && text(home, R.id.tv_user_email).equals("zw@new.example"));
    }
}
