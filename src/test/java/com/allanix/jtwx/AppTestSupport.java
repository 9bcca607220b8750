package com.allanix.jtwx;

import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import com.allanix.jtwx.ui.future.LoginTest;
import com.allanix.jtwx.utils.RunningContext;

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

    /** A new user on the stand-in server (own ID card, password "jtwx1234"), with no course yet. */
    public static Store.User newUser(boolean leader, boolean issuesMobileCompatible) {
        Store store = TestServer.get().store();
        Store.User u = new Store.User();
        u.idCard = String.format("6501021990%08d", store.newId());
        u.password = "jtwx1234";
        u.name = "李明";
        u.phone = "139" + u.idCard.substring(10);
        u.leader = leader;
        u.issuesMobileCompatible = issuesMobileCompatible;
        return store.addUser(u);
    }

    /**
     * Launches the app and logs the user in on its login page; returns the main screen it starts,
     * once the reference face (from the head photo) is computed.
     */
    public static Activity logIn(Store.User user) throws Exception {
        RunningContext.setFeatsACaled(false);
        Activity login = launch();
        if (!runUntil(() -> login.findViewById(R.id.login_page).getVisibility() == android.view.View.VISIBLE)) {
            throw new AssertionError("no login page");
        }
        ((EditText) login.findViewById(R.id.username)).setText(user.idCard);
        ((EditText) login.findViewById(R.id.password)).setText(user.password);
        login.findViewById(R.id.login).performClick();
        ShadowApplication app = Shadows.shadowOf(JtwxApplication.getInstance());
        Intent[] next = new Intent[1];
        if (!runUntil(() -> (next[0] = app.getNextStartedActivity()) != null) || !runUntil(RunningContext::isFeatsACaled)) {
            throw new AssertionError("login failed");
        }
        return follow(next[0]);
    }

    private static final List<ActivityController<? extends Activity>> followed = new ArrayList<>();

    /** Builds and resumes the activity an intent names, as the host starts it. */
    public static Activity follow(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        followed.add(controller);
        return controller.get();
    }

    /** Closes the activities follow() started, last first, as the host does when the app goes away (their timers stop). */
    public static void closeAll() {
        for (int i = followed.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = followed.get(i);
            try {
                controller.pause().stop();
            } catch (RuntimeException e) {
                // already paused or stopped
            }
            if (!controller.get().isDestroyed()) {
                controller.destroy();
            }
        }
        followed.clear();
    }

    /** Runs until the app starts another activity; that activity, built and resumed. */
    public static Activity followNext() throws Exception {
        ShadowApplication app = Shadows.shadowOf(JtwxApplication.getInstance());
        Intent[] next = new Intent[1];
        if (!runUntil(() -> (next[0] = app.getNextStartedActivity()) != null)) {
            throw new AssertionError("no activity started");
        }
        return follow(next[0]);
    }
}
