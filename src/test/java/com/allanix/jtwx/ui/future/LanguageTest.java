/*
 * Drives the login screen through a language switch under Robolectric and checks the labels on the
 * recreated screen, on the next login screen and, after logging in, on the main screen's tabs and
 * Me rows. The activity is built with an ActivityController rather than AppTestSupport.launch().
 * That way the test can call controller.get() again after the switch replaces the activity
 * instance. Every wait goes through AppTestSupport.runUntil because the screens fill in as
 * responses from the test server arrive.
 */
package com.allanix.jtwx.ui.future;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.allanix.jtwx.AppTestSupport;
import com.allanix.jtwx.R;
import com.allanix.jtwx.TestServer;
import com.allanix.jtwx.utils.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** Switching the app's language from the login screen's language popup. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {
    @Before
    public void server() {
        // Runs before every test so the test server is up before any screen sends requests.
        TestServer.get();
    }

    /**
     * Reads a view's text as a String; the view must be a TextView or a subclass, or the cast
     * throws.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void uyghurFromThePopupRelabelsTheLoginScreens() throws Exception {
        // launched as AppTestSupport.launch() does, keeping the controller that recreates the screen
        Application app = RuntimeEnvironment.getApplication();
        // Granted before setup() runs the activity's lifecycle, so checks made during creation
        // already see them.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The package's launch intent starts the same activity the launcher would.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<LoginActivity2> controller = Robolectric.buildActivity(LoginActivity2.class, launch).setup();
        LoginActivity2 chinese = controller.get();
        // The login page becomes visible only after the welcome step, so the first label is read
        // after waiting for it.
        assertTrue(AppTestSupport.runUntil(() -> chinese.findViewById(R.id.login_page).getVisibility() == View.VISIBLE));
        assertEquals("登录", text(chinese, R.id.login));

        // Opens the language popup; Robolectric records shown popups, so the latest one is this
        // one.
        chinese.findViewById(R.id.languageTextView).performClick();
        Shadows.shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_weiyu).performClick();
        assertTrue(AppTestSupport.runUntil(() -> controller.get() != chinese)); // the broadcast recreates the screen
        LoginActivity2 uyghur = controller.get();
        // Read from the new instance, showing the choice was stored and survives recreation.
        assertEquals("un", Store.getLanguageLocal(uyghur));
        assertTrue(AppTestSupport.runUntil(() -> uyghur.findViewById(R.id.login_page).getVisibility() == View.VISIBLE));
        assertEquals("كىرىش", text(uyghur, R.id.login));
        assertEquals("تىزىملىتىش", text(uyghur, R.id.registerTextView));
        assertEquals("مەخپىي نومۇرنى ئۇنتۇدۇم", text(uyghur, R.id.forgetTextView));

        // the next login screen opens in Uyghur too
        uyghur.findViewById(R.id.verificationCodeLoginTextView).performClick();
        // nextStarted gives the intent the click queued, and open builds that activity so its
        // labels can be read.
        Activity phoneLogin = AppTestSupport.open(AppTestSupport.nextStarted());
        assertEquals("دەلىللەش كودىغا ئېرىشىش", text(phoneLogin, R.id.getVerifCodeButton));

        // logged in, the main screen's tabs and the Me rows are Uyghur too
        stubserver.Store.User user = AppTestSupport.newUser(false, true);
        ((EditText) uyghur.findViewById(R.id.username)).setText(user.idCard);
        ((EditText) uyghur.findViewById(R.id.password)).setText(user.password);
        // The fields and button used here belong to the recreated instance, since the original one
        // was replaced.
        uyghur.findViewById(R.id.login).performClick();
        Activity main = AppTestSupport.open(AppTestSupport.nextStarted());
        // Tab views are found by the bottom navigation library's own ids; child 0 is the first tab
        // and child 3 the fourth, the one tapped below.
        ViewGroup tabs = main.findViewById(com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container);
        assertEquals("باش بەت", ((TextView) tabs.getChildAt(0).findViewById(com.ashokvarma.bottomnavigation.R.id.fixed_bottom_navigation_title)).getText().toString());
        assertEquals("مېنىڭ", ((TextView) tabs.getChildAt(3).findViewById(com.ashokvarma.bottomnavigation.R.id.fixed_bottom_navigation_title)).getText().toString());
        AppTestSupport.tapTab(main, 3);
        // The Me rows exist only once the tab's content shows, so the row is awaited before its
        // first child's label is read.
        assertTrue(AppTestSupport.runUntil(() -> main.findViewById(R.id.mc_update_password) != null));
        assertEquals("مەخپىي نومۇرنى ئۆزگەرتىش", ((TextView) ((ViewGroup) main.findViewById(R.id.mc_update_password)).getChildAt(0)).getText().toString());
    }
}
