/*
 * Checks study-card activation through the Me tab. A card is added to the server's Store, and the
 * user goes from Me to the record list, on to the edit screen, types a code and taps activate,
 * then returns to see the record. The toast text after each tap is the observable result. A
 * refused code must start no screen and leave the card unbound, while an accepted one opens the
 * course detail screen carrying the card id. Study cards are cleared under the store's lock before
 * each test, so only this test's card exists.
 */
package com.allanix.jtwx.me;

import static com.allanix.jtwx.ui.future.OrderPaymentTest.nextScreen;
import static com.allanix.jtwx.ui.future.OrderPaymentTest.toastAfterTap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allanix.jtwx.AppTestSupport;
import com.allanix.jtwx.JtwxApplication;
import com.allanix.jtwx.R;
import com.allanix.jtwx.TestServer;
import com.allanix.jtwx.ui.future.LoginTest;
import com.allanix.jtwx.ui.future.OrderPaymentTest;
import com.allanix.jtwx.ui.future.TaxiCourseDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.text.SimpleDateFormat;
import java.util.Date;

import stubserver.Store;

/** Me -> study-card records: activating a card and the list of activated cards. */
@RunWith(RobolectricTestRunner.class)
public class StudyCardActivateRecordActivityTest {
    private Store store;

    @Before
    public void server() {
        store = TestServer.get().store();
        synchronized (store) {
            store.studyCards.clear();
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void unknownCardIsRefusedAndAnActivatedCardIsListed() throws Exception {
        // The card is tied to course 30; its row in the records later shows that course's name.
        Store.StudyCard card = store.addStudyCard("XJ-TAXI-0002", 30);
        Activity main = OrderPaymentTest.meTab();
        main.findViewById(R.id.course_activate).performClick();
        nextScreen(StudyCardActivateRecordActivity.class).findViewById(R.id.course_add).performClick();
        StudyCardActivateRecordEditActivity edit = nextScreen(StudyCardActivateRecordEditActivity.class);
        EditText code = edit.findViewById(R.id.study_card_code_edit_text);

        code.setText("XJ-TAXI-9999"); // a card the server never issued
        assertEquals("学习卡不存在", toastAfterTap(edit.findViewById(R.id.study_card_activate_button)));
        // A refused code must leave the started-activity queue empty, and a uid of 0 shows the
        // card was not bound to any user.
        assertNull(Shadows.shadowOf(JtwxApplication.getInstance()).getNextStartedActivity());
        assertEquals(0, card.uid);

        code.setText("XJ-TAXI-0002");
        assertEquals(edit.getString(R.string.study_card_activated), toastAfterTap(edit.findViewById(R.id.study_card_activate_button)));
        // The accepted code opens the course detail screen, with the card's id as the "studycard"
        // extra.
        assertEquals(card.id, nextScreen(TaxiCourseDetailActivity.class).getIntent().getSerializableExtra("studycard"));

        // back in Me: the records show the card
        main.findViewById(R.id.course_activate).performClick();
        // The same Me screen is reused, and the record list is opened afresh so that it shows the
        // activation.
        RecyclerView list = nextScreen(StudyCardActivateRecordActivity.class).findViewById(R.id.study_card_recycler_view);
        assertTrue(AppTestSupport.runUntil(() -> list.getChildCount() == 1));
        View row = list.getChildAt(0);
        assertEquals("卡号：XJ-TAXI-0002", text(row, R.id.codeNumberTextView));
        assertEquals("出租车继续再教育", text(row, R.id.courseNameText));
        // The date row uses today's date in yyyy-MM-dd form, the day the card was activated.
        assertEquals("充值日期：" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(row, R.id.dateTextView));
    }
}
