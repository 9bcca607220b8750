/*
 * Drives registration through the screens. requestCode() goes from the login page to the register
 * screen and asks for a code for a phone. register() then reads the code that TestServer's store
 * recorded under "register" for that phone, enters it on the verify screen and returns the intent
 * of the screen started next. The tests check two things: a fresh number ends as a
 * quick-registered user in User's static state, in the local database and in the store; and an
 * already registered number gets no code.
 */
package com.allanix.jtwx.ui.future;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.allanix.jtwx.AppTestSupport;
import com.allanix.jtwx.JtwxApplication;
import com.allanix.jtwx.R;
import com.allanix.jtwx.TestServer;
import com.allanix.jtwx.bean.User;
import com.allanix.jtwx.menuFragment.ActivityNavigationBar;
import com.allanix.jtwx.utils.DBOpenHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

/** Registering with a phone number and an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    @Before
    public void server() {
        TestServer.get();
    }

    /** A phone number nobody has registered on the stand-in server yet. */
    static String newPhone() {
        String phone;
        do {
            // Builds "137" plus eight digits, since 10,000,000 plus 0 to 89,999,999 stays within
            // eight digits; for example 10,000,042 gives "13710000042". The loop draws again while
            // the store already has a user with that number.
            phone = "137" + (10_000_000 + ThreadLocalRandom.current().nextInt(90_000_000));
        } while (TestServer.get().store().userByPhone(phone) != null);
        return phone;
    }

    /** From the login page to the register screen, the phone number typed and "get code" pressed. */
    static Activity requestCode(String phone) throws Exception {
        LoginTest.loginPage().findViewById(R.id.registerTextView).performClick();
        // The click on the register link starts the register screen, and open() is given that
        // started intent so the test can reach its views.
        Activity register = AppTestSupport.open(AppTestSupport.nextStarted());
        ((EditText) register.findViewById(R.id.phoneEditText)).setText(phone);
        register.findViewById(R.id.getValidCodeButton).performClick();
        return register;
    }

    /** Registers a new phone number through the screens; the main screen's intent. */
    static Intent register(String phone) throws Exception {
        requestCode(phone);
        Activity verify = AppTestSupport.open(AppTestSupport.nextStarted());
        // The button reads the register string, which shows the shared verify screen was opened
        // for registering rather than for logging in.
        assertEquals(verify.getString(R.string.register), ((Button) verify.findViewById(R.id.loginButton)).getText().toString());
        SmsLoginTest.enterCode(verify, TestServer.get().store().smsCode("register", phone));
        return AppTestSupport.nextStarted();
    }

    @Test
    public void smsCodeRegistersAQuickRegisteredUser() throws Exception {
        String phone = newPhone();
        Intent next = register(phone);
        assertEquals(ActivityNavigationBar.class.getName(), next.getComponent().getClassName());
        assertEquals("QUICK_REGIST", User.infoStatus);
        List<User> users = new DBOpenHelper(JtwxApplication.getInstance()).getUserData();
        assertEquals(phone, users.get(0).getPhone());
        // A quick registration carries no ID card, so the stored user's idcard stays null.
        assertNull(users.get(0).getIdcard());
        assertEquals("QUICK_REGIST", TestServer.get().store().userByToken(users.get(0).getToken()).infoStatus);
    }

    @Test
    public void registeredPhoneGetsNoCode() throws Exception {
        Activity register = requestCode(SmsLoginTest.PHONE);
        assertTrue(SmsLoginTest.toastShows("该手机号已注册，请直接登录"));
        assertNull(TestServer.get().store().smsCode("register", SmsLoginTest.PHONE));
        // After the refusal the register screen stays open, so the user can type another number.
        assertTrue(!register.isFinishing());
    }
}
