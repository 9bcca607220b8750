/*
 * Covers the screen that replaces the face reference photo. One test walks from login through the
 * Me tab and the profile screen to UpdateIcon. It fills both photo slots by faking the camera and
 * crop results, saves, then checks the server's review record, the confirmation dialog and the
 * forced return to login. The other test answers the album pick with a content Uri whose provider
 * reports no file path, and checks that the picture still shows. Every open activity is closed
 * after each test.
 */
package com.allanix.jtwx.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.allanix.jtwx.AppTestSupport;
import com.allanix.jtwx.JtwxApplication;
import com.allanix.jtwx.R;
import com.allanix.jtwx.TestServer;
import com.allanix.jtwx.menuFragment.ActivityNavigationBar;
import com.allanix.jtwx.ui.future.LoginActivity2;
import com.allanix.jtwx.utils.RunningContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import stubserver.Store;

/** Replacing the reference face photo: ID-card photo and new head photo go up for review, then the user logs in again. */
@RunWith(RobolectricTestRunner.class)
public class UpdateIconTest {
    private Store store;

    @Before
    public void server() {
        store = TestServer.get().store();
    }

    @After
    public void close() {
        // Closes every activity the test opened, so none carry over into the next test.
        AppTestSupport.closeAll();
    }

    /** Taps a photo slot, picks "take a photo" and hands the camera's and the crop tool's result back. */
    private static void takePhoto(Activity updateIcon, int slot, byte[] picture) throws Exception {
        // Tapping a slot opens a chooser dialog; both tests rely on item 0 being the camera and
        // item 1 the album.
        updateIcon.findViewById(slot).performClick();
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity shadow = Shadows.shadowOf(updateIcon);
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes its picture to the EXTRA_OUTPUT Uri, so the test writes the bytes to
        // that file before reporting success.
        Files.write(new File(photo.getPath()).toPath(), picture);
        // The camera result carries no data, since the picture is already in the output file.
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        // The screen answers the camera result by starting the crop tool, so that must be the next
        // queued request.
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent()); // cropped in place
        shadow.clearNextStartedActivities(); // the camera and the crop tool were the host's
    }

    @Test
    public void newPhotosGoUpForReviewFromTheProfileThenTheUserLogsInAgain() throws Exception {
        Store.User u = AppTestSupport.newUser(false, false);
        Activity main = AppTestSupport.logIn(u);
        ViewGroup tabs = main.findViewById(com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container);
        // Child 3 of the bottom bar is the Me tab.
        tabs.getChildAt(3).performClick();
        // The Me fragment's views appear only after the tab switch is processed, hence the poll.
        assertTrue(AppTestSupport.runUntil(() -> main.findViewById(R.id.headpic) != null));
        main.findViewById(R.id.headpic).performClick();
        Activity information = AppTestSupport.followNext();
        assertEquals(InformationActivity.class, information.getClass());
        information.findViewById(R.id.updateIcon).performClick();
        Activity updateIcon = AppTestSupport.followNext();
        assertEquals(UpdateIcon.class, updateIcon.getClass());

        // Both photos come from files the store already holds: the user's current head photo, and
        // an advertisement picture for the ID-card slot.
        byte[] head = store.files.get(u.headPhoto);
        takePhoto(updateIcon, R.id.up_idcard, store.files.get("upload/advertisement/1.png"));
        takePhoto(updateIcon, R.id.up_new_icon, head);
        updateIcon.findViewById(R.id.save_update_icon).performClick();

        // the server holds both photos for review; the user is told to log in again
        assertEquals(1, u.photoCheckStatus);
        // The newest update record is the last in the list; it must belong to this user and both
        // of its uploaded files must be non-empty.
        Store.HeadPhotoUpdate update = store.headPhotoUpdates.get(store.headPhotoUpdates.size() - 1);
        assertEquals(u.uid, update.uid);
        assertTrue(store.files.get(update.idCardPhoto).length > 0 && store.files.get(update.headPhoto).length > 0);
        AlertDialog submitted = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(updateIcon.getString(R.string.photo_submitted_for_review), Shadows.shadowOf(submitted).getMessage().toString());
        submitted.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A lambda cannot assign a local variable, so a one-element array carries the found intent
        // out of the poll.
        Intent[] started = new Intent[1];
        // The login screen is started only after the dialog button's handling has run, which may
        // take more than one loop turn, so it is polled for.
        assertTrue(AppTestSupport.runUntil(() -> (started[0] = Shadows.shadowOf(JtwxApplication.getInstance()).getNextStartedActivity()) != null));
        Intent next = started[0];
        assertEquals(LoginActivity2.class.getName(), next.getComponent().getClassName());
        assertTrue(updateIcon.isFinishing());

        // the login screen logs in again (stored token); the new photo is not the reference while under review
        AppTestSupport.follow(next);
        assertEquals(ActivityNavigationBar.class, AppTestSupport.followNext().getClass());
        assertEquals(Integer.valueOf(1), RunningContext.getPhotoCheckStatus());
    }

    /** An album whose pictures come without a file path, as pictures kept only online do. */
    public static class PathlessAlbum extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The cursor has one row in which every column is null, so any path column the screen
            // asks for reads as null and the picture must be read another way.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[projection.length]);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Reports a PNG type for any Uri.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void aPictureFromAnAlbumThatGivesNoFilePathIsShown() throws Exception {
        AppTestSupport.logIn(AppTestSupport.newUser(false, false));
        // The screen is built directly after login, without navigating from Me.
        Activity updateIcon = Robolectric.buildActivity(UpdateIcon.class).setup().get();
        Robolectric.buildContentProvider(PathlessAlbum.class).create("album");
        Uri picture = Uri.parse("content://album/1");
        // Opening the picture's stream yields the PNG bytes; with no path given, this stream is
        // the screen's only way to read the picture.
        Shadows.shadowOf(updateIcon.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(store.files.get("upload/advertisement/1.png")));
        updateIcon.findViewById(R.id.up_idcard).performClick();
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity shadow = Shadows.shadowOf(updateIcon);
        Intent album = shadow.getNextStartedActivityForResult().intent;
        // Item 1 of the chooser must start an ACTION_PICK request.
        assertEquals(Intent.ACTION_PICK, album.getAction());
        shadow.receiveResult(album, Activity.RESULT_OK, new Intent().setData(picture));
        // A drawable in the slot shows the picture was decoded from the stream.
        assertNotNull(((ImageView) updateIcon.findViewById(R.id.up_idcard)).getDrawable());
    }
}
