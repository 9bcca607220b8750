/*
 * Robolectric tests of a quick-registered user completing name, ID-card number and face photo.
 * identityScreen registers a new phone, opens the main screen on the Me tab and follows "my
 * information" to InformationEditActivity. takePhoto and pickPhoto drive the two photo sources by
 * answering the camera, crop and gallery intents with receiveResult. fill types name and number,
 * then saves. Results are checked in the Store account found by the local user's token, in the
 * static User.infoStatus, and in the local database row.
 */
package com.allanix.jtwx.ui.future;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;

import com.allanix.jtwx.AppTestSupport;
import com.allanix.jtwx.JtwxApplication;
import com.allanix.jtwx.R;
import com.allanix.jtwx.TestServer;
import com.allanix.jtwx.bean.User;
import com.allanix.jtwx.utils.DBOpenHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.OutputStream;

import stubserver.Store;

/** A quick-registered user completes the identity: name, ID-card number and face photo. */
@RunWith(RobolectricTestRunner.class)
public class InformationEditTest {
    @Before
    public void server() {
        // The shared test server is obtained before each test. The returned value is not kept
        // here.
        TestServer.get();
    }

    /** Opens the main screen from its intent and taps the "Me" tab. */
    public static Activity meTab(Intent main) throws Exception {
        Activity activity = AppTestSupport.open(main);
        ((ViewGroup) activity.findViewById(R.id.bottom_navigation_bar_item_container)).getChildAt(3).performClick();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Registers a new phone and follows "Me" -> my information to the identity screen. */
    static Activity identityScreen() throws Exception {
        Activity main = meTab(RegisterTest.register(RegisterTest.newPhone()));
        main.findViewById(R.id.mc_info).performClick();
        // The intent started by the "my information" click is opened as the edit screen, and its
        // class is checked.
        Activity edit = AppTestSupport.open(AppTestSupport.nextStarted());
        assertTrue(edit instanceof InformationEditActivity);
        return edit;
    }

    /** A face photo as the camera or the gallery would leave it. */
    static void writePhoto(OutputStream out) throws Exception {
        // This is a 240 by 320 bitmap filled with one colour and compressed to JPEG at quality 90.
        // try-with-resources closes the stream passed in, so callers must not use it afterwards.
        Bitmap photo = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(241, 201, 165));
        try (OutputStream o = out) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
    }

    /** Taps the photo, picks "take a photo", and hands in the camera's and the crop screen's results. */
    static void takePhoto(Activity edit) throws Exception {
        edit.findViewById(R.id.iconImageView).performClick();
        // Item 0 of the photo dialog is "take a photo", which starts the camera intent checked
        // below.
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = AppTestSupport.nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo is written to the EXTRA_OUTPUT path before the result is handed in, as a
        // camera leaves it there.
        writePhoto(new FileOutputStream(output.getPath()));
        // Camera result data is null here, so the screen has to use the output Uri it asked for.
        Shadows.shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = AppTestSupport.nextStarted();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop result comes back as an empty Intent with RESULT_OK.
        Shadows.shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent());
    }

    /** Taps the photo, picks "from the album", and hands in the gallery's result: a picture in the media store. */
    static void pickPhoto(Activity edit) throws Exception {
        ContentResolver media = edit.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "face.jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // A row is inserted in the media store and then filled with the JPEG, so the Uri handed
        // back by the gallery has content.
        Uri picked = media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        writePhoto(media.openOutputStream(picked));
        edit.findViewById(R.id.iconImageView).performClick();
        // Item 1 of the photo dialog is "from the album", which starts the ACTION_PICK intent.
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent gallery = AppTestSupport.nextStarted();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        Shadows.shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
    }

    static void fill(Activity edit, String name, String idCard) {
        ((EditText) edit.findViewById(R.id.nameEditText)).setText(name);
        ((EditText) edit.findViewById(R.id.idcardEditText)).setText(idCard);
        edit.findViewById(R.id.saveButton).performClick();
    }

    @Test
    public void quickRegisteredUserCompletesNameIdCardAndPhoto() throws Exception {
        Activity edit = identityScreen();
        // The token is read before saving, so the server account can be found afterwards through
        // userByToken.
        String token = new DBOpenHelper(JtwxApplication.getInstance()).getUserData().get(0).getToken();
        takePhoto(edit);
        fill(edit, "李明", "110101199003074514");

        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(done.isShowing());
        Store.User u = TestServer.get().store().userByToken(token);
        assertEquals("STANDARD", u.infoStatus);
        assertEquals("李明", u.name);
        assertEquals("110101199003074514", u.idCard);
        // The account's headPhoto names a file that was uploaded to the Store.
        assertNotNull(TestServer.get().store().files.get(u.headPhoto));
        // User.infoStatus is static, so the change shows there without reading any instance.
        assertEquals("STANDARD", User.infoStatus);
        User local = new DBOpenHelper(JtwxApplication.getInstance()).getUserData().get(0);
        assertEquals("李明", local.getName());
        assertEquals("110101199003074514", local.getIdcard());

        ((androidx.appcompat.app.AlertDialog) done).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(edit.isFinishing());
    }

    @Test
    public void missingPhotoBadNameBadOrTakenIdCardAreRefused() throws Exception {
        Activity edit = identityScreen();
        String token = new DBOpenHelper(JtwxApplication.getInstance()).getUserData().get(0).getToken();
        // No photo is set yet, so the save is refused for the missing photo before name or number
        // are looked at.
        fill(edit, "李明", "110101199003074522");
        assertEquals(edit.getString(R.string.tip_upload_user_icon), ShadowToast.getTextOfLatestToast());

        pickPhoto(edit);
        // A name in Latin letters is refused with the name-format toast.
        fill(edit, "Li Ming", "110101199003074522");
        assertEquals(edit.getString(R.string.tip_format_user_name), ShadowToast.getTextOfLatestToast());
        fill(edit, "李明", "110101199003074521"); // wrong check digit
        assertEquals(edit.getString(R.string.tip_format_user_idcard), ShadowToast.getTextOfLatestToast());
        fill(edit, "李明", "110101199002304525"); // 30 February, check digit right
        assertEquals(edit.getString(R.string.tip_format_user_idcard), ShadowToast.getTextOfLatestToast());
        // The account stays QUICK_REGIST after every refusal made on the screen.
        assertEquals("QUICK_REGIST", TestServer.get().store().userByToken(token).infoStatus);

        // This number passes the format checks but belongs to the LoginTest account, so only the
        // server can refuse it.
        fill(edit, "李明", LoginTest.ID_CARD); // valid, but another account's
        // The refusal text is the server's message, and toastShows waits for it to appear.
        assertTrue(SmsLoginTest.toastShows("该身份证号已被其他账号使用"));
        assertEquals("QUICK_REGIST", TestServer.get().store().userByToken(token).infoStatus);
    }
}
