/*
 * Tests logging in with an SMS code. requestCode() walks from the login page to the phone-login
 * screen and asks for a code. The test then reads that code from TestServer's store under "login"
 * and the phone, and enterCode() types it one digit per box on the verify screen. store() and
 * toastShows() are shortcuts used by the three tests. These cover a successful login, a wrong
 * code, an expired code followed by a resend, and phone numbers that are too short or not
 * registered. RegisterTest also reuses PHONE and the helpers.
 */
package com.allanix.jtwx.ui.future;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.allanix.jtwx.AppTestSupport;
import com.allanix.jtwx.JtwxApplication;
import com.allanix.jtwx.R;
import com.allanix.jtwx.TestServer;
import com.allanix.jtwx.menuFragment.ActivityNavigationBar;
import com.allanix.jtwx.utils.DBOpenHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import stubserver.Store;

/** Logging in with a phone number and an SMS code, and the codes and numbers that are refused. */
@RunWith(RobolectricTestRunner.class)
public class SmsLoginTest {
    static final String PHONE = "13912345678"; // the seed user's phone

    @Before
    public void server() {
        TestServer.get();
    }

    /** From the login page to the SMS-login screen, the phone number typed and "get code" pressed. */
    static Activity requestCode(String phone) throws Exception {
        LoginTest.loginPage().findViewById(R.id.verificationCodeLoginTextView).performClick();
        Activity phoneLogin = AppTestSupport.open(AppTestSupport.nextStarted());
        ((EditText) phoneLogin.findViewById(R.id.phoneEditText)).setText(phone);
        phoneLogin.findViewById(R.id.getVerifCodeButton).performClick();
        return phoneLogin;
    }

    /** Types the code into the six boxes, one digit each, and presses the button. */
    static void enterCode(Activity verify, String code) {
        // The code must have at least six characters, since substring(i, i + 1) throws on a
        // shorter one; any characters past the sixth are never typed.
        int[] boxes = {R.id.editTextTextPersonName, R.id.editTextTextPersonName2, R.id.editTextTextPersonName3,
            R.id.editTextTextPersonName4, R.id.editTextTextPersonName5, R.id.editTextTextPersonName6};
        for (int i = 0; i < boxes.length; i++) {
            ((EditText) verify.findViewById(boxes[i])).setText(code.substring(i, i + 1));
        }
        verify.findViewById(R.id.loginButton).performClick();
    }

    static boolean toastShows(String text) throws InterruptedException {
        // Only the latest toast is compared, so a matching toast that was followed by another one
        // does not count.
        return AppTestSupport.runUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static Store store() {
        return TestServer.get().store();
    }

    @Test
    public void smsCodeLogsInAndOpensTheMainScreen() throws Exception {
        requestCode(PHONE);
        Activity verify = AppTestSupport.open(AppTestSupport.nextStarted());
        assertTrue(verify instanceof VerifyCodeActivity);
        // The number is shown masked: the middle four digits of 13912345678 become XXXX.
        assertEquals("139XXXX5678", ((TextView) verify.findViewById(R.id.phoneTextView)).getText().toString());
        String code = store().smsCode("login", PHONE); // what the text message carries
        assertNotNull(code);
        enterCode(verify, code);
        Intent next = AppTestSupport.nextStarted();
        assertEquals(ActivityNavigationBar.class.getName(), next.getComponent().getClassName());
        assertEquals(LoginTest.ID_CARD, new DBOpenHelper(JtwxApplication.getInstance()).getUserData().get(0).getIdcard());
        assertNull(store().smsCode("login", PHONE)); // a code is used once
    }

    @Test
    public void wrongCodeShowsTheServersMessageAndExpiredCodeIsRefusedUntilANewOneIsSent() throws Exception {
        requestCode(PHONE);
        Activity verify = AppTestSupport.open(AppTestSupport.nextStarted());
        String code = store().smsCode("login", PHONE);
        // Picks a six-digit value that is sure to differ from the real code: 000000, or 111111
        // when the real code is 000000.
        enterCode(verify, code.equals("000000") ? "111111" : "000000");
        assertTrue(toastShows("验证码错误"));

        // Backdates the login code's issue time, stored under "login:" plus the phone, to one
        // millisecond past Store.SMS_CODE_MINUTES. For instance, were that 5, the time set would
        // be now minus 300,001 ms.
        store().smsCodeIssued.put("login:" + PHONE, System.currentTimeMillis() - (Store.SMS_CODE_MINUTES * 60_000L + 1));
        enterCode(verify, code);
        assertTrue(toastShows("验证码已过期，请重新获取"));
        // The expired code is removed when it is refused, so a new one has to be requested.
        assertNull(store().smsCode("login", PHONE));

        // after the 60-second wait the link sends a new code, and that one works
        TextView resend = verify.findViewById(R.id.timeCountTextView);
        // Advancing the main looper 61 seconds runs the screen's countdown past its 60-second
        // wait, so the link shows its end text and can be clicked.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals(verify.getString(R.string.login_sms_time_end_tip), resend.getText().toString());
        resend.performClick();
        // The resend is answered asynchronously, so the test waits until the store holds a new
        // login code.
        assertTrue(AppTestSupport.runUntil(() -> store().smsCode("login", PHONE) != null));
        enterCode(verify, store().smsCode("login", PHONE));
        assertEquals(ActivityNavigationBar.class.getName(), AppTestSupport.nextStarted().getComponent().getClassName());
    }

    @Test
    public void shortOrUnregisteredPhoneNumbersAreRefused() throws Exception {
        // Ten digits, one short of the eleven in PHONE. The app refuses this itself, so the
        // invalid_phone toast is read at once without waiting, and no code is stored.
        Activity phoneLogin = requestCode("1391234567");
        assertEquals(phoneLogin.getString(R.string.invalid_phone), ShadowToast.getTextOfLatestToast());
        assertNull(store().smsCode("login", "1391234567"));

        ((EditText) phoneLogin.findViewById(R.id.phoneEditText)).setText("13800000000");
        phoneLogin.findViewById(R.id.getVerifCodeButton).performClick();
        // This eleven-digit number passes the app's own check but is not registered. The refusal
        // arrives with the server's reply, which is why toastShows waits for it.
        assertTrue(toastShows("该手机号尚未注册，请先注册"));
        assertNull(store().smsCode("login", "13800000000"));
    }
}
