/*
 * Tests the Course tab of the main screen, which lists the user's paid sign-ups. courseTab and
 * openCourse are public helpers. courseTab taps tab 1 and polls until the list has the expected
 * number of rows; openCourse builds on it to log a user in and follow "go study" through the
 * intermediate screen to the study screen. Tests seed sign-ups with monthly progress, scores or
 * overall progress in the server's Store, then read each row's texts and visibilities. Every
 * activity is closed after each test.
 */
package com.allanix.jtwx.mycourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allanix.jtwx.AppTestSupport;
import com.allanix.jtwx.JtwxApplication;
import com.allanix.jtwx.R;
import com.allanix.jtwx.TestServer;
import com.allanix.jtwx.ui.future.CourseTostudyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import stubserver.Store;

/** The Course tab: my paid courses with their progress, and going to study one. */
@RunWith(RobolectricTestRunner.class)
public class CourseFragmentTest {
    private Store store;

    @Before
    public void server() {
        store = TestServer.get().store();
    }

    @After
    public void close() {
        AppTestSupport.closeAll();
    }

    /** Taps the Course tab of the main screen; its list once it shows the given number of courses. */
    public static RecyclerView courseTab(Activity main, int courses) throws Exception {
        ViewGroup tabs = main.findViewById(com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container);
        tabs.getChildAt(1).performClick();
        RecyclerView[] list = new RecyclerView[1];
        // The list is looked up anew on every poll, and a one-element array holds it because a
        // lambda cannot assign a local variable.
        assertTrue(AppTestSupport.runUntil(() -> (list[0] = main.findViewById(R.id.course_recycler_view)) != null
                && list[0].getChildCount() == courses));
        return list[0];
    }

    /** Logs the user in and opens their one course with "go study" on the Course tab; the course's study screen. */
    public static Activity openCourse(Store.User user, int courseId) throws Exception {
        // Expects exactly one course, so the user must have a single paid sign-up.
        RecyclerView list = courseTab(AppTestSupport.logIn(user), 1);
        list.getChildAt(0).findViewById(R.id.course_item_study).performClick();
        Activity toStudy = AppTestSupport.followNext();
        // The intermediate screen receives the course id as a String extra.
        assertEquals(String.valueOf(courseId), toStudy.getIntent().getStringExtra("courseId"));
        // Its button leads on to the study screen, which is what this helper returns.
        toStudy.findViewById(R.id.button).performClick();
        return AppTestSupport.followNext();
    }

    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    @Test
    public void myCoursesShowThisMonthsProgressExamAndDueMonthAndGoStudy() throws Exception {
        Store.User u = AppTestSupport.newUser(false, false);
        Store.SignUp safety = store.addPaidSignUp(u, 27, 3); // monthly: this month and the next two
        // Half of this month done and a score of 90 this month; the row reports this as a passed
        // exam.
        safety.monthlyProgress.put(Store.thisMonth(), 0.5);
        safety.monthlyScores.put(Store.thisMonth(), 90);
        Store.SignUp education = store.addPaidSignUp(u, 29, 0);
        education.progress = 0.25;
        // The monthly course is expected as the first row and the other course as the second.
        RecyclerView list = courseTab(AppTestSupport.logIn(u), 2);

        View monthly = list.getChildAt(0);
        assertEquals(store.course(27).discription, text(monthly, R.id.course_item_name));
        assertEquals("学习进度：50%", text(monthly, R.id.course_item_progress));
        assertEquals(list.getContext().getString(R.string.pass_the_exam), text(monthly, R.id.course_item_exam));
        Calendar due = Calendar.getInstance();
        // Adding 2 to the month rolls the year over when needed, so month 11 gives month 1 of the
        // next year.
        due.add(Calendar.MONTH, 2);
        assertEquals("有效期至：" + new SimpleDateFormat("yyyy-MM").format(due.getTime()), text(monthly, R.id.course_item_due));
        // The renew option is shown on the monthly course.
        assertEquals(View.VISIBLE, monthly.findViewById(R.id.course_item_renew).getVisibility());

        View other = list.getChildAt(1);
        assertEquals("学习进度：25%", text(other, R.id.course_item_progress));
        // A course without monthly terms hides the exam, due date and renew views.
        assertEquals(View.GONE, other.findViewById(R.id.course_item_exam).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.course_item_due).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.course_item_renew).getVisibility());

        other.findViewById(R.id.course_item_study).performClick();
        Intent next = Shadows.shadowOf(JtwxApplication.getInstance()).getNextStartedActivity();
        assertEquals(CourseTostudyActivity.class.getName(), next.getComponent().getClassName());
        // The course id travels as a String extra, "29" for this row.
        assertEquals("29", next.getStringExtra("courseId"));
    }

    @Test
    public void withoutAPaidCourseTheTabSaysSo() throws Exception {
        Store.User u = AppTestSupport.newUser(false, false);
        // An unpaid order does not count as a course, so the tab should show its empty state.
        store.createOrder(u, 29, 0, store.course(29).price); // ordered, not paid
        Activity main = AppTestSupport.logIn(u);
        ViewGroup tabs = main.findViewById(com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container);
        tabs.getChildAt(1).performClick();
        assertTrue(AppTestSupport.runUntil(() -> main.findViewById(R.id.course_none) != null
                && main.findViewById(R.id.course_none).getVisibility() == View.VISIBLE));
        // The list's refresh layout is hidden while the empty message shows.
        assertEquals(View.GONE, main.findViewById(R.id.refreshLayout).getVisibility());
    }
}
