/*
 * Checks that each of the login screen's two links opens a dialog with the matching title string
 * and a body that starts with its own heading line. open() clicks a link and returns the dialog it
 * showed, and text() reads one text view of that dialog. The @Before hook calls TestServer.get()
 * before each test, ahead of LoginTest.loginPage() building the screen.
 */
package com.allanix.jtwx.ui.future;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.allanix.jtwx.R;
import com.allanix.jtwx.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Reading the privacy policy and the user agreement from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyAgreementTest {
    @Before
    public void server() {
        TestServer.get();
    }

    static Dialog open(Activity activity, int link) {
        activity.findViewById(link).performClick();
        // getLatestDialog gives the dialog shown most recently, so the click must be the last
        // thing to show one; the isShowing check fails the test if the link opened nothing
        // visible.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void loginScreenLinksShowThePrivacyPolicyAndTheUserAgreement() throws Exception {
        Activity login = LoginTest.loginPage();
        Dialog privacy = open(login, R.id.privacy);
        assertEquals(login.getString(R.string.privacy), text(privacy, R.id.tv_title));
        assertTrue(text(privacy, R.id.tv_content).startsWith("隐私政策\n"));
        // Dismissing the first dialog before the second click keeps the two apart, so open() picks
        // up the agreement's dialog as the latest.
        privacy.dismiss();

        Dialog agreement = open(login, R.id.agreement);
        assertEquals(login.getString(R.string.agreement), text(agreement, R.id.tv_title));
        assertTrue(text(agreement, R.id.tv_content).startsWith("用户协议\n"));
    }
}
