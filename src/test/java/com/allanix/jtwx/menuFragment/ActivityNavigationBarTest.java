/*
 * Tests the main screen reached after login. The shared login user gets a paid sign-up if it has
 * none, the screen is built from the login intent, and tabs are switched by tapping the bottom
 * bar's item views. Each tab loads its data asynchronously, so every check polls until the views
 * and adapters show the expected counts. The second test logs out from Me and checks that the
 * local user record is gone and the login screen was started.
 */
package com.allanix.jtwx.menuFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allanix.jtwx.AppTestSupport;
import com.allanix.jtwx.JtwxApplication;
import com.allanix.jtwx.R;
import com.allanix.jtwx.TestServer;
import com.allanix.jtwx.ui.future.LoginActivity2;
import com.allanix.jtwx.ui.future.LoginTest;
import com.allanix.jtwx.utils.DBOpenHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import stubserver.Store;

/** The main screen after login: its four tabs with their data, and logging out from Me. */
@RunWith(RobolectricTestRunner.class)
public class ActivityNavigationBarTest {
    private ActivityNavigationBar main;

    @Before
    public void logIn() throws Exception {
        Store store = TestServer.get().store();
        // course access is a purchase: the test sets up a paid sign-up
        if (store.paidSignUps(store.userByIdCard(LoginTest.ID_CARD)).isEmpty()) {
            store.addPaidSignUp(store.userByIdCard(LoginTest.ID_CARD), 27, 6);
        }
        // LoginTest.logIn() returns the intent used to start the main screen for the known user.
        Intent intent = LoginTest.logIn();
        main = Robolectric.buildActivity(ActivityNavigationBar.class, intent).setup().get();
    }

    /** Taps a tab of the bottom bar, as the user does. */
    private void select(int tab) {
        // Tab indices follow the bar: 0 Home, 1 Course, 2 News, 3 Me.
        ViewGroup tabs = main.findViewById(com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container);
        tabs.getChildAt(tab).performClick();
    }

    @Test
    public void tabsShowTheServersData() throws Exception {
        // Home: the course tiles
        assertTrue(AppTestSupport.runUntil(() -> main.findViewById(R.id.safety_learning) != null));
        // Course: my courses from signup/infos
        select(1);
        assertTrue(AppTestSupport.runUntil(() -> {
            RecyclerView list = main.findViewById(R.id.course_recycler_view);
            // The list must hold exactly one course, and the empty-state view must not be visible.
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 1
                    && list.getChildCount() == 1 && main.findViewById(R.id.course_none).getVisibility() != View.VISIBLE;
        }));
        // News: the first page of news/pageData
        select(2);
        assertTrue(AppTestSupport.runUntil(() -> {
            ListView news = main.findViewById(R.id.list_news);
            // Ten items make up the first page of news.
            return news != null && news.getAdapter() != null && news.getAdapter().getCount() == 10;
        }));
        // Me: the user's name and ID-card number
        select(3);
        assertTrue(AppTestSupport.runUntil(() -> main.findViewById(R.id.idcard) != null));
        assertEquals(LoginTest.ID_CARD, ((TextView) main.findViewById(R.id.idcard)).getText().toString());
        assertEquals("张伟", ((TextView) main.findViewById(R.id.username)).getText().toString());
    }

    @Test
    public void logoutDeletesTheLocalUserAndOpensTheLogin() throws Exception {
        select(3);
        assertTrue(AppTestSupport.runUntil(() -> main.findViewById(R.id.mc_logout) != null));
        main.findViewById(R.id.mc_logout).performClick();
        // Logout must empty the app's local user table, which is read back through a fresh
        // DBOpenHelper.
        assertTrue(new DBOpenHelper(JtwxApplication.getInstance()).getUserData().isEmpty());
        Intent next = Shadows.shadowOf(JtwxApplication.getInstance()).getNextStartedActivity();
        assertEquals(LoginActivity2.class.getName(), next.getComponent().getClassName());
        // main finishing shows that logout also left the main screen, not just started the login.
        assertTrue(main.isFinishing());
    }
}
