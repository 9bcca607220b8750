/*
 * Checks the launcher's first screen: the welcome page shows alone at first, then, with no stored
 * user, gives way to the login page once the server's start-up responses arrive.
 */
package com.allanix.jtwx.ui.future;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.allanix.jtwx.AppTestSupport;
import com.allanix.jtwx.R;
import com.allanix.jtwx.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivity2Test {
    @BeforeClass
    public static void server() {
        // Started once for the class, before its single launch.
        TestServer.get();
    }

    @Test
    public void launcherShowsWelcomePageThenLoginPage() throws Exception {
        Activity activity = AppTestSupport.launch();
        assertTrue(activity instanceof LoginActivity2);
        View welcome = activity.findViewById(R.id.welcome_page);
        View login = activity.findViewById(R.id.login_page);
        // Checked right after launch, before runUntil lets queued work run, so this is the
        // screen's initial state.
        assertEquals(View.VISIBLE, welcome.getVisibility());
        assertEquals(View.GONE, login.getVisibility());
        // version.json and the welcome banner come from the server; with no stored user the login page opens
        assertTrue(AppTestSupport.runUntil(() -> login.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, welcome.getVisibility());
    }
}
