/*
 * Tests drawing a signature on the pad, its upload to the server and its display. user resets the
 * chosen account's signature fields on every call, so either test can run repeatedly. The first
 * test logs in as a user who must sign, draws one stroke, saves and decodes the stored picture,
 * then confirms the dialog and waits for the display screen. The second test opens the pad from
 * the Me tab while no signature is stored, then stores a blank picture directly on the server and
 * checks that the same tap now shows it. Signatures travel as strings that hold the PNG bytes one
 * per character in ISO-8859-1.
 */
package com.allanix.jtwx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.allanix.jtwx.AppTestSupport;
import com.allanix.jtwx.R;
import com.allanix.jtwx.TestServer;
import com.allanix.jtwx.ui.future.InformationEditTest;
import com.allanix.jtwx.ui.future.LoginTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import stubserver.Store;

/** Drawing and submitting the handwritten signature, and seeing it again. */
@RunWith(RobolectricTestRunner.class)
public class SignatureTest {
    static final String PASSWORD = "sign1234";

    @Before
    public void server() {
        TestServer.get();
    }

    /** A user of the stand-in server with no signature yet, who must or need not sign at login. */
    static Store.User user(String idCard, String phone, boolean mustSign) {
        Store store = TestServer.get().store();
        Store.User u = store.userByIdCard(idCard);
        if (u == null) {
            u = new Store.User();
            u.idCard = idCard;
            u.phone = phone;
            u.name = "王芳";
            u.password = PASSWORD;
            store.addUser(u);
        }
        // These fields are set on every call, even for an existing user, so earlier tests do not
        // leave a signature behind.
        u.mustHaveAutograph = mustSign;
        u.myAutograph = null;
        return u;
    }

    static void stroke(View pad, float... xy) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            // The first point is the down event, the last is the up and the rest are moves; five
            // points give down, three moves and up. A single point sends only the down, and an odd
            // count throws on the missing y.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Event times grow by the point's array index (0, 2, 4 and so on) after the shared
            // down time.
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, xy[i], xy[i + 1], 0));
        }
    }

    @Test
    public void loginRequiringASignatureOpensThePadAndTheSubmittedSignatureIsShown() throws Exception {
        Store.User u = user("650102199208150033", "13600000001", true);
        Intent next = LoginTest.submit(LoginTest.loginPage(), u.idCard, PASSWORD);
        assertEquals(SignatureActivity.class.getName(), next.getComponent().getClassName());
        Activity signing = AppTestSupport.open(next);
        View pad = signing.findViewById(R.id.signature);
        View save = signing.findViewById(R.id.save);
        // The pad must have a width and save a click listener before the stroke and the click can
        // take effect.
        assertTrue(AppTestSupport.runUntil(() -> pad.getWidth() > 0 && save.hasOnClickListeners()));
        stroke(pad, 40, 100, 80, 120, 120, 100, 160, 120, 200, 100);
        save.performClick();

        // the server keeps the picture: white, with the stroke drawn in black
        assertNotNull(u.myAutograph);
        // ISO-8859-1 maps each character to one byte, which turns the string back into the PNG.
        byte[] png = u.myAutograph.getBytes(StandardCharsets.ISO_8859_1);
        Bitmap signature = BitmapFactory.decodeByteArray(png, 0, png.length);
        // The picture is stored at the pad's width.
        assertEquals(pad.getWidth(), signature.getWidth());
        assertEquals(Color.WHITE, signature.getPixel(10, 10));
        // (40, 100) is the first point of the stroke.
        assertEquals(Color.BLACK, signature.getPixel(40, 100));

        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(signing.getString(R.string.submitted_your_signature_photo_tip), Shadows.shadowOf(done).getMessage());
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Activity shown = AppTestSupport.open(AppTestSupport.nextStarted());
        assertTrue(shown instanceof ShowMyAutographActivity);
        // Waits until the shown picture has the drawn width.
        assertTrue(AppTestSupport.runUntil(() -> shownWidth(shown) == pad.getWidth()));
    }

    /** The width of the signature picture a ShowMyAutographActivity shows, or 0. */
    static int shownWidth(Activity shown) {
        BitmapDrawable d = (BitmapDrawable) ((ImageView) shown.findViewById(R.id.autograph_image)).getDrawable();
        // Returns 0 while no picture is shown yet.
        return d == null ? 0 : d.getBitmap().getWidth();
    }

    @Test
    public void meOpensThePadWithoutASignatureAndShowsASavedOne() throws Exception {
        Store.User u = user("650102199208150041", "13600000002", false);
        Activity main = InformationEditTest.meTab(LoginTest.submit(LoginTest.loginPage(), u.idCard, PASSWORD));
        main.findViewById(R.id.my_autograph).performClick();
        assertEquals(SignatureActivity.class.getName(), AppTestSupport.nextStarted().getComponent().getClassName());

        Bitmap saved = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
        saved.eraseColor(Color.WHITE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        saved.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Uses the same encoding the first test decodes, so the next tap finds a signature.
        u.myAutograph = new String(png.toByteArray(), StandardCharsets.ISO_8859_1);
        main.findViewById(R.id.my_autograph).performClick();
        Activity shown = AppTestSupport.open(AppTestSupport.nextStarted());
        assertTrue(shown instanceof ShowMyAutographActivity);
        assertTrue(AppTestSupport.runUntil(() -> shownWidth(shown) == 300));
    }
}
