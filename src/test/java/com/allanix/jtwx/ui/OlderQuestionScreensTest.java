/*
 * Exercises the older exam-practice screens of one course, starting each with the intent extras
 * its callers pass. Setup gives a fresh user a paid sign-up to course 31, empties the app's
 * question and history lists for the category and logs in, so no test sees another's answers.
 * Expected counts come from the server's question rows for a category. practise seeds one wrong
 * answer and ten favourites through QuestionActivity, which the wrong-question and favourites
 * screens then read back. The helpers wait for pager adapters, turn pages, lay the pager out and
 * tap option rows, since Robolectric lays nothing out by itself.
 */
package com.allanix.jtwx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.allanix.jtwx.question.QuestionActivity;
import com.allanix.jtwx.question.QuestionActivityTest;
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

import stubserver.QuestionBank;
import stubserver.Store;

/** The older question screens, started by intent as the host starts them. */
@RunWith(RobolectricTestRunner.class)
public class OlderQuestionScreensTest {
    private static final String CATEGORY = "HUOYUN_EXAM";
    private Store store;

    @Before
    public void server() throws Exception {
        store = TestServer.get().store();
        Store.User user = QuestionActivityTest.newUser();
        // Course 31 is the one the home screen is started with.
        store.addPaidSignUp(user, 31, 0);
        // Empties the category's question and history lists so earlier tests' answers do not carry
        // over.
        AnswerEnum.getQuestionList(CATEGORY).clear();
        AnswerEnum.getHistoryPage(CATEGORY).clear();
        LoginTest.logIn(user.idCard, user.password);
    }

    private static long bankCount(String category) {
        // Counts the server's rows for the category; the screens are expected to show exactly this
        // many.
        return TestServer.get().store().questionRows.stream().filter(q -> q.category.equals(category)).count();
    }

    private static <T extends Activity> T start(Class<T> cls, String... extras) {
        Intent intent = new Intent(JtwxApplication.getInstance(), cls);
        // Extras go in as key, value pairs; an odd count throws ArrayIndexOutOfBoundsException on
        // the last key.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The exam-practice home of course 31, as its old callers start it. */
    private static Study_Examination_learningActivity home() {
        return start(Study_Examination_learningActivity.class, "category", CATEGORY, "courseId", "31", "questionTitle", "货运");
    }

    /** Random practice from the home: answers the first single-choice question wrongly and favourites the first ten; that question. */
    private static Question practise() throws Exception {
        QuestionActivity practice = QuestionActivityTest.tapAndOpen(home(), R.id.random_practice_lin);
        List<Question> questions = new ArrayList<>(QuestionList.result);
        int wrong = 0;
        while (questions.get(wrong).getOptionType() != 1) wrong++;
        QuestionActivityTest.answer(practice, questions, wrong, false);
        // Favourites pages 0 to 9, which the favourites test counts as ten.
        for (int i = 0; i < 10; i++) QuestionActivityTest.page(practice, i).findViewById(R.id.collectionButton).performClick();
        return questions.get(wrong);
    }

    private static int pages(Activity a) throws InterruptedException {
        ViewPager pager = a.findViewById(R.id.vp);
        // The adapter is set once the questions arrive, so the count is read only after it
        // appears.
        assertTrue(AppTestSupport.runUntil(() -> pager.getAdapter() != null));
        return pager.getAdapter().getCount();
    }

    /** Turns the fragment pager to the page; the page's view. */
    private static View fragmentPage(FragmentActivity a, int page) {
        ((ViewPager) a.findViewById(R.id.vp)).setCurrentItem(page, false);
        // Runs pending main-thread work so the pager's fragment for the page exists before the
        // search.
        ShadowLooper.idleMainLooper();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Matches the fragment by its "position" argument rather than by its place in the
            // manager's list.
            if (f.getArguments().getInt("position") == page) return f.getView();
        }
        throw new AssertionError("no page " + page);
    }

    /** Taps an option row of the page the view pager shows now. */
    private static void tapOption(Activity a, int row) {
        ViewPager pager = a.findViewById(R.id.vp);
        // Robolectric does no layout by itself; measuring and laying out at 1000 by 2000 creates
        // the page children and option rows that getChildAt returns.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1000, 2000);
        // Takes the child at the current item's index as that page's view.
        ListView options = pager.getChildAt(pager.getCurrentItem()).findViewById(R.id.list_view);
        // Uses the row for both the position and the id of the click.
        options.performItemClick(options.getChildAt(row), row, row);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String stem(View page) {
        // Trimmed, since the stem is compared with the bank's text.
        return ((TextView) page.findViewById(R.id.subject)).getText().toString().trim();
    }

    @Test
    public void examPracticeHomeShowsLessonsAndStartsPracticeAndMockExamFromTheBank() throws Exception {
        Study_Examination_learningActivity home = home();
        assertTrue(((ListView) home.findViewById(R.id.video_in_question_ListViewShow)).getCount() > 0);
        home.findViewById(R.id.random_practice_lin).performClick();
        Intent practice = AppTestSupport.nextStarted();
        assertEquals(QuestionActivity.class.getName(), practice.getComponent().getClassName());
        // The extra defaults to true here, so false shows that practice mode was set explicitly.
        assertFalse(practice.getBooleanExtra("is_exam", true));
        // Opening practice loaded the whole category of the bank into QuestionList.result.
        assertEquals(bankCount(CATEGORY), QuestionList.result.size());
        home.findViewById(R.id.mock_examination).performClick();
        // The default here is false, so true proves the mock exam flag.
        assertTrue(AppTestSupport.nextStarted().getBooleanExtra("is_exam", false));
    }

    @Test
    public void sequentialExercisesPageThroughTheQuestionsInHand() throws Exception {
        home().findViewById(R.id.exam_sequential_exercises).performClick(); // the home puts the bank in hand
        AppTestSupport.nextStarted();
        // The copy is taken now, before later screens can change the shared list.
        List<Question> questions = new ArrayList<>(QuestionList.result);
        SequentialExercisesActivity sequential = start(SequentialExercisesActivity.class, "category", CATEGORY);
        assertEquals(questions.size(), pages(sequential));
        assertEquals("1/" + questions.size(), ((TextView) sequential.findViewById(R.id.totalQuestionNumber)).getText().toString());
        // The shown stem carries its number; on page 1 the prefix "2. " is removed, so "2. Text"
        // compares as "Text".
        assertEquals(questions.get(1).getQuestion(), stem(fragmentPage(sequential, 1)).replaceFirst("^2\\. ", ""));
        sequential.findViewById(R.id.backButton).performClick();
        Intent back = AppTestSupport.nextStarted();
        // Back starts the other home screen and carries the category with it.
        assertEquals(Hy_Examination_learningActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(CATEGORY, back.getStringExtra("category"));
    }

    @Test
    public void randomPracticeCountsRightAndWrongAnswers() throws Exception {
        // Uses the HUOYUN rows of the bank, which are counted separately from CATEGORY.
        RandomPracticeActivity random = start(RandomPracticeActivity.class, "category", "HUOYUN");
        assertEquals(bankCount("HUOYUN"), pages(random));
        assertEquals(String.valueOf(bankCount("HUOYUN")), text(random, R.id.totalQuestionNumber));
        QuestionBank.Row first = store.questionRows.stream().filter(q -> q.category.equals("HUOYUN")).findFirst().get();
        // As an example of the arithmetic, an answer of 32 has five trailing zeros, giving row 5 -
        // 4 = 1.
        int right = Integer.numberOfTrailingZeros(first.answer) - 4; // the option row of the answer
        tapOption(random, right);
        assertEquals("1", text(random, R.id.correctNumber));
        // Taps row 1 if the right row is 0 and row 0 otherwise, so this tap differs from the right
        // one.
        tapOption(random, right == 0 ? 1 : 0);
        assertEquals("1", text(random, R.id.wrongNumber));
        assertEquals(1, new DBOpenHelper(JtwxApplication.getInstance()).queryWrongQuestion().size()); // kept for the wrong-question book
    }

    @Test
    public void wrongQuestionsArePractisedUntilAnsweredRightly() throws Exception {
        Question first = practise();
        // practise answered exactly one question wrongly.
        assertEquals(1, new DBOpenHelper(JtwxApplication.getInstance()).queryWrongQuestion().size());
        WrongQuestionActivity wrong = start(WrongQuestionActivity.class, "category", CATEGORY);
        assertEquals(1, pages(wrong));
        int right = QuestionActivityTest.rightRows(first).get(0);
        // Taps row 1 if the right row is 0 and row 0 otherwise; after this wrong choice the
        // question must stay in the book.
        tapOption(wrong, right == 0 ? 1 : 0);
        assertEquals(1, new DBOpenHelper(JtwxApplication.getInstance()).queryWrongQuestion().size()); // wrong again: kept
        tapOption(wrong, right);
        assertEquals("1", text(wrong, R.id.correctNumber));
        // The right answer removes the question, leaving the book empty.
        assertTrue(new DBOpenHelper(JtwxApplication.getInstance()).queryWrongQuestion().isEmpty());
    }

    @Test
    public void aBookOfSevenWrongQuestionsPagesToItsLast() throws Exception {
        QuestionActivity practice = QuestionActivityTest.tapAndOpen(home(), R.id.random_practice_lin);
        List<Question> questions = new ArrayList<>(QuestionList.result);
        // Answers the first seven questions wrongly, which puts seven questions in the
        // wrong-question book.
        for (int i = 0; i < 7; i++) QuestionActivityTest.answer(practice, questions, i, false);
        WrongQuestionActivity wrong = start(WrongQuestionActivity.class, "category", CATEGORY);
        assertEquals(7, pages(wrong));
        ((ViewPager) wrong.findViewById(R.id.vp)).setCurrentItem(6);
        ShadowLooper.idleMainLooper();
        assertEquals("7", text(wrong, R.id.currentQuestion));
    }

    @Test
    public void favouritesArePractisedAndTheNextTenAreAskedOfTheServer() throws Exception {
        practise();
        CollectionQuestionActivity favourites = start(CollectionQuestionActivity.class, "category", CATEGORY);
        // These are the ten favoured in practise.
        assertEquals(10, pages(favourites));
        assertEquals("10", text(favourites, R.id.totalQuestionNumber));
        ViewPager pager = favourites.findViewById(R.id.vp);
        // Reaching page 6 of 10 makes the screen ask the server for ten more, after which the
        // pager holds 20 pages.
        pager.setCurrentItem(6);
        ShadowLooper.idleMainLooper();
        assertEquals(20, pages(favourites));
        // The eleventh row of the category, in bank order, is the first of the next ten.
        QuestionBank.Row eleventh = store.questionRows.stream().filter(q -> q.category.equals(CATEGORY)).skip(10).findFirst().get();
        assertEquals(eleventh.question, stem((View) pager.getAdapter().instantiateItem(pager, 10))); // the server's, not a favourite again
    }
}
