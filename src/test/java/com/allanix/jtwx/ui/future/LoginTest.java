/*
 * Tests password login and stored-token login from the launcher, and exports helpers other tests
 * use to reach a logged-in state. loginPage launches and waits for the login page. submit fills
 * both fields, clicks login and waits for either a started activity or a toast, and logIn chains
 * the two. Results are checked in the app's local user database and in the test server's store,
 * which share the token the server issues.
 */
package com.allanix.jtwx.ui.future;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.allanix.jtwx.AppTestSupport;
import com.allanix.jtwx.JtwxApplication;
import com.allanix.jtwx.R;
import com.allanix.jtwx.TestServer;
import com.allanix.jtwx.bean.User;
import com.allanix.jtwx.menuFragment.ActivityNavigationBar;
import com.allanix.jtwx.utils.DBOpenHelper;
import com.allanix.jtwx.utils.RunningContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Logging in from the launcher: ID card and password, the stored token, and their error paths. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Credentials of the user the test server seeds; other tests look this user up in the store by
     * the same ID card.
     */
    public static final String ID_CARD = "650102198503121230";
    public static final String PASSWORD = "jtwx1234";

    @Before
    public void server() {
        TestServer.get();
    }

    public static Activity loginPage() throws Exception {
        Activity activity = AppTestSupport.launch();
        View login = activity.findViewById(R.id.login_page);
        assertTrue(AppTestSupport.runUntil(() -> login.getVisibility() == View.VISIBLE));
        return activity;
    }

    /**
     * Returns the started activity's intent, or null when the wait ended on a toast instead; if
     * neither comes, null is returned too.
     */
    public static Intent submit(Activity activity, String idCard, String password) throws Exception {
        ((EditText) activity.findViewById(R.id.username)).setText(idCard);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.login).performClick();
        ShadowApplication app = Shadows.shadowOf(JtwxApplication.getInstance());
        // A one-element array lets the lambda store the intent, since a lambda can capture only
        // effectively final locals.
        Intent[] next = new Intent[1];
        // until the main screen starts, or a message shows
        AppTestSupport.runUntil(() -> (next[0] = app.getNextStartedActivity()) != null || ShadowToast.getTextOfLatestToast() != null);
        return next[0];
    }

    /** Logs the seed user in through the login page; the main screen's intent. */
    public static Intent logIn() throws Exception {
        return logIn(ID_CARD, PASSWORD);
    }

    /** Logs a user in through the login page; the main screen's intent. */
    public static Intent logIn(String idCard, String password) throws Exception {
        return submit(loginPage(), idCard, password);
    }

    @Test
    public void passwordLoginStoresTheUserAndOpensTheMainScreen() throws Exception {
        // Cleared first so the wait below sees the flag set by this login, not one left from
        // earlier.
        RunningContext.setFeatsACaled(false);
        Intent next = logIn();
        assertNotNull(next);
        assertEquals(ActivityNavigationBar.class.getName(), next.getComponent().getClassName());
        List<User> users = new DBOpenHelper(JtwxApplication.getInstance()).getUserData();
        // Exactly one stored row shows the user was saved once.
        assertEquals(1, users.size());
        assertEquals(ID_CARD, users.get(0).getIdcard());
        // The stored token must be one the server knows, tying the local row to a live session.
        assertNotNull(TestServer.get().store().userByToken(users.get(0).getToken()));
        // the head photo is fetched and its face features become the reference for the face checks
        assertTrue(AppTestSupport.runUntil(RunningContext::isFeatsACaled));
        assertNotNull(JtwxApplication.getInstance().getHead());
        // Squared length of the feature vector; a unit-length vector gives 1.0, while an all-zero
        // one gives 0 and fails the check below.
        float sum = 0;
        for (float f : RunningContext.getFeatsA()) {
            sum += f * f;
        }
        assertTrue(sum > 0.5f);
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        Activity activity = loginPage();
        // Null means no screen started: the wait ended on the server's toast.
        assertNull(submit(activity, ID_CARD, "wrong"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("密码"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_page).getVisibility());
    }

    @Test
    public void emptyFieldsAreRejectedBeforeAnyRequest() throws Exception {
        Activity activity = loginPage();
        // A filled ID card with an empty password is enough to hit the local check, whose message
        // is the app's own string resource.
        assertNull(submit(activity, ID_CARD, ""));
        assertEquals(activity.getString(R.string.please_enter_your_id_number_or_password), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storedTokenLogsInAtStartUp() throws Exception {
        logIn();
        // Token from the first login, kept to compare with the one the start-up login leaves.
        String token = new DBOpenHelper(JtwxApplication.getInstance()).getUserData().get(0).getToken();
        // the next start of the launcher logs in by the stored token and opens the main screen
        ShadowApplication app = Shadows.shadowOf(JtwxApplication.getInstance());
        AppTestSupport.launch();
        Intent[] next = new Intent[1];
        // No form is filled here, so the main screen can only start through the stored token.
        assertTrue(AppTestSupport.runUntil(() -> (next[0] = app.getNextStartedActivity()) != null));
        assertEquals(ActivityNavigationBar.class.getName(), next[0].getComponent().getClassName());
        String newToken = new DBOpenHelper(JtwxApplication.getInstance()).getUserData().get(0).getToken();
        // The stored token changed, so the start-up login saved a fresh one from the server.
        assertTrue(!token.equals(newToken));
    }

    @Test
    public void expiredTokenShowsTheLoginPage() throws Exception {
        logIn();
        String token = new DBOpenHelper(JtwxApplication.getInstance()).getUserData().get(0).getToken();
        // Revoked on the server only; the local row still holds it, so start-up tries it and is
        // refused.
        TestServer.get().store().revokeToken(token);
        Activity activity = loginPage();
        // No main screen started, and the welcome page is gone, so the app fell back to the login
        // page.
        assertNull(Shadows.shadowOf(JtwxApplication.getInstance()).getNextStartedActivity());
        assertEquals(View.GONE, activity.findViewById(R.id.welcome_page).getVisibility());
    }
}
