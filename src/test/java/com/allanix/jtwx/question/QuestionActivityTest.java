package com.allanix.jtwx.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.allanix.jtwx.AppTestSupport;
import com.allanix.jtwx.JtwxApplication;
import com.allanix.jtwx.R;
import com.allanix.jtwx.TestServer;
import com.allanix.jtwx.bean.Question;
import com.allanix.jtwx.bean.QuestionList;
import com.allanix.jtwx.ui.future.CourseTostudyActivity;
import com.allanix.jtwx.ui.future.LoginTest;
import com.allanix.jtwx.utils.AnswerEnum;
import com.allanix.jtwx.utils.DBOpenHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

/** Practice and exams on the question pager, from the course screens (jobs 25 to 31). */
@RunWith(RobolectricTestRunner.class)
public class QuestionActivityTest {
    private static int users;
    private Store store;
    private Store.User user;

    @Before
    public void server() {
        store = TestServer.get().store();
        user = newUser();
        for (String category : new String[]{"ZHUANXIANGWEIXIANPIN", "HUOYUN_EXAM", "ZHUANXIANGHUOYUN"}) {
            AnswerEnum.getQuestionList(category).clear(); // the app keeps these for the process
            AnswerEnum.getHistoryPage(category).clear();
        }
    }

    /** A user of these tests' own, with no courses yet. */
    public static Store.User newUser() {
        return AppTestSupport.addUser(String.format("65010219800101%04d", ++users), String.format("1380000%04d", users), "pw123456");
    }

    /** Logs the user in, then opens the enrolled course as "go study" does; the course's screen. */
    public static Activity openCourse(Store.User u, int courseId) throws Exception {
        LoginTest.logIn(u.idCard, u.password);
        Intent intent = new Intent(JtwxApplication.getInstance(), CourseTostudyActivity.class)
                .putExtra("courseId", String.valueOf(courseId)); // as the course tiles and the Course tab send it
        Robolectric.buildActivity(CourseTostudyActivity.class, intent).setup().get().findViewById(R.id.button).performClick();
        return AppTestSupport.open(AppTestSupport.nextStarted());
    }

    /** Taps the view and opens the screen the app starts then. */
    public static <T extends Activity> T tapAndOpen(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        return AppTestSupport.open(AppTestSupport.nextStarted());
    }

    /** The option rows of the question's right answer (A is row 0; rows are the options present). */
    public static List<Integer> rightRows(Question q) {
        List<Integer> rows = new ArrayList<>();
        for (int i = 0; i < 8; i++) if ((q.getAnswer() & (16 << i)) != 0) rows.add(i);
        return rows;
    }

    /** Answers the question on the given page rightly or wrongly, as the user taps the options. */
    public static void answer(FragmentActivity a, List<Question> questions, int page, boolean right) {
        ViewPager pager = a.findViewById(R.id.main_viewpager);
        pager.setCurrentItem(page, false);
        ShadowLooper.idleMainLooper();
        ListView options = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getInt("position") == page) options = f.getView().findViewById(R.id.list_view);
        }
        List<Integer> rows = rightRows(questions.get(page));
        if (!right) {
            rows = new ArrayList<>();
            rows.add(rightRows(questions.get(page)).contains(0) ? 1 : 0);
        }
        for (int row : rows) options.performItemClick(null, row, row);
        if (rows.size() > 1 || options.getRootView().findViewById(R.id.sureAnswer).isShown()) {
            ((View) options.getParent()).findViewById(R.id.sureAnswer).performClick();
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void sequentialPracticeResumesWhereTheUserStoppedAndRandomPracticeShuffles() throws Exception {
        store.addPaidSignUp(user, 42, 1);
        Activity course = openCourse(user, 42);
        QuestionActivity practice = tapAndOpen(course, R.id.orderPracticeTextView);
        List<Question> questions = new ArrayList<>(QuestionList.result);
        assertEquals(116, questions.size());
        TextView stem = practice.findViewById(R.id.subject);
        assertEquals("1. 驾驶人连续驾驶机动车超过（ ）小时未停车休息或者停车休息时间少于20分钟的，属于疲劳驾驶。", stem.getText().toString());
        answer(practice, questions, 0, true);
        answer(practice, questions, 1, false);
        assertEquals("正确 1", ((TextView) practice.findViewById(R.id.main_right_tx)).getText().toString());
        assertEquals("错误 1", ((TextView) practice.findViewById(R.id.main_error_tx)).getText().toString());
        ((ViewPager) practice.findViewById(R.id.main_viewpager)).setCurrentItem(4);
        practice.finish();

        QuestionActivity again = tapAndOpen(course, R.id.orderPracticeTextView);
        assertEquals(4, ((ViewPager) again.findViewById(R.id.main_viewpager)).getCurrentItem());
        assertEquals("5/116", ((TextView) again.findViewById(R.id.main_total_tx1)).getText().toString());
        assertTrue(QuestionList.result.get(0).isChooseResult());
        assertEquals(1, new DBOpenHelper(again).queryWrongQuestion().size());
    }
}
