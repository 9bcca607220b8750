package com.allanix.jtwx.mycourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allanix.jtwx.AppTestSupport;
import com.allanix.jtwx.R;
import com.allanix.jtwx.TestServer;
import com.allanix.jtwx.mycourse.list.CourseListActivity;
import com.allanix.jtwx.ui.future.CourseTostudyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;

/** The Course tab: my paid courses with their progress, and going to study one. */
@RunWith(RobolectricTestRunner.class)
public class CourseFragmentTest {
    @Before
    public void server() {
        TestServer.get();
    }

    /** The Course tab of the main screen, once its list shows the user's courses. */
    public static RecyclerView courseTab(Activity main, int courses) throws Exception {
        ViewGroup tabs = main.findViewById(com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container);
        tabs.getChildAt(1).performClick();
        RecyclerView[] list = new RecyclerView[1];
        assertTrue(AppTestSupport.runUntil(() -> (list[0] = main.findViewById(R.id.course_recycler_view)) != null
                && list[0].getChildCount() == courses));
        return list[0];
    }

    /** Logs the user in and opens the course through "go study" on the Course tab; the course's study screen. */
    public static Activity openCourse(Store.User user, int courseId) throws Exception {
        RecyclerView list = courseTab(AppTestSupport.logIn(user), 1);
        list.getChildAt(0).findViewById(R.id.course_item_study).performClick();
        Activity toStudy = AppTestSupport.nextStarted();
        assertEquals(CourseTostudyActivity.class, toStudy.getClass());
        toStudy.findViewById(R.id.button).performClick();
        return AppTestSupport.nextStarted();
    }
}
