/*
 * Opens a course home for a user in company 1, checks that the company's two training texts are
 * listed as not started, and opens the first one. The content screen shows the text and records
 * the read on the server. After the content screen closes, the course screen is resumed and the
 * first row is expected to show completed. closeAll runs after the test.
 */
package com.allanix.jtwx.internal.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.allanix.jtwx.AppTestSupport;
import com.allanix.jtwx.R;
import com.allanix.jtwx.TestServer;
import com.allanix.jtwx.mycourse.CourseFragmentTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;

/** The enterprise's internal-training texts in a course's home: opening one records it as read. */
@RunWith(RobolectricTestRunner.class)
public class InternalTrainingContentActivityTest {
    private Store store;

    @Before
    public void server() {
        store = TestServer.get().store();
    }

    @After
    public void close() {
        // All activities are closed after each test, so none carry over into the next.
        AppTestSupport.closeAll();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void readingACompanyTextMarksItRead() throws Exception {
        Store.User u = AppTestSupport.newUser(false, false);
        u.companyId = 1;
        // A paid sign-up for course 29 lets the course home open, and company 1 decides which
        // texts it lists.
        store.addPaidSignUp(u, 29, 0);
        Activity course = CourseFragmentTest.openCourse(u, 29);
        RecyclerView texts = course.findViewById(R.id.enterpriseCoursewareListRecyclerView);
        // The list fills after the server answers, so the test polls for both rows.
        assertTrue(AppTestSupport.runUntil(() -> texts.getChildCount() == 2)); // company 1 has two
        assertEquals("春运安全行车内部培训", ((TextView) texts.getChildAt(0).findViewById(R.id.titleTextView)).getText().toString());
        assertEquals(course.getString(R.string.not_started),
                ((TextView) texts.getChildAt(0).findViewById(R.id.rateOfLearningTextView)).getText().toString());

        texts.getChildAt(0).performClick();
        Activity content = AppTestSupport.followNext();
        assertEquals(InternalTrainingContentActivity.class, content.getClass());
        assertEquals("春运安全行车内部培训", text(content, R.id.title));
        assertEquals("2025-01-10", text(content, R.id.publishDate));
        assertTrue(text(content, R.id.info_content).contains("连续驾驶不得超过4小时"));
        // The store records the read under "1:" followed by the user's uid.
        assertTrue(store.internalTrainingReads.containsKey("1:" + u.uid));

        content.findViewById(R.id.buckOffButton).performClick();
        assertTrue(content.isFinishing());
        // The test resumes the course screen directly, and the row's status is expected to change
        // to completed only after that.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(course);
        assertTrue(AppTestSupport.runUntil(() -> texts.getChildCount() == 2 && course.getString(R.string.completed).equals(
                ((TextView) texts.getChildAt(0).findViewById(R.id.rateOfLearningTextView)).getText().toString())));
    }
}
