/*
 * Tests changing the password from the Me tab. Each test logs a user in and opens the change
 * screen through its Me row. It then fills the three fields, taps save, and checks the latest
 * toast and the password the server's Store now holds. submit waits before each tap, so repeated
 * submissions on one screen are all handled.
 */
package com.allanix.jtwx.me;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.allanix.jtwx.AppTestSupport;
import com.allanix.jtwx.R;
import com.allanix.jtwx.TestServer;
import com.allanix.jtwx.menuFragment.ActivityNavigationBar;
import com.allanix.jtwx.ui.future.LoginTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Changing the password from Me, and the code's messages when it can't. */
@RunWith(RobolectricTestRunner.class)
public class UpdatePasswordActivityTest {

    @Before
    public void server() {
        // Getting the server instance makes sure it is running before a test logs in.
        TestServer.get();
    }

    private static UpdatePasswordActivity open(String idCard, String password) throws Exception {
        // tapMeRow takes the credentials and the row id, and open launches its result as the
        // change screen.
        return AppTestSupport.open(AppTestSupport.tapMeRow(idCard, password, R.id.mc_update_password));
    }

    private static void submit(UpdatePasswordActivity screen, String old, String password, String confirm)
            throws InterruptedException {
        // Sleeping 1100 ms rather than 1000 keeps the gap safely above one second.
        Thread.sleep(1100); // the screen takes one submission a second
        ((EditText) screen.findViewById(R.id.old_password)).setText(old);
        ((EditText) screen.findViewById(R.id.new_password)).setText(password);
        ((EditText) screen.findViewById(R.id.confirm_password)).setText(confirm);
        screen.findViewById(R.id.save_update_pwd).performClick();
    }

    @Test
    public void changedPasswordIsTheServersNewPassword() throws Exception {
        Store.User u = AppTestSupport.addUser("650102199203153454", "13700000003", "pw123456");
        UpdatePasswordActivity screen = open(u.idCard, u.password);
        submit(screen, "pw123456", "newpw789", "newpw789");
        assertEquals(screen.getString(R.string.modified_successfully), ShadowToast.getTextOfLatestToast());
        // The Store's user object is the one the server changed, so its password field shows the
        // saved value.
        assertEquals("newpw789", u.password);
        // A successful change moves on to the main screen.
        assertEquals(ActivityNavigationBar.class.getName(), AppTestSupport.nextStarted().getComponent().getClassName());
    }

    @Test
    public void differingNewPasswordsOrAWrongOldOneChangeNothing() throws Exception {
        UpdatePasswordActivity screen = open(LoginTest.ID_CARD, LoginTest.PASSWORD);
        submit(screen, LoginTest.PASSWORD, "newpw789", "newpw788");
        assertEquals(screen.getString(R.string.password_is_inconsistent), ShadowToast.getTextOfLatestToast());
        // On the same screen, the second submission has matching new passwords but a wrong old
        // one.
        submit(screen, "wrong", "newpw789", "newpw789");
        assertEquals(screen.getString(R.string.modification_failed), ShadowToast.getTextOfLatestToast());
        // Neither refused attempt may touch the stored password.
        assertEquals(LoginTest.PASSWORD, TestServer.get().store().userByIdCard(LoginTest.ID_CARD).password);
    }
}
