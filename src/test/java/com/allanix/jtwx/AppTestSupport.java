package com.allanix.jtwx;

import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import com.allanix.jtwx.ui.future.LoginTest;

import stubserver.Store;

/**
 * Helpers for the tests: launching through the manifest, and letting the main looper and the app's
 * background threads run until something holds.
 */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    /** The manifest's launcher activity, built and resumed as the host starts it; the user has granted its permissions. */
    public static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        return Robolectric.buildActivity(launcher, launch).setup().get();
    }

    /** Runs the main looper (and waits for background threads) until the condition holds, at most 15 s. */
    public static boolean runUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** Waits for the next activity the app starts (at most 15 s); its intent, or null. */
    public static Intent nextStarted() throws InterruptedException {
        Intent[] next = new Intent[1];
        runUntil(() -> (next[0] = Shadows.shadowOf(JtwxApplication.getInstance()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The activity of a started intent, built and resumed as the host does. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Taps a tab of the main screen's bottom bar (0 Home, 1 Course, 2 News, 3 Me), as the user does. */
    public static void tapTab(Activity main, int tab) {
        ViewGroup tabs = main.findViewById(com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container);
        tabs.getChildAt(tab).performClick();
    }

    /** Logs a user in, opens the Me tab and taps one of its rows; the intent of the screen it starts. */
    public static Intent tapMeRow(String idCard, String password, int row) throws Exception {
        Activity main = open(LoginTest.logIn(idCard, password));
        tapTab(main, 3);
        assertTrue(runUntil(() -> main.findViewById(row) != null));
        main.findViewById(row).performClick();
        return nextStarted();
    }

    /** A user of the tests' own on the stand-in server (for tests that change what a user owns). */
    public static Store.User addUser(String idCard, String phone, String password) {
        Store.User u = new Store.User();
        u.idCard = idCard;
        u.phone = phone;
        u.password = password;
        u.name = "王芳";
        u.issuesMobileCompatible = true;
        return TestServer.get().store().addUser(u);
    }
}
