/*
 * Checks the older safety-learning course choosers and the screens they lead to, each started by
 * intent after a fresh login. All tests share one user, found by ID card or created once. That
 * user's orders and sign-ups on the server are removed before and after each test, so each test
 * sets up exactly the paid sign-ups and progress it needs. A tap on a chooser is checked through
 * the next started intent, which open then turns into the activity used for the following steps.
 * lessons waits until the course list has the expected number of rows, both in the adapter and
 * laid out as children.
 */
package com.allanix.jtwx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.allanix.jtwx.AppTestSupport;
import com.allanix.jtwx.JtwxApplication;
import com.allanix.jtwx.MainActivity;
import com.allanix.jtwx.R;
import com.allanix.jtwx.TestServer;
import com.allanix.jtwx.data.enumeration.CourseType;
import com.allanix.jtwx.question.QuestionActivity;
import com.allanix.jtwx.ui.future.LoginTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.Store;

/** The older course choosers no screen opens (ui.SelectedActivity, SafeLearningSelectedActivity) and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class SafetyLearningScreensTest {
    private Store store;
    private Store.User user;

    @Before
    public void server() {
        store = TestServer.get().store();
        user = store.userByIdCard("650102199001011011");
        // The user is created only when the server does not already have one with this ID card.
        if (user == null) user = AppTestSupport.addUser("650102199001011011", "13800001101", "pw123456");
        // Starts each test without this user's earlier orders or sign-ups.
        removeOrders();
    }

    /** The user's orders and sign-ups go, before and after each test (other tests count the server's orders). */
    @After
    public void removeOrders() {
        // Holds the store's lock for both removals, so other code that locks the store sees
        // neither half done.
        synchronized (store) {
            store.orders.removeIf(o -> o.uid == user.uid);
            store.signUps.removeIf(s -> s.uid == user.uid);
        }
    }

    /** Logs the user in from the launcher, then starts the screen as the host starts it. */
    private <T extends Activity> T start(Class<T> cls) throws Exception {
        // Logs in again for each start, so every started screen follows a login of this user.
        LoginTest.logIn(user.idCard, user.password);
        return Robolectric.buildActivity(cls, new Intent(JtwxApplication.getInstance(), cls)).setup().get();
    }

    private static Intent next(Class<? extends Activity> cls) throws Exception {
        Intent next = AppTestSupport.nextStarted();
        // If another screen was started instead, the assertion fails and shows both class names.
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    private static RecyclerView lessons(Activity a, int count) throws Exception {
        RecyclerView list = a.findViewById(R.id.safetyRecyclerView);
        assertTrue(AppTestSupport.runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count
                && list.getChildCount() == count));
        return list;
    }

    @Test
    public void passengerSafetyLearningListsTheMonthsLessonsAndPlaysTheFirst() throws Exception {
        // Paid sign-up to course 27, the course the passenger button opens.
        store.addPaidSignUp(user, 27, 1);
        // Makes the monthly exam due, which shows the practice-and-exam panel.
        user.mustSafeLearningTest = true;
        start(SafeLearningSelectedActivity.class).findViewById(R.id.safety_learning_keyun).performClick();
        Intent intent = next(SafetylearningActivity.class);
        assertEquals(27, intent.getIntExtra("courseId", 0));
        SafetylearningActivity course = AppTestSupport.open(intent);
        assertEquals(course.getString(R.string.satety_learning_passenger), ((TextView) course.findViewById(R.id.course_title)).getText().toString());
        assertTrue(course.findViewById(R.id.lianxi_and_kaoshi).isShown()); // the monthly exam is due for this user

        RecyclerView list = lessons(course, 2);
        assertEquals("旅客运输安全法规", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // Tapping the first lesson starts MainActivity with that lesson in its extra.
        list.getChildAt(0).performClick();
        assertTrue(next(MainActivity.class).getStringExtra("lesson").contains("旅客运输安全法规"));

        // the exam waits for every lesson of the month
        course.findViewById(R.id.safe_examination).performClick();
        // The exam is refused because no lesson is finished yet; the dialog's message is read
        // through the platform id.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("需学习完所有课程后才能参加考试", message.getText().toString());
    }

    @Test
    public void theNextLessonPlaysOnceTheOneBeforeIsDone() throws Exception {
        Store.SignUp s = store.addPaidSignUp(user, 27, 1);
        // Marks the first lesson done, so the second may be played.
        store.progress(s, store.course(27).lessons.get(0)).progress = 100;
        start(SafeLearningSelectedActivity.class).findViewById(R.id.safety_learning_keyun).performClick();
        SafetylearningActivity course = AppTestSupport.open(next(SafetylearningActivity.class));
        lessons(course, 2).getChildAt(1).performClick();
        assertTrue(next(MainActivity.class).getStringExtra("lesson").contains(store.course(27).lessons.get(1).name));
    }

    @Test
    public void passedMonthShowsTheScore() throws Exception {
        Store.SignUp s = store.addPaidSignUp(user, 27, 1);
        // Marks the month complete with a score of 90, which the result screen receives as a
        // string.
        s.monthlyProgress.put(Store.thisMonth(), 1.0);
        s.monthlyScores.put(Store.thisMonth(), 90);
        user.mustSafeLearningTest = true;
        start(SafeLearningSelectedActivity.class).findViewById(R.id.safety_learning_keyun).performClick();
        SafetylearningActivity course = AppTestSupport.open(next(SafetylearningActivity.class));
        // on opening it offers the exam again, which the user declines
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        // Declines the offer so that the exam button can be tapped.
        offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        course.findViewById(R.id.safe_examination).performClick();
        assertEquals("90", next(ShowMarkActivity.class).getStringExtra("scores"));
    }

    @Test
    public void courseWithoutSignUpIsRefused() throws Exception {
        SafeLearningSelectedActivity chooser = start(SafeLearningSelectedActivity.class);
        chooser.findViewById(R.id.safety_learning_weixianpin).performClick();
        // The user has no sign-up for this course, so a dialog shows instead of a screen.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowLooper.idleMainLooper();
        // Even after pending work runs, nothing has been started.
        assertNull(Shadows.shadowOf(JtwxApplication.getInstance()).getNextStartedActivity());
    }

    @Test
    public void taxiBeginnersRegionOpensItsQuestions() throws Exception {
        // Paid sign-up to course 40, whose public bank has two lessons.
        store.addPaidSignUp(user, 40, 0);
        SelectedActivity chooser = start(SelectedActivity.class);
        chooser.findViewById(R.id.tbb_public).performClick();
        Intent publicBank = next(SafetylearningActivity.class);
        assertEquals(40, publicBank.getIntExtra("courseId", 0));
        lessons(AppTestSupport.open(publicBank), 2);

        // The chooser stays usable after the first screen was opened from it.
        chooser.findViewById(R.id.tbb_region).performClick();
        TaxiBeginnersTrainingActivity regions = AppTestSupport.open(next(TaxiBeginnersTrainingActivity.class));
        regions.findViewById(R.id.tbb_region3).performClick();
        Intent questions = next(QuestionActivity.class);
        // The region button opens the question screen with a fixed category, a title built from
        // two strings and the course type.
        assertEquals("drivingQuestions", questions.getStringExtra("category"));
        assertEquals(regions.getString(R.string.taxi_beginners_practice) + regions.getString(R.string.driving_problem),
                questions.getStringExtra("questionTitle"));
        assertEquals(CourseType.TAXI_TRAINING_TEST_FOR_BEGINNERS.name(), questions.getStringExtra("courseType"));
    }
}
