/*
 * Drives the course player screen through Robolectric against the stub server's Store. Each test
 * makes a fresh user with a paid sign-up and points the simulated front camera at a picture
 * through a system property. It then opens the course and taps a lesson. After that it waits on
 * the player's state, the camera overlay and dialogs, and on the progress and face snapshot rows
 * the Store records. The helpers read those rows by sign-up id. The After step closes the
 * activities that were followed and clears the camera property, so no test's picture carries into
 * the next.
 */
package com.allanix.jtwx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allanix.jtwx.mycourse.CourseFragmentTest;
import com.allanix.jtwx.mycourse.list.CourseListActivity;
import com.allanix.jtwx.me.UpdateIcon;
import com.allanix.jtwx.question.QuestionActivity;
import com.allanix.jtwx.ui.Hy_Examination_learningActivity;
import com.allanix.jtwx.ui.future.LoginActivity2;
import com.allanix.jtwx.utils.TrafficSchoolVideoPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import stubserver.Store;

/**
 * Watching a course's lessons in the player: the front camera's face is checked against the head photo
 * before a lesson plays, progress goes to the server, the next lesson follows and the exam is offered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDrawingSurfaceView.class)
public class MainActivityTest {
    /**
     * Compared with getCurrentState(); every wait for playback in these tests rests on this value
     * meaning "playing".
     */
    private static final int PLAYING = 2;
    /**
     * Fetched anew before each test; tests both seed it and read back what the app uploaded.
     */
    private Store store;

    @Before
    public void server() {
        store = TestServer.get().store();
    }

    @After
    public void closeAndCameraOff() {
        // Pauses, stops and destroys each activity opened through followNext, so their timers
        // don't keep sending progress during the next test.
        AppTestSupport.closeAll();
        // Until a test calls cameraSees again, the camera sees nobody.
        System.clearProperty("jtwx.camera.image");
    }

    /** The front camera sees this picture from now on. */
    private static void cameraSees(byte[] picture) throws Exception {
        // The picture goes through a temp file because a system property can only carry its path.
        File file = File.createTempFile("camera", ".png");
        // The file is removed when the JVM exits, not when the test ends; the property itself is
        // cleared in the After step.
        file.deleteOnExit();
        Files.write(file.toPath(), picture);
        System.setProperty("jtwx.camera.image", file.getPath());
    }

    /** Somebody else: a picture of another person. */
    private static byte[] someoneElse() {
        // A 240x320 opaque bitmap with a plain background, one filled block and two smaller
        // rectangles on it; the tests only need it to differ from the user's head photo.
        Bitmap b = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFFE8F0FA);
        Canvas c = new Canvas(b);
        Paint p = new Paint();
        p.setColor(0xFF6D4C41);
        c.drawRect(40, 40, 200, 300, p);
        p.setColor(Color.WHITE);
        c.drawRect(60, 60, 110, 140, p);
        c.drawRect(130, 200, 180, 280, p);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The quality argument is ignored for PNG, which is lossless.
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Lets the main looper's clock run on for the given milliseconds (the app's threads run meanwhile). */
    private static void run(long millis) throws InterruptedException {
        // Works in 50 ms steps, so run(3000) makes 60 steps. Each step advances the looper clock
        // by 50 ms and sleeps 20 ms of real time, so the app's background threads get a turn.
        for (long t = 0; t < millis; t += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** Taps a lesson in the course's public lesson list; the player the app opens, if any. */
    private static MainActivity tapLesson(CourseListActivity course, int lesson) throws Exception {
        RecyclerView lessons = course.findViewById(R.id.publicCoursewareListRecyclerView);
        // The list fills asynchronously; two rows is the lesson count of the courses these tests
        // open.
        assertTrue(AppTestSupport.runUntil(() -> lessons.getChildCount() == 2));
        // The row index is the lesson index, so 0 taps the first lesson.
        lessons.getChildAt(lesson).performClick();
        // followNext fails the test if no activity starts, and the cast fails if the started
        // activity is not MainActivity.
        return (MainActivity) AppTestSupport.followNext();
    }

    private static TrafficSchoolVideoPlayer player(MainActivity main) {
        // Reads from getCurrentPlayer() rather than from the layout's view itself, so state, title
        // and position come from whichever player instance is current.
        return (TrafficSchoolVideoPlayer) ((TrafficSchoolVideoPlayer) main.findViewById(R.id.detail_player)).getCurrentPlayer();
    }

    private Store.Progress progress(Store.SignUp signUp, int lesson) {
        // Maps the lesson index to the Store's lid through the sign-up's course, then finds the
        // progress row keyed by both sid and lid.
        int lid = store.course(signUp.courseId).lessons.get(lesson).lid;
        for (Store.Progress p : store.progresses) if (p.sid == signUp.sid && p.lid == lid) return p;
        // Returns null when the Store holds no such row; callers read fields on the result
        // directly.
        return null;
    }

    private long[] snapshots(Store.SignUp signUp) {
        // Returns the pid of each snapshot uploaded for this sign-up, in Store order; the array
        // length is the number of uploads.
        return store.faceSnapshots.stream().filter(f -> f.sid == signUp.sid).mapToLong(f -> f.pid).toArray();
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when there is no dialog or the latest one is closed, so a wait on the
        // message only succeeds while the dialog is up.
        return dialog == null || !dialog.isShowing() ? null
                : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void lessonsPlayAfterTheFaceMatchesOneAfterTheOtherThenTheExamIsOffered() throws Exception {
        // The user is neither a leader nor issuesMobileCompatible, so the face check applies;
        // compare the test that passes true.
        Store.User u = AppTestSupport.newUser(false, false);
        Store.SignUp signUp = store.addPaidSignUp(u, 29, 0);
        // The camera shows the user's own head photo from the Store, so the face matches.
        cameraSees(store.files.get(u.headPhoto)); // the user in front of the camera
        MainActivity main = tapLesson((CourseListActivity) CourseFragmentTest.openCourse(u, 29), 0);
        // the camera covers the player until the face matches; then a snapshot goes up and the lesson plays
        assertEquals(View.VISIBLE, main.findViewById(R.id.texture).getVisibility());
        assertTrue(AppTestSupport.runUntil(() -> player(main).getCurrentState() == PLAYING));
        assertEquals(View.GONE, main.findViewById(R.id.texture).getVisibility());
        // Exactly one snapshot goes up before the first lesson plays. The lesson's progress row
        // carries that snapshot's pid, which ties the progress to that face check.
        assertEquals(1, snapshots(signUp).length);
        assertEquals(progress(signUp, 0).pid, snapshots(signUp)[0]);
        // at its end the lesson counts as done and, after another face check, the next one plays
        String second = store.course(29).lessons.get(1).name;
        // Both conditions must hold at once: the title names the second lesson and the player is
        // playing.
        assertTrue(AppTestSupport.runUntil(() -> second.equals(player(main).getTitleTextView().getText().toString())
                && player(main).getCurrentState() == PLAYING));
        // Lesson progress is a percentage, where 100 means done. The sign-up's progress is a
        // fraction of all lessons: one of two done gives 0.5.
        assertEquals(100, progress(signUp, 0).progress, 0);
        assertEquals(0.5, signUp.progress, 0);
        // after the last one the exam is offered
        assertTrue(AppTestSupport.runUntil(() -> main.getString(R.string.ask_about_take_the_exam_again).equals(dialogMessage())));
        assertEquals(100, progress(signUp, 1).progress, 0);
        assertEquals(1, signUp.progress, 0);
        // There is one snapshot per lesson: two lessons give two uploads.
        assertEquals(2, snapshots(signUp).length);
    }

    @Test
    public void anotherFaceOrNoFaceKeepsTheCameraUpAndTheLessonStopped() throws Exception {
        Store.User u = AppTestSupport.newUser(false, false);
        Store.SignUp signUp = store.addPaidSignUp(u, 29, 0);
        cameraSees(someoneElse());
        MainActivity main = tapLesson((CourseListActivity) CourseFragmentTest.openCourse(u, 29), 0);
        // Runs 60 steps of looper time so that face checks run and fail against the other person's
        // picture.
        run(3000);
        assertEquals(View.VISIBLE, main.findViewById(R.id.texture).getVisibility());
        assertFalse(player(main).getCurrentState() == PLAYING);
        // the camera sees nobody
        System.clearProperty("jtwx.camera.image");
        run(3000);
        assertEquals(View.VISIBLE, main.findViewById(R.id.texture).getVisibility());
        assertFalse(player(main).getCurrentState() == PLAYING);
        // Nothing was uploaded. The first lesson's progress row already exists and stays at 0
        // while no face matches.
        assertEquals(0, snapshots(signUp).length);
        assertEquals(0, progress(signUp, 0).progress, 0);
        // the user comes back in front of the camera
        cameraSees(store.files.get(u.headPhoto));
        assertTrue(AppTestSupport.runUntil(() -> player(main).getCurrentState() == PLAYING));
    }

    @Test
    public void lessonsOpenOnlyInOrder() throws Exception {
        Store.User u = AppTestSupport.newUser(false, false);
        store.addPaidSignUp(u, 29, 0);
        CourseListActivity course = (CourseListActivity) CourseFragmentTest.openCourse(u, 29);
        RecyclerView lessons = course.findViewById(R.id.publicCoursewareListRecyclerView);
        assertTrue(AppTestSupport.runUntil(() -> lessons.getChildCount() == 2));
        // Tapping the second lesson first only shows a toast. The null check below proves no
        // player was started.
        lessons.getChildAt(1).performClick();
        assertEquals(course.getString(R.string.please_study_in_order), ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(JtwxApplication.getInstance()).getNextStartedActivity());
    }

    @Test
    public void progressGoesUpEveryTenthTickAndOnBackAndTheLessonResumesThere() throws Exception {
        Store.User u = AppTestSupport.newUser(false, false);
        Store.SignUp signUp = store.addPaidSignUp(u, 29, 0);
        cameraSees(store.files.get(u.headPhoto));
        CourseListActivity course = (CourseListActivity) CourseFragmentTest.openCourse(u, 29);
        MainActivity main = tapLesson(course, 0);
        // Waits until at least 1 s has played so that the position is well past zero.
        assertTrue(AppTestSupport.runUntil(() -> player(main).getCurrentPositionWhenPlaying() >= 1000));
        // the list's timer ticks every 3 s while the lesson plays and every tenth tick sends the progress:
        // tick until one goes out (the timer may have ticked already), then ten more from a later position
        int ticks = 0;
        // Calls the timer's tick handler directly instead of waiting on the real timer. It stops
        // at the first call whose send reaches the Store; ten calls always cover one send.
        do {
            main.updateCurrentViewProgress();
        } while (++ticks < 10 && progress(signUp, 0).realProgress == 0);
        assertTrue(progress(signUp, 0).realProgress > 0);
        // Advancing the clock by 0.5 s moves the playing position, so the next send differs from
        // the one just made.
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        int position = player(main).getCurrentPositionWhenPlaying();
        // Ticks 1 to 9 after a send leave the stored position behind the current one.
        for (int tick = 1; tick < 10; tick++) {
            main.updateCurrentViewProgress();
            assertTrue(progress(signUp, 0).realProgress < position);
        }
        // The tenth tick after the previous send stores the position exactly.
        main.updateCurrentViewProgress();
        assertEquals(position, progress(signUp, 0).realProgress);
        // For example, position 1834 ms gives 1834 / 3000 * 100 * 100 = 6113.33, which truncates
        // to 6113 and then becomes 61.13 percent.
        double percentage = (int) (position / 3000.0 * 100 * 100) / 100.0; // of the 3-s lesson, 2 decimals cut off
        assertEquals(percentage, progress(signUp, 0).progress, 0);
        // Continuing the example, 61.13 / 100 / 2 = 0.30565. The small tolerance only absorbs
        // floating-point rounding.
        assertEquals(percentage / 100 / 2, signUp.progress, 1e-9); // one lesson of two
        // going back saves where the lesson stopped
        run(500);
        int stopped = player(main).getCurrentPositionWhenPlaying();
        // Back saves the position at that moment, which is later than the last tick's send.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
        assertEquals(stopped, progress(signUp, 0).realProgress);
        // opened again, the lesson plays on from there
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(course);
        MainActivity again = tapLesson(course, 0);
        assertTrue(AppTestSupport.runUntil(() -> player(again).getCurrentState() == PLAYING));
        // The check uses >= because playback continues from the saved position and moves on before
        // this read.
        assertTrue(player(again).getCurrentPositionWhenPlaying() >= stopped);
    }

    @Test
    public void withoutTheMobileFaceCheckTheUserStartsAndPausesTheLesson() throws Exception {
        Store.User u = AppTestSupport.newUser(false, true); // issuesMobileCompatible
        Store.SignUp signUp = store.addPaidSignUp(u, 29, 0);
        MainActivity main = tapLesson((CourseListActivity) CourseFragmentTest.openCourse(u, 29), 0);
        // No cameraSees was set and the overlay stays hidden; the lesson waits for the user's
        // start button.
        assertEquals(View.GONE, main.findViewById(R.id.texture).getVisibility());
        player(main).getStartButton().performClick();
        assertTrue(AppTestSupport.runUntil(() -> player(main).getCurrentPositionWhenPlaying() >= 1000));
        // pausing saves the progress
        player(main).getStartButton().performClick();
        int position = player(main).getCurrentPositionWhenPlaying();
        assertEquals(position, progress(signUp, 0).realProgress);
        assertTrue(progress(signUp, 0).progress > 0);
        assertEquals(0, snapshots(signUp).length);
    }

    @Test
    public void examPracticeLessonsPlayWithoutAFaceCheck() throws Exception {
        Store.User u = AppTestSupport.newUser(false, false);
        // Course 31 opens Hy_Examination_learningActivity and its ListView, not the course list.
        Store.SignUp signUp = store.addPaidSignUp(u, 31, 0);
        Activity practice = CourseFragmentTest.openCourse(u, 31);
        assertEquals(Hy_Examination_learningActivity.class, practice.getClass());
        ListView lessons = practice.findViewById(R.id.video_in_question_ListViewShow);
        assertEquals(2, lessons.getCount());
        // Item 1 before item 0 is refused with the same in-order toast the course list shows.
        Shadows.shadowOf(lessons).performItemClick(1);
        assertEquals(practice.getString(R.string.please_study_in_order), ShadowToast.getTextOfLatestToast());
        Shadows.shadowOf(lessons).performItemClick(0);
        MainActivity main = (MainActivity) AppTestSupport.followNext();
        player(main).getStartButton().performClick();
        assertTrue(AppTestSupport.runUntil(() -> player(main).getCurrentPositionWhenPlaying() >= 1000));
        player(main).getStartButton().performClick();
        // Pausing happened after at least 1 s had played, so at least that much was saved.
        assertTrue(progress(signUp, 0).realProgress >= 1000);
    }

    @Test
    public void aRejectedHeadPhotoLeadsToReplacingIt() throws Exception {
        Store.User rejected = AppTestSupport.newUser(false, false);
        // With photoCheckStatus 2, this test expects the verify_icon_on_fail_to_pass dialog.
        rejected.photoCheckStatus = 2;
        store.addPaidSignUp(rejected, 29, 0);
        cameraSees(store.files.get(rejected.headPhoto));
        MainActivity main = tapLesson((CourseListActivity) CourseFragmentTest.openCourse(rejected, 29), 0);
        assertTrue(AppTestSupport.runUntil(() -> main.getString(R.string.verify_icon_on_fail_to_pass).equals(dialogMessage())));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(UpdateIcon.class, AppTestSupport.followNext().getClass());
        assertTrue(main.isFinishing());
        assertFalse(player(main).getCurrentState() == PLAYING);
    }

    @Test
    public void aHeadPhotoUnderReviewMeansWaitingOrLoggingInAgain() throws Exception {
        Store.User underReview = AppTestSupport.newUser(false, false);
        // With photoCheckStatus 1, this test expects the please_wait_for_the_verify_icon dialog.
        underReview.photoCheckStatus = 1;
        store.addPaidSignUp(underReview, 29, 0);
        cameraSees(store.files.get(underReview.headPhoto));
        MainActivity waiting = tapLesson((CourseListActivity) CourseFragmentTest.openCourse(underReview, 29), 0);
        assertTrue(AppTestSupport.runUntil(() -> waiting.getString(R.string.please_wait_for_the_verify_icon).equals(dialogMessage())));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(LoginActivity2.class, AppTestSupport.followNext().getClass());
        assertTrue(waiting.isFinishing());
    }
    /** The row at a position of the special-action course's chapter tree, laid out as the screen shows it. */
    private static View treeRow(RecyclerView tree, int position) {
        // measure(0, 0) passes UNSPECIFIED specs, and the layout uses a fixed 1000x2000 box.
        // Laying out makes the RecyclerView bind view holders, which
        // findViewHolderForAdapterPosition needs to return a row.
        tree.measure(0, 0);
        tree.layout(0, 0, 1000, 2000);
        return tree.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The rows the tree shows now: each row's name and progress. */
    private static String treeRows(RecyclerView tree) {
        StringBuilder rows = new StringBuilder();
        // Lays the tree out again for each row, since clicks expand rows and change the item
        // count. Each entry reads "text progress|", so a row with an empty progress gives "name
        // |".
        for (int i = 0; i < tree.getAdapter().getItemCount(); i++) {
            rows.append(((TextView) treeRow(tree, i).findViewById(R.id.tv_section_type_parent)).getText()).append(' ')
                    .append(((TextView) treeRow(tree, i).findViewById(R.id.sa_isFinish)).getText()).append('|');
        }
        return rows.toString();
    }

    @Test
    public void specialActionLessonsPlayFromTheChapterTreeWhichShowsTheirProgressOnReturn() throws Exception {
        Store.User u = AppTestSupport.newUser(false, false);
        Store.SignUp signUp = store.addPaidSignUp(u, 37, 0);
        cameraSees(store.files.get(u.headPhoto));
        Activity course = CourseFragmentTest.openCourse(u, 37);
        RecyclerView tree = course.findViewById(R.id.ec_recycler_view);
        // The tree starts collapsed to a single chapter row.
        assertTrue(AppTestSupport.runUntil(() -> tree.getAdapter() != null && tree.getAdapter().getItemCount() == 1));
        String name = store.course(37).name, first = store.course(37).lessons.get(0).name, second = store.course(37).lessons.get(1).name;
        treeRow(tree, 0).performClick(); // chapter
        treeRow(tree, 1).performClick(); // section
        // After two expands there are four rows: the chapter and the section both show the course
        // name with no progress, and the two lessons show 未开始.
        assertEquals(name + " |" + name + " |" + first + " 未开始|" + second + " 未开始|", treeRows(tree));
        treeRow(tree, 2).performClick();
        MainActivity main = (MainActivity) AppTestSupport.followNext();
        // the first lesson plays to its end, then the next one, and the exam is offered
        assertTrue(AppTestSupport.runUntil(() -> second.equals(player(main).getTitleTextView().getText().toString())));
        assertEquals(100, progress(signUp, 0).progress, 0);
        assertTrue(AppTestSupport.runUntil(() -> main.getString(R.string.ask_about_take_the_exam_again).equals(dialogMessage())));
        assertEquals(1, signUp.progress, 0);
        assertEquals(2, snapshots(signUp).length);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // back in the course, the tree shows the lessons done and the assessment opens
        boolean[] refreshed = {false};
        // The observer is registered before the resume, so the refresh that the resume triggers is
        // caught; onChanged fires on notifyDataSetChanged.
        tree.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                refreshed[0] = true;
            }
        });
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(course);
        assertTrue(AppTestSupport.runUntil(() -> refreshed[0]));
        // After the refresh the tree is collapsed back to the chapter row, so it is expanded again
        // before the lessons are read.
        assertEquals(name + " |", treeRows(tree));
        treeRow(tree, 0).performClick();
        treeRow(tree, 1).performClick();
        assertEquals(name + " |" + name + " |" + first + " 已完成|" + second + " 已完成|", treeRows(tree));
        course.findViewById(R.id.examination).performClick();
        // Only the started intent's class name is checked; the QuestionActivity itself is not
        // built.
        assertEquals(QuestionActivity.class.getName(), AppTestSupport.nextStarted().getComponent().getClassName());
    }
}
