/*
 * Drives the learning-progress screen end to end against the shared test server. Each test seeds
 * paid sign-ups and progress for one fixed user in the server's Store, logs that user in, starts
 * LearningProgressActivity and reads the rows it builds. The helpers run in a set order: login,
 * then launch, then polling until the list has laid out the expected rows, so assertions never
 * read a half-filled list. After a tap, the test reads the next started intent, which is why the
 * started-activity queue is cleared after login. This user's orders and sign-ups are wiped before
 * and after every test, so counts start from zero.
 */
package com.allanix.jtwx.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allanix.jtwx.AppTestSupport;
import com.allanix.jtwx.JtwxApplication;
import com.allanix.jtwx.R;
import com.allanix.jtwx.TestServer;
import com.allanix.jtwx.ui.ProgressDetailActivity;
import com.allanix.jtwx.ui.future.LoginTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.Store;

/** Learning progress and certificates (job 40): me.LearningProgressActivity with utils.MyAdapter, and ui.ProgressDetailActivity. */
@RunWith(RobolectricTestRunner.class)
public class LearningProgressActivityTest {
    private Store store;
    private Store.User user;

    @Before
    public void server() {
        store = TestServer.get().store();
        // Reuses the user if an earlier test already created it, since the store outlives a single
        // test; otherwise the user is added.
        user = store.userByIdCard("650102199002021022");
        if (user == null) user = AppTestSupport.addUser("650102199002021022", "13800001102", "pw123456");
        // Starting without this user's orders and sign-ups means the list shows only what the test
        // itself adds.
        removeOrders();
    }

    /** The user's orders and sign-ups go, before and after each test (other tests count the server's orders). */
    @After
    public void removeOrders() {
        // Both lists are changed while holding the store's own monitor, so the removals do not
        // interleave with other code that synchronizes on the same store.
        synchronized (store) {
            store.orders.removeIf(o -> o.uid == user.uid);
            store.signUps.removeIf(s -> s.uid == user.uid);
        }
    }

    /** Logs in from the launcher, then starts the screen by an intent; its list once it has the rows. */
    private ListView progressList(int rows) throws Exception {
        LoginTest.logIn(user.idCard, user.password);
        // The login leaves the launcher's started activities queued; clearing them makes the next
        // nextStarted call return only what the progress screen starts.
        Shadows.shadowOf(JtwxApplication.getInstance()).clearNextStartedActivities();
        return progressList(new Intent(JtwxApplication.getInstance(), LearningProgressActivity.class), rows);
    }

    private static ListView progressList(Intent intent, int rows) throws Exception {
        // setup() takes the activity through create, start and resume, so its loading has begun by
        // the time polling starts.
        LearningProgressActivity screen = Robolectric.buildActivity(LearningProgressActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.progressList);
        // Waits for both the adapter count and the laid-out child count, because callers use
        // getChildAt and need the row views, not just the data.
        assertTrue(AppTestSupport.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows
                && list.getChildCount() == rows));
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void press(View button) {
        long now = SystemClock.uptimeMillis();
        // The tap is delivered as a touch-down and touch-up at the same instant at (0,0), through
        // the view's touch dispatch rather than performClick.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private static String hex(String s) {
        StringBuilder h = new StringBuilder();
        // Each char becomes four uppercase hex digits of its UTF-16 code, e.g. 'A' (65) gives
        // "0041"; the certificate test looks for text written this way in the PDF bytes.
        for (char c : s.toCharArray()) h.append(String.format("%04X", (int) c));
        return h.toString();
    }

    @Test
    public void finishedCourseDownloadsItsCertificateAndOpensIt() throws Exception {
        Store.SignUp s = store.addPaidSignUp(user, 29, 0);
        // A progress of 1 is a finished course, which the row shows as 100% with the download
        // label.
        s.progress = 1;
        View row = progressList(1).getChildAt(0);
        assertEquals(store.course(29).name, text(row, R.id.courseName));
        assertEquals("100%", text(row, R.id.progressNum));
        assertEquals(row.getContext().getString(R.string.click_download), text(row, R.id.print));

        press(row.findViewById(R.id.print));
        Intent view = AppTestSupport.nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The certificate is expected in the public Downloads folder, and the view intent must
        // point at that same file name.
        File saved = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS + "/交通网校合格证.pdf");
        assertEquals(saved.getName(), view.getData().getLastPathSegment()); // opened under the name it was saved as
        // Reading the bytes as US-ASCII keeps the PDF header and the hex text comparable byte for
        // byte, whatever else the file holds.
        String pdf = new String(Files.readAllBytes(saved.toPath()), StandardCharsets.US_ASCII);
        assertTrue(pdf.startsWith("%PDF-"));
        assertTrue(pdf.contains(hex("姓名：" + user.name)));
        assertTrue(pdf.contains(hex("身份证号：" + user.idCard)));
    }

    @Test
    public void progressRowOpensTheLessonsOfTheSignUp() throws Exception {
        Store.SignUp s = store.addPaidSignUp(user, 30, 0);
        // Two lessons at 100 and 37.5 average 68.75, which matches the sign-up's 0.6875. The
        // detail screen shows 68%, so the total is cut down to a whole percent rather than
        // rounded, while lesson percents keep one decimal.
        store.progress(s, store.course(30).lessons.get(0)).progress = 100;
        store.progress(s, store.course(30).lessons.get(1)).progress = 37.5;
        s.progress = 0.6875;
        View row = progressList(1).getChildAt(0);
        assertEquals(row.getContext().getString(R.string.unfinished_learning), text(row, R.id.print));

        // Clicking the title, not the print button, is what opens the lesson breakdown.
        row.findViewById(R.id.progressTitle).performClick();
        Intent intent = AppTestSupport.nextStarted();
        assertEquals(ProgressDetailActivity.class.getName(), intent.getComponent().getClassName());
        ProgressDetailActivity detail = AppTestSupport.open(intent);
        assertEquals("68%", text(detail.getWindow().getDecorView(), R.id.total_progress));
        assertEquals(store.course(30).name, text(detail.getWindow().getDecorView(), R.id.detail_courseName));
        RecyclerView lessons = detail.findViewById(R.id.progress_recycler_view);
        assertTrue(AppTestSupport.runUntil(() -> lessons.getChildCount() == 2));
        assertEquals("出租汽车服务规范", text(lessons.getChildAt(0), R.id.progress_item_lesson_name));
        assertEquals("100.0%", text(lessons.getChildAt(0), R.id.progress_item_percent));
        assertEquals("37.5%", text(lessons.getChildAt(1), R.id.progress_item_percent));
    }

    @Test
    public void safetyLearningDoneWithoutAPassedExamIsUnfinished() throws Exception {
        Store.SignUp s = store.addPaidSignUp(user, 27, 1);
        // All of this month's learning is done but no exam score is recorded, so the row reads
        // 100% yet still says unfinished.
        s.monthlyProgress.put(Store.thisMonth(), 1.0);
        View row = progressList(1).getChildAt(0);
        assertEquals("100%", text(row, R.id.progressNum));
        assertEquals(row.getContext().getString(R.string.unfinished_learning), text(row, R.id.print));
    }

    @Test
    public void moreListsEveryContinuingEducationSignUp() throws Exception {
        store.addPaidSignUp(user, 29, 0);
        // Two sign-ups for the same course; only the second, later one is finished, and the main
        // list shows a single row for it.
        store.addPaidSignUp(user, 29, 0).progress = 1;
        View row = progressList(1).getChildAt(0);
        assertEquals("100%", text(row, R.id.progressNum)); // the latest one
        View more = row.findViewById(R.id.hiddenMore);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        Intent all = AppTestSupport.nextStarted();
        assertEquals("CONTINUINGEDUCATION", all.getStringExtra("courseType"));
        // The intent the More button started is replayed to open the screen again, which now lists
        // both sign-ups, with the earlier one at 0% in second place.
        ListView list = progressList(all, 2);
        assertEquals("0%", text(list.getChildAt(1), R.id.progressNum));
    }
}
