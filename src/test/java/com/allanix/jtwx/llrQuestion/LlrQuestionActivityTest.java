/*
 * Goes through the free question bank for course 43 from enrolment on. enrolAndChoose creates a
 * user, logs in, fills the sign-up form from the home tile, enrols, closes the dialog and opens
 * the exercise screen for a role. Practice in order hides the submit button and keeps right and
 * wrong counts. A random run reloads a fresh list with nothing answered. The mock exam loads 100
 * questions with an hour's countdown, and when the clock is moved on an hour it hands itself in
 * and opens the result screen.
 */
package com.allanix.jtwx.llrQuestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.allanix.jtwx.AppTestSupport;
import com.allanix.jtwx.R;
import com.allanix.jtwx.bean.Question;
import com.allanix.jtwx.bean.QuestionList;
import com.allanix.jtwx.menuFragment.ActivityNavigationBar;
import com.allanix.jtwx.question.QuestionActivityTest;
import com.allanix.jtwx.ui.future.LoginTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

/** The free "two kinds of personnel" bank (course 43) from enrolment on: practice and the timed mock exam. */
@RunWith(RobolectricTestRunner.class)
public class LlrQuestionActivityTest {

    /** A new user enrols in course 43 from the Home tile and picks a role; the role's exercise screen. */
    static Activity enrolAndChoose(int role) throws Exception {
        // A fresh user each time, so no earlier enrolment changes the flow.
        Store.User u = QuestionActivityTest.newUser();
        Activity main = Robolectric.buildActivity(ActivityNavigationBar.class, LoginTest.logIn(u.idCard, u.password)).setup().get();
        Activity edit = QuestionActivityTest.tapAndOpen(main, R.id.liangleirenLinear);
        ((EditText) edit.findViewById(R.id.nameTextView)).setText(u.name);
        ((EditText) edit.findViewById(R.id.bankAccountEditText)).setText("乌鲁木齐安达客运有限公司");
        // Tapping the sign-up form's button opens the course detail, and its own button enrols.
        Activity detail = QuestionActivityTest.tapAndOpen(edit, R.id.button);
        detail.findViewById(R.id.button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // After the dialog closes through its negative button, the role chooser is the next
        // started screen.
        Activity choose = QuestionActivityTest.open(AppTestSupport.nextStarted());
        return QuestionActivityTest.tapAndOpen(choose, role);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void practiceInOrderAndAtRandom() throws Exception {
        Activity exercise = enrolAndChoose(R.id.fuzeren);
        LlrQuestionActivity practice = QuestionActivityTest.tapAndOpen(exercise, R.id.sequenceExercise);
        // The static list is copied as it was loaded, because later screens reload
        // QuestionList.llrresult.
        List<Question> questions = new ArrayList<>(QuestionList.llrresult);
        assertEquals(100, questions.size());
        // Practice has no submit button, only the mock exam does.
        assertEquals(View.GONE, practice.findViewById(R.id.question_submit).getVisibility());
        assertEquals("1. 安全生产工作应当坚持\"安全第一、（ ）、综合治理\"的方针。", text(practice, R.id.subject));
        QuestionActivityTest.answer(practice, questions, 0, true);
        QuestionActivityTest.answer(practice, questions, 1, false);
        // One right answer and one wrong answer give one on each counter.
        assertEquals("1", text(practice, R.id.main_right_tx));
        assertEquals("1", text(practice, R.id.main_error_tx));
        // a statement to judge, its options written out
        View judgment = QuestionActivityTest.page(practice, 50);
        assertTrue(((TextView) judgment.findViewById(R.id.subject)).getText().toString().startsWith("51. 安全生产工作应当坚持\"安全第一、"));
        assertEquals("正确", questions.get(50).getOptionA());
        assertEquals("错误", questions.get(50).getOptionB());
        QuestionActivityTest.leave(practice);

        // The random run replaces the static list, and none of its 100 questions start out
        // answered.
        QuestionActivityTest.tapAndOpen(exercise, R.id.randomExercise);
        assertEquals(100, QuestionList.llrresult.size());
        assertTrue(QuestionList.llrresult.stream().noneMatch(Question::isFinishAnswer));
    }

    @Test
    public void mockExamOfFiftyAndFiftyIsHandedInWhenTheHourIsUp() throws Exception {
        Activity exercise = enrolAndChoose(R.id.guanliren);
        LlrQuestionActivity exam = QuestionActivityTest.tapAndOpen(exercise, R.id.mockExamination);
        List<Question> questions = new ArrayList<>(QuestionList.llrresult);
        assertEquals(100, questions.size());
        // The exam lists fifty questions of option type 2 first, then fifty of type 3.
        assertTrue(questions.subList(0, 50).stream().allMatch(q -> q.getOptionType() == 2));
        assertTrue(questions.subList(50, 100).stream().allMatch(q -> q.getOptionType() == 3));
        assertEquals(View.VISIBLE, exam.findViewById(R.id.question_submit).getVisibility());
        // The pattern allows 59:xx as well as 60:00, because the clock may tick once before it is
        // read.
        assertTrue(text(exam, R.id.question_countdown).matches("倒计时 (60:00|59:\\d\\d)")); // an hour
        for (int i = 0; i < 3; i++) {
            QuestionActivityTest.answer(exam, questions, i, true);
        }
        // Each answer moves the pager on, so after three answers it is on index 3.
        assertEquals(3, ((androidx.viewpager.widget.ViewPager) exam.findViewById(R.id.main_viewpager)).getCurrentItem());
        ShadowSystemClock.advanceBy(Duration.ofMinutes(60));
        // Moving the clock an hour on and idling the main looper lets the countdown run out and
        // hand the exam in.
        ShadowLooper.idleMainLooper();
        LlrResultActivity result = QuestionActivityTest.open(AppTestSupport.nextStarted());
        assertTrue(exam.isFinishing());
        assertEquals(result.getString(R.string.road_killer), text(result, R.id.result_result));
        // Unanswered questions count as wrong, so 3 right out of 100 leaves 97 wrong.
        assertEquals("共100题，答对3题，答错97题", text(result, R.id.result_text_view2));
    }
}
