/*
 * Robolectric tests of the login and forgotten-password screens against the test server reached
 * through server. Each test starts an activity and drives it by setting text and clicking. It then
 * calls waitFor until a toast or a finishing activity shows the answer has arrived. settle is
 * called before asserting that nothing else happened. The assertions cover the screen, the
 * server's state JSON (sessions, users) and the stored preferences.
 */
package com.pelrivo.sw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.pelrivo.sw.ui.activity.ConfirmAccountActivity;
import com.pelrivo.sw.ui.activity.HomeActivity;
import com.pelrivo.sw.ui.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountRulesTest extends JobTestBase {

    /**
     * Compared with the first user's stored password, which must stay the same after a refused
     * change.
     */
    private static final String MD5_123456 = "e10adc3949ba59abbe56e057f20f883e";

    @Test
    public void wrongPasswordToastsTheServersMessageAndStoresNothing() {
        LoginActivity login = start(LoginActivity.class);
        LoginJobsTest.logIn(login, "admin", "1234567");
        // Waits for any toast, then checks which one came.
        waitFor("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
        settle();
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        // A refused login stores no userId in prefs, and the server records no session.
        assertFalse(prefs().contains("userId"));
        assertEquals(0, server.state().getAsJsonArray("sessions").size());
    }

    @Test
    public void storedUserIdSkipsStraightToHome() {
        // A stored login exists before the activity starts, so LoginActivity finishes at once and
        // starts HomeActivity, which follow checks.
        loggedIn();
        LoginActivity login = start(LoginActivity.class);
        assertTrue(login.isFinishing());
        follow(login, HomeActivity.class);
    }

    @Test
    public void passwordIsKeptWhenTheCodeIsWrongOrThePhoneUnknown() {
        ConfirmAccountActivity confirm = start(ConfirmAccountActivity.class);
        ((EditText) confirm.findViewById(R.id.et_confirm_phone)).setText("13900000000");
        confirm.findViewById(R.id.bt_confirm_getCode).performClick();
        // For an unknown number, the server's message is shown as it is and no code is sent.
        waitFor("the refusal", () -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) confirm.findViewById(R.id.et_confirm_phone)).setText("13800000001");
        confirm.findViewById(R.id.bt_confirm_getCode).performClick();
        waitFor("the code", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) confirm.findViewById(R.id.et_confirm_password)).setText("654321");
        // Picks whichever of two codes differs from the one the server issued, so the code sent is
        // always wrong.
        String wrong = "000000".equals(server.phoneCode("13800000001")) ? "111111" : "000000";
        ((EditText) confirm.findViewById(R.id.et_confirm_code)).setText(wrong);
        confirm.findViewById(R.id.bt_confirm_submit).performClick();
        waitFor("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        assertFalse(confirm.isFinishing());
        // The first user's hash must still equal MD5_123456, which shows that no update request
        // reached the server.
        assertEquals(MD5_123456, server.state().getAsJsonArray("users").get(0)
                .getAsJsonObject().get("password").getAsString());
    }

    @Test
    public void whatLoginStoresIsReadByHomeAndSentAsTheToken() {
        LoginActivity login = start(LoginActivity.class);
        LoginJobsTest.logIn(login, "wangqiang", "123456");
        // isFinishing becomes true once the login succeeds and the activity closes itself.
        waitFor("login", login::isFinishing);
        HomeActivity home = follow(login, HomeActivity.class);
        // The hospital shown comes from what login stored; opening the personal centre then loads
        // the user with the stored token.
        assertEquals("协和医院", text(home, R.id.tv_home_hospital));
        home.findViewById(R.id.nav_personalcenter).performClick();
        waitFor("the user", () -> "王强".equals(text(home, R.id.tv_user_personnelName)));
        assertEquals("wangqiang", text(home, R.id.tv_user_username));
    }
}
