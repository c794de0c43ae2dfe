package com.pelrivo.sw;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.pelrivo.sw.ext.Preference;
import com.pelrivo.sw.server.StandInServer;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Shared set-up of the job tests: the app runs under Robolectric (its manifest's Application is
 * created for each test) and talks through the proxy setting of the pom to a fresh backend
 * stand-in, seeded anew for each test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class JobTestBase {

    protected StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start(Integer.getInteger("http.proxyPort"));
    }

    /** Lets the calls still in flight end within this test, so none answers into the next one. */
    @After
    public void stopServer() {
        OkHttpClient client = OkHttpUtils.getOkHttpClient();
        client.dispatcher().cancelAll();
        try {
            waitFor("the calls to end", () -> client.dispatcher().runningCallsCount() == 0);
        } finally {
            server.stop(); // frees the port for the next test even when an answer threw
        }
    }

    /** Runs the main looper until the condition holds (answers arrive from other threads). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets pending answers arrive for a while, for checks that something did not happen. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 1_500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The app's shared preferences, as the Preference delegate keeps them. */
    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences(Preference.FILE_NAME, Context.MODE_PRIVATE);
    }

    /** The state a login leaves: the seeded user admin (userId 1) in hospital 1. */
    protected static void loggedIn() {
        prefs().edit().putString("userId", "1").putString("hospitalId", "1")
                .putString("hospitalShortName", "市第一人民医院").putString("userName", "admin").commit();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Starts the activity that the given one asked for last, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity was started", next != null);
        assertTrue("started " + next.getComponent(), expected.getName().equals(next.getComponent().getClassName()));
        return Robolectric.buildActivity(expected, next).setup().get();
    }
}
