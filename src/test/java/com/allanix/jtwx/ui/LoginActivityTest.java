/*
 * Drives the older login screen under Robolectric against the test server. Each test starts the
 * app, opens a fresh LoginActivity by intent, fills the ID card and password fields and taps
 * login. submit then waits until either a started activity or a toast appears, so a null result
 * means the login was refused. Success is checked by the started main screen, the finishing login
 * and the user row in the local database. What the form shows on the next fresh start tells what
 * was remembered.
 */
package com.allanix.jtwx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;

import com.allanix.jtwx.AppTestSupport;
import com.allanix.jtwx.JtwxApplication;
import com.allanix.jtwx.R;
import com.allanix.jtwx.TestServer;
import com.allanix.jtwx.menuFragment.ActivityNavigationBar;
import com.allanix.jtwx.ui.future.LoginTest;
import com.allanix.jtwx.utils.DBOpenHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** The older login screen (ui.LoginActivity), started by an intent: ID card and password, "remember password". */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void server() {
        // Starts or reuses the test server before any test, so logins have a backend to reach.
        TestServer.get();
    }

    /** The app has started from its launcher; then the older login screen is started. */
    private static LoginActivity loginScreen() throws Exception {
        AppTestSupport.launch();
        // Clears the activities the launch already started, so submit sees only the one the login
        // starts.
        Shadows.shadowOf(JtwxApplication.getInstance()).clearNextStartedActivities();
        return Robolectric.buildActivity(LoginActivity.class, new Intent(JtwxApplication.getInstance(), LoginActivity.class)).setup().get();
    }

    private static Intent submit(LoginActivity login, String idCard, String password) throws Exception {
        ((EditText) login.findViewById(R.id.username)).setText(idCard);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        // Drops toasts from earlier steps, which would otherwise end the wait at once.
        ShadowToast.reset();
        login.findViewById(R.id.login).performClick();
        // A one-slot array is used because the lambda can only assign to an element of an
        // effectively final local; getNextStartedActivity also removes the intent it returns.
        Intent[] next = new Intent[1];
        AppTestSupport.runUntil(() -> (next[0] = Shadows.shadowOf(JtwxApplication.getInstance()).getNextStartedActivity()) != null
                || ShadowToast.getTextOfLatestToast() != null);
        return next[0];
    }

    @Test
    public void rememberedLoginOpensTheMainScreenAndFillsTheFormNextTime() throws Exception {
        LoginActivity login = loginScreen();
        ((CheckBox) login.findViewById(R.id.remberPwd)).setChecked(true);
        Intent next = submit(login, LoginTest.ID_CARD, LoginTest.PASSWORD);
        assertEquals(ActivityNavigationBar.class.getName(), next.getComponent().getClassName());
        assertTrue(AppTestSupport.runUntil(login::isFinishing));
        // The first saved row's ID card proves the login stored the user locally.
        assertEquals(LoginTest.ID_CARD, new DBOpenHelper(JtwxApplication.getInstance()).getUserData().get(0).getIdcard());

        // A second screen reads back what the first one remembered.
        LoginActivity again = loginScreen();
        assertTrue(((CheckBox) again.findViewById(R.id.remberPwd)).isChecked());
        assertEquals(LoginTest.ID_CARD, ((EditText) again.findViewById(R.id.username)).getText().toString());
        assertEquals(LoginTest.PASSWORD, ((EditText) again.findViewById(R.id.password)).getText().toString());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndNothingIsRemembered() throws Exception {
        LoginActivity login = loginScreen();
        assertNull(submit(login, LoginTest.ID_CARD, "wrong"));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        LoginActivity again = loginScreen();
        assertFalse(((CheckBox) again.findViewById(R.id.remberPwd)).isChecked());
        // The empty password field shows that no password was stored after the refused login.
        assertEquals("", ((EditText) again.findViewById(R.id.password)).getText().toString());
    }

    @Test
    public void uncheckingRememberPasswordKeepsTheLanguageChoice() throws Exception {
        LoginActivity login = loginScreen();
        SharedPreferences sp = login.getSharedPreferences("accountInfo", Context.MODE_PRIVATE);
        String language = sp.getString("language", null);
        assertNotNull(language);
        CheckBox remember = login.findViewById(R.id.remberPwd);
        remember.setChecked(true);
        // Unchecking must clear the remembered login without dropping the language key from the
        // same preferences.
        remember.setChecked(false);
        assertEquals(language, sp.getString("language", null));
    }
}
