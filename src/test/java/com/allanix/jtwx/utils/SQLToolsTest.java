/*
 * Tests the question banks kept in the app's files folder: question.db for Chinese and
 * wyquestion.db for Uyghur. The first test follows question.db from the shipped copy, version 7,
 * through an announced version 8 whose download fails and leaves it untouched, to a download that
 * succeeds. The second switches the login screen to Uyghur and checks that practice uses only
 * wyquestion.db. The third checks SQLTools.asFile. The store field is shared, and firstVersions()
 * publishes 7 and 7 again after each test, so the next test starts from the first banks.
 */
package com.allanix.jtwx.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.allanix.jtwx.AppTestSupport;
import com.allanix.jtwx.R;
import com.allanix.jtwx.TestServer;
import com.allanix.jtwx.bean.QuestionList;
import com.allanix.jtwx.question.QuestionActivityTest;
import com.allanix.jtwx.ui.future.LoginActivity2;
import com.allanix.jtwx.ui.future.LoginTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import stubserver.Store;

/** The question banks: the assets' copy on first use, a newer one from the server, one bank per language. */
@RunWith(RobolectricTestRunner.class)
public class SQLToolsTest {
    private final Store store = TestServer.get().store();

    @After
    public void firstVersions() throws Exception {
        store.publishQuestionBanks(7, 7);
    }

    static int version(File bank) {
        // Reads the bank's SQLite user_version with the file opened read-only. The database is
        // closed in finally, so a failed read does not leave it open.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(bank.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            return db.getVersion();
        } finally {
            db.close();
        }
    }

    @Test
    public void theAssetsBankServesUntilTheServerHasANewerOne() throws Exception {
        Store.User u = QuestionActivityTest.newUser();
        store.addPaidSignUp(u, 31, 0);
        Activity home = QuestionActivityTest.openCourse(u, 31);
        File bank = new File(home.getFilesDir(), "question.db");
        // No bank file exists until the first practice screen opens, so the file is created on
        // first use.
        assertFalse(bank.exists());
        QuestionActivityTest.leave(QuestionActivityTest.tapAndOpen(home, R.id.random_practice_lin));
        assertEquals(7, version(bank)); // the copy the app ships
        assertEquals(116, QuestionList.result.size());

        // The first argument becomes 8. Removing the file while the announcement stands makes the
        // app see a newer bank whose download fails.
        store.publishQuestionBanks(8, 7);
        // Holds the store's monitor, as the tests do whenever they edit the store's collections
        // directly.
        synchronized (store) {
            store.files.remove("setup/question/question.db"); // announced, but its download fails
        }
        QuestionActivityTest.leave(QuestionActivityTest.tapAndOpen(home, R.id.random_practice_lin));
        assertEquals(7, version(bank)); // the old bank stays whole, and so does its recorded version
        // The cnVersion preference records the version of question.db; it is still 7, matching the
        // bank that was kept.
        assertEquals(7, home.getSharedPreferences("question_database_version", 0).getInt("cnVersion", 0));
        assertEquals(116, QuestionList.result.size());

        // Publishing 8 again lets this download succeed: both the file and cnVersion then read 8.
        store.publishQuestionBanks(8, 7);
        QuestionActivityTest.tapAndOpen(home, R.id.random_practice_lin);
        assertEquals(8, version(bank));
        assertEquals(8, home.getSharedPreferences("question_database_version", 0).getInt("cnVersion", 0));
        assertEquals(116, QuestionList.result.size());
        // Updating the Chinese bank does not create the Uyghur one.
        assertFalse(new File(home.getFilesDir(), "wyquestion.db").exists());
    }

    @Test
    public void uyghurPracticeReadsTheUyghurBank() throws Exception {
        Store.User u = QuestionActivityTest.newUser();
        store.addPaidSignUp(u, 31, 0);
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<LoginActivity2> controller = Robolectric.buildActivity(LoginActivity2.class, launch).setup();
        LoginActivity2 chinese = controller.get();
        assertTrue(AppTestSupport.runUntil(() -> chinese.findViewById(R.id.login_page).getVisibility() == View.VISIBLE));
        chinese.findViewById(R.id.languageTextView).performClick();
        Shadows.shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_weiyu).performClick();
        // Choosing Uyghur recreates the login activity. The controller then holds a new instance,
        // and the test waits until it differs from the first and shows its login page before
        // logging in.
        assertTrue(AppTestSupport.runUntil(() -> controller.get() != chinese
                && controller.get().findViewById(R.id.login_page).getVisibility() == View.VISIBLE));
        LoginTest.submit(controller.get(), u.idCard, u.password);

        // Null is passed as the user because the login was already done above through the Uyghur
        // screen.
        Activity home = QuestionActivityTest.openCourse(null, 31);
        QuestionActivityTest.tapAndOpen(home, R.id.random_practice_lin);
        assertEquals(116, QuestionList.result.size());
        assertTrue(new File(home.getFilesDir(), "wyquestion.db").exists());
        assertFalse(new File(home.getFilesDir(), "question.db").exists());
    }

    @Test
    public void aStreamIsKeptInATemporaryFile() throws Exception {
        // asFile copies the stream into a file whose bytes read back as the same text, "bank".
        File copy = SQLTools.asFile(new ByteArrayInputStream("bank".getBytes()));
        assertEquals("bank", new String(Files.readAllBytes(copy.toPath())));
    }
}
