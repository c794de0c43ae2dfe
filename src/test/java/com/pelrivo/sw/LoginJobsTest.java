package com.pelrivo.sw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.pelrivo.sw.ui.YyzxAppilcation;
import com.pelrivo.sw.ui.activity.HomeActivity;
import com.pelrivo.sw.ui.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LoginJobsTest extends JobTestBase {

    @Test
    public void rightPasswordStoresTheUserAndOpensHome() {
        LoginActivity login = start(LoginActivity.class);
        YyzxAppilcation app = (YyzxAppilcation) RuntimeEnvironment.getApplication();
        waitFor("the push token", () -> !app.dataAny.isEmpty());
        ((EditText) login.findViewById(R.id.et_user)).setText("admin");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.tv_login).performClick();
        waitFor("login", login::isFinishing);
        assertEquals("1", prefs().getString("userId", ""));
        assertEquals("1", prefs().getString("hospitalId", ""));
        assertEquals("市第一人民医院", prefs().getString("hospitalShortName", ""));
        assertTrue(follow(login, HomeActivity.class) != null);
    }
}
