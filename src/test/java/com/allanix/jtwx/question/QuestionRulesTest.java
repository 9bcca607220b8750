/*
 * Checks the rules behind the practice and result screens, using questions built in code instead
 * of the server's. question builds a Question with up to four options. practise puts the questions
 * in the static QuestionList.result and launches QuestionActivity as exam practice, first
 * destroying the one it launched before. tap clicks option rows through QuestionActivityTest.page.
 * result fills QuestionList.result, or QuestionList.llrresult for LlrResultActivity, with graded
 * questions. It then builds a result screen with an answer time of 754 seconds, so the captions,
 * time text, toasts, stored sign-up scores and local achievements can be checked.
 */
package com.allanix.jtwx.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.allanix.jtwx.JtwxApplication;
import com.allanix.jtwx.R;
import com.allanix.jtwx.TestServer;
import com.allanix.jtwx.bean.Achievement;
import com.allanix.jtwx.bean.Question;
import com.allanix.jtwx.bean.QuestionList;
import com.allanix.jtwx.llrQuestion.LlrResultActivity;
import com.allanix.jtwx.ui.future.LoginTest;
import com.allanix.jtwx.utils.DBOpenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Store;

/** The rules the practice and exam screens rest on: answer checking, wrong answers, scores and pass marks. */
@RunWith(RobolectricTestRunner.class)
public class QuestionRulesTest {

    static Question question(int qid, int optionType, int answer, String... options) {
        Question q = new Question();
        q.setQid(qid);
        q.setQuestionId(qid);
        q.setAnswer(answer);
        // In these tests type 2 goes with multiple choice, type 1 with single choice and type 0
        // with the true/false question.
        q.setOptionType(optionType);
        q.setMediaType(0);
        q.setChapterId(1);
        q.setQuestion("题目" + qid);
        q.setExplain("解析" + qid);
        q.setCategory("HUOYUN_EXAM");
        // Padding to 8 entries fills missing options with null, so a question with fewer than four
        // options gets null for the rest; only A to D are set.
        String[] all = Arrays.copyOf(options, 8);
        q.setOptionA(all[0]);
        q.setOptionB(all[1]);
        q.setOptionC(all[2]);
        q.setOptionD(all[3]);
        return q;
    }

    private ActivityController<QuestionActivity> open;

    /** A practice of these questions as the exam-practice screen starts it (the one open before is left). */
    QuestionActivity practise(Question... questions) {
        // Only one practice is alive at a time, so its fragments are not confused with those of an
        // earlier one.
        if (open != null) open.pause().stop().destroy();
        // The screen reads its questions from this static list when it starts, so it must be
        // filled before the build.
        QuestionList.result.clear();
        QuestionList.result.addAll(Arrays.asList(questions));
        Intent intent = new Intent(JtwxApplication.getInstance(), QuestionActivity.class)
                .putExtra("is_exam", false).putExtra("category", "HUOYUN_EXAM").putExtra("questionTitle", "练习");
        // The extras mark the screen as non-exam practice in the HUOYUN_EXAM category.
        open = Robolectric.buildActivity(QuestionActivity.class, intent).setup();
        return open.get();
    }

    /** Taps these option rows on the page, then "confirm" if it shows (multiple choice). */
    static View tap(QuestionActivity a, int page, int... rows) {
        View view = QuestionActivityTest.page(a, page);
        ListView options = view.findViewById(R.id.list_view);
        for (int row : rows) options.performItemClick(null, row, row);
        if (view.findViewById(R.id.sureAnswer).getVisibility() == View.VISIBLE) view.findViewById(R.id.sureAnswer).performClick();
        return view;
    }

    @Test
    public void answersAreCheckedAgainstTheBitmaskAndWrongOnesAreKeptOnce() {
        String[] abcd = {"甲", "乙", "丙", "丁"};
        // 80 (16 + 64) means A and C for the first three, 32 means row 1 for the true/false
        // question, and 128 means row 3 (D).
        QuestionActivity practice = practise(question(1, 2, 16 + 64, abcd), question(2, 2, 16 + 64, abcd),
                question(3, 2, 16 + 64, abcd), question(4, 0, 32), question(5, 1, 128, abcd));
        // Rows 2 then 0 still match A and C, so the order of taps does not matter.
        tap(practice, 0, 2, 0);    // A and C, in any order
        // A alone is incomplete, and three rows are one too many; both count as wrong.
        tap(practice, 1, 0);       // A only
        tap(practice, 2, 0, 1, 2); // one too many
        View judgment = tap(practice, 3, 1);
        View single = tap(practice, 4, 3);
        List<Boolean> right = new ArrayList<>();
        for (Question q : QuestionList.result) right.add(q.isChooseResult());
        assertEquals(Arrays.asList(true, false, false, true, true), right);
        assertEquals("答案：错误", ((TextView) judgment.findViewById(R.id.answerOption)).getText().toString());
        assertEquals("答案：D", ((TextView) single.findViewById(R.id.answerOption)).getText().toString());
        assertEquals("解析5", ((TextView) single.findViewById(R.id.questionExplain)).getText().toString());

        DBOpenHelper db = new DBOpenHelper(practice);
        // Questions 2 and 3 were answered wrongly, so two rows are kept.
        assertEquals(2, db.queryWrongQuestion().size());
        // wrong again in a later practice: still kept once; then right: no longer kept
        practice = practise(question(2, 2, 16 + 64, abcd), question(3, 2, 16 + 64, abcd));
        // Question 2 is wrong again and is still kept once, while question 3 is now answered
        // rightly and removed.
        tap(practice, 0, 1);
        tap(practice, 1, 0, 2);
        assertEquals(1, db.queryWrongQuestion().size());
        assertEquals(Integer.valueOf(2), db.queryWrongQuestion().get(0).getQid());
    }

    /** The result screen of this many right answers out of total, for the course type. */
    static Activity result(Class<? extends Activity> screen, String courseType, int right, int total) {
        return result(screen, courseType, right, total, null);
    }

    static Activity result(Class<? extends Activity> screen, String courseType, int right, int total, Long signUpId) {
        // LlrResultActivity reads its own static list, and the other result screens read
        // QuestionList.result.
        List<Question> questions = screen == LlrResultActivity.class ? QuestionList.llrresult : QuestionList.result;
        questions.clear();
        for (int i = 0; i < total; i++) {
            // Each question is a two-option single choice whose answer is A; only the graded flags
            // below matter.
            Question q = question(i + 1, 1, 16, "甲", "乙");
            q.setFinishAnswer(true);
            // The first `right` questions are marked correct, the rest wrong, and all finished.
            q.setChooseResult(i < right);
            questions.add(q);
        }
        // 754 seconds is shown as 12 minutes 34 seconds (12 * 60 + 34).
        Intent intent = new Intent(JtwxApplication.getInstance(), screen).putExtra("answerTime", 754);
        if (courseType != null) intent.putExtra("courseType", courseType);
        // The sign-up id is sent as an int extra.
        if (signUpId != null) intent.putExtra("signUpId", signUpId.intValue());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static String caption(Activity result) {
        return ((TextView) result.findViewById(R.id.result_result)).getText().toString();
    }

    @Test
    public void scoresFollowTheCourseTypeAndEightyPasses() throws Exception {
        Store.User u = QuestionActivityTest.newUser();
        LoginTest.logIn(u.idCard, u.password); // the result screens read the logged-in user
        String fail = JtwxApplication.getInstance().getString(R.string.road_killer);
        String good = JtwxApplication.getInstance().getString(R.string.crush_everything);
        String best = JtwxApplication.getInstance().getString(R.string.inscription_of_chariot_god_in_harunasan);

        // taxi and dangerous-goods safety learning: 10 a question; safety learning, pre-job: 5; others: 1
        assertEquals(good, caption(result(SafeResultActivity.class, "TAXI", 8, 10)));
        // 15 of 20 at 5 points is 75, below 80, so it fails; taxi's 8 of 10 at 10 points is
        // exactly 80 and passes.
        assertEquals(fail, caption(result(SafeResultActivity.class, "SAFETYLEARNING", 15, 20)));
        // 18 of 20 at 5 points is 90, which gets the best caption.
        assertEquals(best, caption(result(ResultActivity.class, "PRE_JOB_TRAINING_FREIGHT", 18, 20)));
        // At one point each, 79 of 100 fails and 80 passes.
        assertEquals(fail, caption(result(ResultActivity.class, "FREIGHT_QUALIFICATION_EXAM", 79, 100)));
        Activity timed = result(ResultActivity.class, "FREIGHT_QUALIFICATION_EXAM", 80, 100);
        assertEquals(good, caption(timed));
        assertEquals("用时：12分34秒", ((TextView) timed.findViewById(R.id.result_text_view1)).getText().toString());

        // twenty taxi questions can go past 100: shown as an error, refused by the server
        ShadowToast.reset();
        Store.SignUp taxi = TestServer.get().store().addPaidSignUp(u, 30, 0);
        taxi.progress = 1;
        // 11 right at 10 points is 110, above 100, so the screen reports an abnormal score and
        // nothing is stored on the sign-up.
        Activity error = result(SafeResultActivity.class, "TAXI", 11, 20, taxi.sid);
        assertEquals("成绩异常，用时：12分34秒", ((TextView) error.findViewById(R.id.result_text_view1)).getText().toString());
        assertEquals("成绩异常：110", ShadowToast.getTextOfLatestToast());
        assertEquals(null, taxi.score);

        // the safety-learning screen keeps every score above 0 on the phone
        List<Achievement> kept = new DBOpenHelper(error).getAchievementData(u.idCard);
        // The three SafeResultActivity results built above, scored 80, 75 and 110, were kept, with
        // the latest (110) first.
        assertEquals(3, kept.size());
        assertEquals(Integer.valueOf(110), kept.get(0).getResult());
        assertEquals("12分34秒", kept.get(0).getTimetaken());
        assertFalse(kept.stream().anyMatch(a -> a.getResult() == 0));

        // two kinds of personnel: one point a question, 60 passes
        assertEquals(fail, caption(result(LlrResultActivity.class, null, 59, 100)));
        assertEquals(best, caption(result(LlrResultActivity.class, null, 60, 100)));
        assertEquals(good, caption(result(LlrResultActivity.class, null, 90, 100)));
    }
}
