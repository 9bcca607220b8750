/*
 * Tests of the practice and exam screens reached from a course screen, each test with its own new
 * user and a paid sign-up added to the TestServer Store. openCourse logs the user in, builds
 * CourseTostudyActivity and taps its button to reach the course screen. From there tapAndOpen
 * follows each tap to the started activity. open records every controller in a static map, so
 * leave can pause, stop and destroy the one it belongs to. The questions shown come from the
 * static QuestionList.result, which the tests copy before answering. page and answer turn the
 * ViewPager and tap option rows. Results are checked through captions, dialogs, toasts, the local
 * DBOpenHelper tables and the Store's sign-up records. The static helpers are also used by
 * QuestionRulesTest.
 */
package com.allanix.jtwx.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.allanix.jtwx.AppTestSupport;
import com.allanix.jtwx.JtwxApplication;
import com.allanix.jtwx.R;
import com.allanix.jtwx.TestServer;
import com.allanix.jtwx.bean.Question;
import com.allanix.jtwx.bean.QuestionList;
import com.allanix.jtwx.menuFragment.ActivityNavigationBar;
import com.allanix.jtwx.ui.ShowMarkActivity;
import com.allanix.jtwx.ui.future.CourseTostudyActivity;
import com.allanix.jtwx.ui.future.LoginTest;
import com.allanix.jtwx.utils.AnswerEnum;
import com.allanix.jtwx.utils.DBOpenHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import stubserver.Store;

/** Practice and exams on the question pager, from the course screens (jobs 25 to 31). */
@RunWith(RobolectricTestRunner.class)
public class QuestionActivityTest {
    private Store store;
    private Store.User user;

    @Before
    public void server() {
        // All tests read and write this shared Store; user is created fresh for each test so
        // earlier sign-ups do not show up.
        store = TestServer.get().store();
        user = newUser();
        for (String category : new String[]{"ZHUANXIANGWEIXIANPIN", "HUOYUN_EXAM", "ZHUANXIANGHUOYUN"}) {
            // Clearing the question list and history page for these three categories stops one
            // test's loaded questions and resume position from reaching the next.
            AnswerEnum.getQuestionList(category).clear(); // the app keeps these for the process
            AnswerEnum.getHistoryPage(category).clear();
        }
    }

    /** A user of these tests' own, with no courses yet. */
    public static Store.User newUser() {
        // newId gives a number, formatted into an 18-character id card and an 11-digit phone
        // number; for example, 7 gives "650102198000000007" and "13900000007".
        long n = TestServer.get().store().newId();
        return AppTestSupport.addUser(String.format("6501021980%08d", n), String.format("139%08d", n), "pw123456");
    }

    /** Logs the user in (unless null: logged in already), then opens the enrolled course as "go study" does; the course's screen. */
    public static Activity openCourse(Store.User u, int courseId) throws Exception {
        // Passing null keeps whoever is logged in.
        if (u != null) LoginTest.logIn(u.idCard, u.password);
        Intent intent = new Intent(JtwxApplication.getInstance(), CourseTostudyActivity.class)
                .putExtra("courseId", String.valueOf(courseId)); // as the course tiles and the Course tab send it
        // The study screen is built only to tap its button, which starts the course screen opened
        // below.
        Robolectric.buildActivity(CourseTostudyActivity.class, intent).setup().get().findViewById(R.id.button).performClick();
        return open(AppTestSupport.nextStarted());
    }

    /**
     * Keyed by the activity instance, so leave can find the controller that built it.
     */
    private static final Map<Activity, ActivityController<?>> opened = new HashMap<>();

    /** The activity of a started intent, built and resumed as the host does. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws Exception {
        // The class comes from the intent's component name through reflection, and setup() runs it
        // through resume. The cast to T is unchecked, so a caller expecting the wrong type fails
        // with a ClassCastException at its own assignment.
        ActivityController<T> c = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        opened.put(c.get(), c);
        return c.get();
    }

    /** Taps the view and opens the screen the app starts then. */
    public static <T extends Activity> T tapAndOpen(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        return open(AppTestSupport.nextStarted());
    }

    /** Leaves the screen with Back, as the user does; the host then destroys it. */
    public static void leave(Activity a) {
        // The back press must finish the activity, which is checked before the host side is torn
        // down.
        a.onBackPressed();
        assertTrue(a.isFinishing());
        // remove returns null for an activity not built through open, and the chained call then
        // throws a NullPointerException.
        opened.remove(a).pause().stop().destroy();
    }

    /** The option rows of the question's right answer (A is row 0; rows are the options present). */
    public static List<Integer> rightRows(Question q) {
        List<Integer> rows = new ArrayList<>();
        // Option i is right when bit 4+i of the answer is set. For example, 80 = 16 + 64 sets bits
        // 4 and 6, giving rows 0 and 2 (A and C), and 128 gives row 3.
        for (int i = 0; i < 8; i++) if ((q.getAnswer() & (16 << i)) != 0) rows.add(i);
        return rows;
    }

    /** Turns to the page; the page's view. */
    public static View page(FragmentActivity a, int page) {
        ((ViewPager) a.findViewById(R.id.main_viewpager)).setCurrentItem(page, false);
        // Idling lets the pager create the fragment for the page before it is looked up.
        ShadowLooper.idleMainLooper();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // The pager keeps neighbouring pages, so several fragments exist; the one whose
            // "position" argument matches is chosen.
            if (f.getArguments().getInt("position") == page) return f.getView();
        }
        throw new AssertionError("no page " + page);
    }

    /** Answers the question on the given page rightly or wrongly, as the user taps the options. */
    public static void answer(FragmentActivity a, List<Question> questions, int page, boolean right) {
        View view = page(a, page);
        ListView options = view.findViewById(R.id.list_view);
        List<Integer> rows = rightRows(questions.get(page));
        if (!right) {
            rows = new ArrayList<>();
            // A single row that cannot match the right answer: row 1 when A is right, otherwise
            // row 0. For a multiple-choice A and B question, tapping B alone is still incomplete
            // and so wrong.
            rows.add(rightRows(questions.get(page)).contains(0) ? 1 : 0);
        }
        // The clicks go through performItemClick with no row view, passing the row as both
        // position and id.
        for (int row : rows) options.performItemClick(null, row, row);
        if (view.findViewById(R.id.sureAnswer).getVisibility() == View.VISIBLE) { // multiple choice
            view.findViewById(R.id.sureAnswer).performClick();
        }
        // Lets the app's answer handling and page updates run before the caller reads counters.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void sequentialPracticeResumesWhereTheUserStoppedAndRandomPracticeShuffles() throws Exception {
        store.addPaidSignUp(user, 42, 1);
        Activity course = openCourse(user, 42);
        // Opening the practice screen fills QuestionList.result, which is copied because later
        // screens refill the same static list.
        QuestionActivity practice = tapAndOpen(course, R.id.orderPracticeTextView);
        List<Question> questions = new ArrayList<>(QuestionList.result);
        assertEquals(116, questions.size());
        TextView stem = practice.findViewById(R.id.subject);
        assertEquals("1. 驾驶人连续驾驶机动车超过（ ）小时未停车休息或者停车休息时间少于20分钟的，属于疲劳驾驶。", stem.getText().toString());
        answer(practice, questions, 0, true);
        answer(practice, questions, 1, false);
        // One right and one wrong answer show up in the two counters.
        assertEquals("正确 1", ((TextView) practice.findViewById(R.id.main_right_tx)).getText().toString());
        assertEquals("错误 1", ((TextView) practice.findViewById(R.id.main_error_tx)).getText().toString());
        ((ViewPager) practice.findViewById(R.id.main_viewpager)).setCurrentItem(4);
        // Leaving records the current page, which the next sequential practice reopens at.
        leave(practice);

        QuestionActivity again = tapAndOpen(course, R.id.orderPracticeTextView);
        // Page index 4 is shown as the one-based "5/116".
        assertEquals(4, ((ViewPager) again.findViewById(R.id.main_viewpager)).getCurrentItem());
        assertEquals("5/116", ((TextView) again.findViewById(R.id.main_total_tx1)).getText().toString());
        // The earlier answer is kept on the question, and the single wrong answer is kept in the
        // local wrong-question table.
        assertTrue(QuestionList.result.get(0).isChooseResult());
        assertEquals(1, new DBOpenHelper(again).queryWrongQuestion().size());
        leave(again);

        tapAndOpen(course, R.id.randomPracticeTextView);
        List<Integer> order = new ArrayList<>(), shuffled = new ArrayList<>();
        for (Question q : questions) order.add(q.getQid());
        for (Question q : QuestionList.result) shuffled.add(q.getQid());
        // The random practice holds the same question ids as the sequential one, but in another
        // order.
        assertNotEquals(order, shuffled);
        assertEquals(new HashSet<>(order), new HashSet<>(shuffled));
    }

    /** Taps the exam's "hand in" and confirms; the result screen. */
    static Activity handIn(Activity exam, String message) throws Exception {
        exam.findViewById(R.id.question_submit).performClick();
        // The confirm dialog states how many questions were answered and how many right, and the
        // positive button starts the result screen.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return open(AppTestSupport.nextStarted());
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void mockExamIsHandedInByTheUserOrWhenTheTimeIsUp() throws Exception {
        Store.SignUp signUp = store.addPaidSignUp(user, 42, 1);
        Activity course = openCourse(user, 42);
        QuestionActivity exam = tapAndOpen(course, R.id.mockTestTextView);
        List<Question> questions = new ArrayList<>(QuestionList.result);
        assertEquals(10, questions.size());
        // Either 60:00 or 59:xx is accepted, since a second may pass before the text is read.
        assertTrue(text(exam, R.id.question_countdown).matches("倒计时 (60:00|59:\\d\\d)")); // an hour
        for (int i = 0; i < 10; i++) {
            // Every page except page 3 is answered rightly, so 9 of 10 are right.
            answer(exam, questions, i, i != 3);
        }
        Activity result = handIn(exam, "您已答10题，答对9题。确定要交卷吗？");
        assertEquals(ResultActivity.class, result.getClass());
        // dangerous-goods safety learning: 10 points a question
        assertEquals(result.getString(R.string.inscription_of_chariot_god_in_harunasan), text(result, R.id.result_result));
        assertEquals("共10题，答对9题，答错1题", text(result, R.id.result_text_view2));
        // No grade row exists for this sign-up after a mock exam.
        assertTrue(store.grades.stream().noneMatch(g -> g.sid == signUp.sid)); // a mock exam uploads nothing

        exam = tapAndOpen(course, R.id.mockTestTextView);
        questions = new ArrayList<>(QuestionList.result);
        answer(exam, questions, 0, true);
        answer(exam, questions, 1, true);
        // Moving the clock a full hour lets the countdown expire on the next idle, which hands the
        // exam in without a dialog.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(60)); // the hour is up
        ShadowLooper.idleMainLooper();
        // The result screen was started by the exam itself, not by a tap.
        result = open(AppTestSupport.nextStarted());
        assertTrue(exam.isFinishing());
        assertEquals("用时：60分00秒", text(result, R.id.result_text_view1));
        assertEquals(result.getString(R.string.road_killer), text(result, R.id.result_result));
        // Only the two answered questions count as right, so the eight unanswered ones count as
        // wrong.
        assertEquals("共10题，答对2题，答错8题", text(result, R.id.result_text_view2));
    }

    @Test
    public void monthlyExamAfterAllLessonsUploadsTheScoreAndThenShowsIt() throws Exception {
        Store.SignUp signUp = store.addPaidSignUp(user, 42, 1);
        signUp.monthlyProgress.put(Store.thisMonth(), 1.0); // every lesson of the month watched
        Activity course = openCourse(user, 42);
        // With the month's progress at 1.0 the exam button shows and the locked one is hidden.
        assertEquals(View.VISIBLE, course.findViewById(R.id.examTextView).getVisibility());
        assertEquals(View.GONE, course.findViewById(R.id.unExamTextView).getVisibility());
        QuestionActivity exam = tapAndOpen(course, R.id.examTextView);
        List<Question> questions = new ArrayList<>(QuestionList.result);
        for (int i = 0; i < 10; i++) {
            // Eight of ten right at 10 points each gives 80, the score checked below.
            answer(exam, questions, i, i < 8);
        }
        // Cleared so the latest toast is the one from handing in.
        ShadowToast.reset();
        Activity result = handIn(exam, "您已答10题，答对8题。确定要交卷吗？");
        assertEquals(SafeResultActivity.class, result.getClass());
        assertEquals(result.getString(R.string.crush_everything), text(result, R.id.result_result));
        assertEquals("成绩已上传，考试合格", ShadowToast.getTextOfLatestToast());
        // The uploaded score is stored under the current month.
        assertEquals(Integer.valueOf(80), signUp.monthlyScores.get(Store.thisMonth()));

        // passed this month: the exam button shows the score instead
        ShowMarkActivity mark = tapAndOpen(course, R.id.examTextView);
        assertEquals(mark.getString(R.string.crush_everything), text(mark, R.id.result_result));

        // and the score is among the user's historical scores (Me)
        Activity main = Robolectric.buildActivity(ActivityNavigationBar.class).setup().get();
        // Tab 3 holds the historical achievements entry.
        AppTestSupport.tapTab(main, 3);
        ShadowLooper.idleMainLooper();
        Activity history = tapAndOpen(main, R.id.mc_historical_achievements);
        RecyclerView rows = history.findViewById(R.id.achievement_list);
        // A RecyclerView creates no row views until it is measured and laid out, and findViewById
        // reads the first row.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("80", text(history, R.id.achievement_result));
        assertEquals("安全学习危险品", text(history, R.id.achievement_type));
        // With one achievement row the empty-state message stays hidden.
        assertEquals(View.GONE, history.findViewById(R.id.message_info).getVisibility());
    }

    @Test
    public void examPracticeKeepsWrongAnswersAndFavouritesAndScoresTheSpecialExercise() throws Exception {
        store.addPaidSignUp(user, 31, 0);
        Activity home = openCourse(user, 31);
        QuestionActivity random = tapAndOpen(home, R.id.random_practice_lin);
        List<Question> questions = new ArrayList<>(QuestionList.result);
        assertEquals(116, questions.size());
        // Page 0 wrong and page 1 right leave one question in the wrong list.
        answer(random, questions, 0, false);
        answer(random, questions, 1, true);
        View third = page(random, 2);
        ShadowToast.reset();
        // Favourites the third question; the toast and button label confirm it.
        third.findViewById(R.id.collectionButton).performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已收藏", ((TextView) third.findViewById(R.id.collectionText)).getText().toString());
        leave(random);

        // the wrong answer is kept until it is answered rightly
        QuestionActivity wrong = tapAndOpen(home, R.id.wrong_question);
        // The wrong-answer practice holds only the question answered wrongly, numbered 1 on its
        // own page.
        assertEquals(1, QuestionList.result.size());
        assertEquals(questions.get(0).getQid(), QuestionList.result.get(0).getQid());
        assertEquals("1. " + questions.get(0).getQuestion(), text(wrong, R.id.subject));
        // Answered against QuestionList.result, which now holds that single question.
        answer(wrong, QuestionList.result, 0, true);
        leave(wrong);
        // Opening the wrong-answer practice again reloads the list, now empty because the question
        // was answered rightly.
        leave(tapAndOpen(home, R.id.wrong_question));
        assertEquals(0, QuestionList.result.size());

        QuestionActivity favourites = tapAndOpen(home, R.id.collection_question);
        assertEquals(1, QuestionList.result.size());
        // The favourites practice holds only the favourited third question, still marked as
        // favourited.
        assertEquals(questions.get(2).getQid(), QuestionList.result.get(0).getQid());
        assertEquals("已收藏", text(favourites, R.id.collectionText));
        leave(favourites);

        // special exercise: 100 questions against the clock, one point each
        QuestionActivity special = tapAndOpen(home, R.id.special_exercises);
        questions = new ArrayList<>(QuestionList.result);
        // The special exercise holds 100 questions.
        assertEquals(100, questions.size());
        // Eighty-five right at one point each reaches the 80 pass mark, and the 15 unanswered
        // count as wrong.
        for (int i = 0; i < 85; i++) {
            answer(special, questions, i, true);
        }
        Activity result = handIn(special, "您已答85题，答对85题。确定要交卷吗？");
        assertEquals(ResultActivity.class, result.getClass());
        assertEquals(result.getString(R.string.crush_everything), text(result, R.id.result_result));
        assertEquals("共100题，答对85题，答错15题", text(result, R.id.result_text_view2));
    }

    @Test
    public void specialActionCourseShowsItsChaptersAndAssessesOnlyAfterAllLessons() throws Exception {
        Store.SignUp signUp = store.addPaidSignUp(user, 37, 0);
        Activity course = openCourse(user, 37);
        RecyclerView tree = course.findViewById(R.id.ec_recycler_view);
        // The chapter list is filled later, so the test polls until the adapter has rows.
        assertTrue(AppTestSupport.runUntil(() -> tree.getAdapter() != null && tree.getAdapter().getItemCount() > 0));
        // A RecyclerView creates its rows only after measure and layout, so they are run here
        // before reading the first row.
        tree.measure(0, 0);
        tree.layout(0, 0, 1000, 2000);
        assertEquals(store.course(37).name, ((TextView) tree.getChildAt(0).findViewById(R.id.tv_section_type_parent)).getText().toString());

        course.findViewById(R.id.exercise).performClick();
        // The exercise button opens a popup window rather than a new screen; its content holds the
        // random-exercise entry.
        View popup = Shadows.shadowOf(JtwxApplication.getInstance()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.random_exercise).performClick();
        QuestionActivity practice = open(AppTestSupport.nextStarted());
        // This course's random exercise holds 112 questions.
        assertEquals(112, QuestionList.result.size());
        leave(practice);

        course.findViewById(R.id.examination).performClick();
        // With progress below complete, the examination tap shows a refusal dialog and starts no
        // activity.
        AlertDialog refusal = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(course.getString(R.string.incomplete_study_for_participating_in_assessment_tips),
                ((TextView) refusal.findViewById(android.R.id.message)).getText().toString());
        assertNull(Shadows.shadowOf(JtwxApplication.getInstance()).getNextStartedActivity());

        signUp.progress = 1; // every lesson studied
        QuestionActivity exam = tapAndOpen(course, R.id.examination);
        List<Question> questions = new ArrayList<>(QuestionList.result);
        // The assessment holds 50 questions, of which only five are answered rightly.
        assertEquals(50, questions.size());
        for (int i = 0; i < 5; i++) {
            answer(exam, questions, i, true);
        }
        ShadowToast.reset();
        handIn(exam, "您已答5题，答对5题。确定要交卷吗？");
        // Five right gives an uploaded score of 5, which does not pass.
        assertEquals("成绩已上传，考试不合格", ShadowToast.getTextOfLatestToast());
        assertEquals(Integer.valueOf(5), signUp.score);
    }
}
