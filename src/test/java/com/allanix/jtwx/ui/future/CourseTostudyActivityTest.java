/*
 * Robolectric tests of opening a course the user is enrolled in. Each test makes a fresh user with
 * AppTestSupport and adds paid sign-ups to the shared stub server's Store. It then either opens
 * the course through CourseFragmentTest.openCourse, or starts CourseTostudyActivity with a string
 * courseId extra and taps its button. Each test checks which screen follows and what that screen
 * lists or shows. Tests share one server, but each works on a new user of its own.
 */
package com.allanix.jtwx.ui.future;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allanix.jtwx.AppTestSupport;
import com.allanix.jtwx.JtwxApplication;
import com.allanix.jtwx.R;
import com.allanix.jtwx.TestServer;
import com.allanix.jtwx.mycourse.CourseFragmentTest;
import com.allanix.jtwx.mycourse.list.CourseListActivity;
import com.allanix.jtwx.ui.ExternalCourseActivity;
import com.allanix.jtwx.ui.Hy_Examination_learningActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import stubserver.Store;

/** Opening an enrolled course: "go study" asks the server for the course and opens the screen of its type. */
@RunWith(RobolectricTestRunner.class)
public class CourseTostudyActivityTest {
    /**
     * The shared TestServer's Store. Tests add sign-ups to it and read the expected course data
     * back from it.
     */
    private Store store;

    @Before
    public void server() {
        store = TestServer.get().store();
    }

    @After
    public void close() {
        // JUnit runs this after every test, passed or failed, so screens a failed test left open
        // do not carry over into the next one.
        AppTestSupport.closeAll();
    }

    @Test
    public void goStudyOpensTheCourseHomeWithItsLessonsInOrder() throws Exception {
        Store.User u = AppTestSupport.newUser(false, false);
        // The course 29 sign-up is marked paid, so openCourse reaches the lesson list instead of a
        // refusal dialog.
        store.addPaidSignUp(u, 29, 0);
        Activity course = CourseFragmentTest.openCourse(u, 29);
        assertEquals(CourseListActivity.class, course.getClass());
        assertEquals(course.getString(R.string.further_education), ((TextView) course.findViewById(R.id.courseTitle)).getText().toString());
        RecyclerView lessons = course.findViewById(R.id.publicCoursewareListRecyclerView);
        // runUntil polls until both lesson rows are laid out. Asserting its result makes a timeout
        // fail here, instead of letting the loop read an empty list.
        assertTrue(AppTestSupport.runUntil(() -> lessons.getChildCount() == 2));
        for (int i = 0; i < 2; i++) {
            View row = lessons.getChildAt(i);
            // Expected names come from the Store's course 29, and row i is checked against lesson
            // i, so both the names and their order are tested.
            assertEquals(store.course(29).lessons.get(i).name, ((TextView) row.findViewById(R.id.titleTextView)).getText().toString());
            assertEquals(course.getString(R.string.not_started), ((TextView) row.findViewById(R.id.rateOfLearningTextView)).getText().toString());
            // only the first lesson not done offers "start"
            assertEquals(i == 0 ? View.VISIBLE : View.GONE, row.findViewById(R.id.learnNowButton).getVisibility());
        }
        // Only the public courseware list is filled for this course, so the regional and
        // enterprise sections stay hidden.
        assertEquals(View.GONE, course.findViewById(R.id.regionalCoursewareLinearLayout).getVisibility());
        assertEquals(View.GONE, course.findViewById(R.id.enterpriseCoursewareLinearLayout).getVisibility());
    }

    @Test
    public void aPreJobCourseThatTheLoginAnswerDoesNotNameOpensItsLessons() throws Exception {
        Store.User u = AppTestSupport.newUser(false, false);
        store.addPaidSignUp(u, 46, 0);
        Activity course = CourseFragmentTest.openCourse(u, 46);
        assertEquals(CourseListActivity.class, course.getClass());
        // The screen stays open here, unlike the last test, where the course screen finishes and
        // sends the user to log in.
        assertFalse(course.isFinishing());
        RecyclerView lessons = course.findViewById(R.id.publicCoursewareListRecyclerView);
        assertTrue(AppTestSupport.runUntil(() -> lessons.getChildCount() == 2));
        assertEquals(store.course(46).lessons.get(0).name, ((TextView) lessons.getChildAt(0).findViewById(R.id.titleTextView)).getText().toString());
    }

    @Test
    public void eachCourseTypeOpensItsOwnScreen() throws Exception {
        Store.User u = AppTestSupport.newUser(false, false);
        // All three sign-ups exist before logging in, so every course in the loop is among the
        // user's sign-ups.
        for (int cid : Arrays.asList(31, 36, 43)) {
            store.addPaidSignUp(u, cid, 0);
        }
        AppTestSupport.logIn(u);
        // Each row pairs a course id with the screen class expected for it. Object[] lets the row
        // hold both an Integer and a Class.
        Object[][] expected = {{31, Hy_Examination_learningActivity.class}, {43, LlrCourseChooseActivity.class},
                {36, ExternalCourseActivity.class}};
        // After the loop this holds the last screen opened, course 36's ExternalCourseActivity,
        // which the chapter check below uses.
        Activity opened = null;
        for (Object[] e : expected) {
            Intent intent = new Intent(JtwxApplication.getInstance(), CourseTostudyActivity.class);
            intent.putExtra("courseId", String.valueOf(e[0])); // as the Course tab's "go study" sends it
            // follow builds CourseTostudyActivity from the intent, and tapping its button starts
            // the course's screen, which followNext then builds.
            AppTestSupport.follow(intent).findViewById(R.id.button).performClick();
            opened = AppTestSupport.followNext();
            assertEquals(e[1], opened.getClass());
        }
        // the special-action course shows its chapter tree
        RecyclerView chapters = opened.findViewById(R.id.ec_recycler_view);
        // The adapter can still be null before the chapter data arrives, so the check tests for
        // null before it counts items.
        assertTrue(AppTestSupport.runUntil(() -> chapters.getAdapter() != null && chapters.getAdapter().getItemCount() > 0));
    }

    @Test
    public void aMonthlyCourseWhoseMonthsAreOverIsRefused() throws Exception {
        Store.User u = AppTestSupport.newUser(false, false);
        Store.SignUp safety = store.addPaidSignUp(u, 27, 1);
        // Setting the sign-up's first month to one already past makes the course's months over,
        // which should bring the refusal below.
        safety.months.set(0, "2020-01");
        Activity course = CourseFragmentTest.openCourse(u, 27);
        // The refusal comes as a dialog only once the server's answer is handled, so the test
        // waits for a dialog to exist before reading it.
        assertTrue(AppTestSupport.runUntil(() -> ShadowDialog.getLatestDialog() != null));
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertEquals("您没有报名该课程或报名已过期", ((TextView) refusal.findViewById(android.R.id.message)).getText().toString());
        // After the refusal the lesson list has no rows.
        assertEquals(0, ((RecyclerView) course.findViewById(R.id.publicCoursewareListRecyclerView)).getChildCount());
    }

    @Test
    public void aCourseNotInTheLocalSignUpsSendsTheUserToLogIn() throws Exception {
        Store.User u = AppTestSupport.newUser(false, false);
        // The user is logged in with no sign-up at all, so course 29 is not among the local
        // sign-ups.
        AppTestSupport.logIn(u);
        Intent intent = new Intent(JtwxApplication.getInstance(), CourseTostudyActivity.class).putExtra("courseId", "29");
        AppTestSupport.follow(intent).findViewById(R.id.button).performClick();
        Activity course = AppTestSupport.followNext();
        // The course screen finishes itself, and the next start recorded on the application is the
        // login screen.
        assertTrue(course.isFinishing());
        Intent next = Shadows.shadowOf(JtwxApplication.getInstance()).getNextStartedActivity();
        assertEquals(LoginActivity2.class.getName(), next.getComponent().getClassName());
    }
}
