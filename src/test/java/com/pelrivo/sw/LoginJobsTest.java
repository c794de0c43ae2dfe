/*
 * Drives login, password reset, logout and push notifications end to end under Robolectric,
 * against the server held by JobTestBase. Screens are opened with start, the next screen each one
 * launches is taken with follow, and waitFor holds the test until an asynchronous reply has
 * changed the UI, the preferences or the server state. logIn is package-visible and taps only
 * after the push token has reached the application's dataAny. Each test checks both the app side
 * (preferences, screens, toasts) and the server side (sessions).
 */
package com.pelrivo.sw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrivo.sw.ui.YyzxAppilcation;
import com.pelrivo.sw.ui.activity.ConfirmAccountActivity;
import com.pelrivo.sw.ui.activity.HomeActivity;
import com.pelrivo.sw.ui.activity.LoginActivity;
import com.tencent.android.tpush.XGLocalMessage;
import com.tencent.android.tpush.XGPushManager;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginJobsTest extends JobTestBase {

    /**
     * The running application cast to its own class, so the tests can read its dataAny field.
     */
    private static YyzxAppilcation app() {
        return (YyzxAppilcation) RuntimeEnvironment.getApplication();
    }

    /** Types the name and password and taps login, once the push token is there. */
    static void logIn(LoginActivity login, String user, String password) {
        // The wait comes first so that the login tap always happens after dataAny has been filled.
        waitFor("the push token", () -> !app().dataAny.isEmpty());
        ((EditText) login.findViewById(R.id.et_user)).setText(user);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.tv_login).performClick();
    }

    @Test
    public void appStartsOnTheLoginScreenWithTheLastName() {
        // The stored name is written before the screen starts, so the name field can be filled
        // from it when the screen is created.
        prefs().edit().putString("userName", "lina").commit();
        LoginActivity login = start(LoginActivity.class);
        waitFor("the push token", () -> !app().dataAny.isEmpty());
        // Once the app is up, the shared HTTP client must have a 6000 ms connect timeout.
        assertEquals(6000, OkHttpUtils.getOkHttpClient().connectTimeoutMillis());
        assertEquals("lina", ((EditText) login.findViewById(R.id.et_user)).getText().toString());
        // A remembered name alone neither finishes the login screen nor logs in.
        assertFalse(login.isFinishing());
    }

    @Test
    public void rightPasswordStoresTheUserAndOpensHome() {
        LoginActivity login = start(LoginActivity.class);
        logIn(login, "admin", "123456");
        // The login screen finishes once the reply has been handled; only after that are the
        // stored user, hospital and short name checked.
        waitFor("login", login::isFinishing);
        assertEquals("1", prefs().getString("userId", ""));
        assertEquals("1", prefs().getString("hospitalId", ""));
        assertEquals("市第一人民医院", prefs().getString("hospitalShortName", ""));
        // follow gives the next started activity of the given class; a non-null result means home
        // was opened.
        assertTrue(follow(login, HomeActivity.class) != null);
    }

    @Test
    public void forgottenPasswordIsResetWithThePhoneCode() {
        LoginActivity login = start(LoginActivity.class);
        // Reset flow: ask for a code for the phone, read the code the server made for that number,
        // then submit a new password.
        login.findViewById(R.id.tv_forgetPassword).performClick();
        ConfirmAccountActivity confirm = follow(login, ConfirmAccountActivity.class);
        ((EditText) confirm.findViewById(R.id.et_confirm_phone)).setText("13800000001");
        confirm.findViewById(R.id.bt_confirm_getCode).performClick();
        // The sent toast is awaited before the code is read from the server, so the code exists
        // when it is typed.
        waitFor("the code", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) confirm.findViewById(R.id.et_confirm_code)).setText(server.phoneCode("13800000001"));
        ((EditText) confirm.findViewById(R.id.et_confirm_password)).setText("654321");
        confirm.findViewById(R.id.bt_confirm_submit).performClick();
        waitFor("the new password", confirm::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // The first login screen is still open, so the new password is tried there; a stored
        // userId of 1 shows that it worked.
        logIn(login, "admin", "654321");
        waitFor("login", login::isFinishing);
        assertEquals("1", prefs().getString("userId", ""));
    }

    @Test
    public void logoutTellsTheServerAndTheLoginScreenStays() {
        LoginActivity login = start(LoginActivity.class);
        logIn(login, "admin", "123456");
        waitFor("login", login::isFinishing);
        // A login opens one server-side session, and logout must remove it.
        assertEquals(1, server.state().getAsJsonArray("sessions").size());
        HomeActivity home = follow(login, HomeActivity.class);
        home.findViewById(R.id.nav_personalcenter).performClick();
        waitFor("the user", () -> "张伟".equals(
                ((TextView) home.findViewById(R.id.tv_user_personnelName)).getText().toString()));
        home.findViewById(R.id.rl_logout).performClick();
        // userId is set to an empty string, not removed, so the null default is not returned.
        assertEquals("", prefs().getString("userId", null));
        assertTrue(home.isFinishing());
        follow(home, LoginActivity.class);
        // The server call is asynchronous, so the session count is awaited after the screen has
        // already moved back to login.
        waitFor("the server", () -> server.state().getAsJsonArray("sessions").size() == 0);
        LoginActivity again = start(LoginActivity.class);
        assertFalse(again.isFinishing());
        // A fresh login screen with no stored user neither finishes nor starts another screen.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void pushRegistersTheTagAndBothNotificationLooks() {
        YyzxAppilcation app = app();
        waitFor("the push token", () -> !app.dataAny.isEmpty());
        // Push registration must leave the tag sw in the preferences file that the push manager in
        // the test setup writes.
        assertTrue(app.getSharedPreferences("xg_push_stand_in", Context.MODE_PRIVATE)
                .getStringSet("tags", Collections.emptySet()).contains("sw"));
        // Builder ids 6 and 0 cover both notification looks, and each look must use the raw prompt
        // tone and be immune to clear-all.
        for (int builderId : new int[]{6, 0}) {
            XGLocalMessage message = new XGLocalMessage();
            message.setBuilderId(builderId);
            message.setTitle("工单");
            message.setContent("待审批");
            XGPushManager.addLocalNotification(app, message);
        }
        // The tone is addressed as an android.resource URI built from the package name and the raw
        // resource id.
        Uri tone = Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.prompt_tone);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(2, shadowOf(manager).getAllNotifications().size());
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            assertEquals(tone, n.sound);
            assertTrue((n.flags & Notification.FLAG_NO_CLEAR) != 0);
        }
    }
}
