/*
 * Tests for the main screen's News tab and the screens it opens, run under Robolectric against the
 * shared TestServer Store, with a fresh login before each test. mainScreen builds the navigation
 * activity while holding the Store's lock, so its start-up requests are answered only after the
 * first frames. It then waits until the OkHttp dispatcher has no running or queued calls. newsTab
 * taps tab 2 and polls until the list adapter holds a given row count, and the tests then read
 * rows, spans, footer text and badge visibility. One test empties store.news and restores it in a
 * finally block, so later tests still see the items.
 */
package com.allanix.jtwx.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.allanix.jtwx.AppTestSupport;
import com.allanix.jtwx.JtwxApplication;
import com.allanix.jtwx.R;
import com.allanix.jtwx.TestServer;
import com.allanix.jtwx.menuFragment.ActivityNavigationBar;
import com.allanix.jtwx.ui.future.LoginTest;
import com.allanix.jtwx.utils.DBOpenHelper;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import okhttp3.Dispatcher;

import stubserver.Store;

/** The News tab: reading a news item and its pictures, paging, the empty list, and the red dot. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    /**
     * The intent that starts the main screen; readANewsItemAndOpenItsPicture swaps in the "back"
     * intent so its second mainScreen() is built from that.
     */
    private Intent mainIntent;

    @Before
    public void logIn() throws Exception {
        TestServer.get();
        // LoginTest.logIn returns the intent the app starts after logging in, and each
        // mainScreen() call builds from it.
        mainIntent = LoginTest.logIn();
    }

    private static Intent next() {
        // Robolectric takes the intent off the queue of started activities, so each call returns
        // the next one, or null once none is left.
        return Shadows.shadowOf(JtwxApplication.getInstance()).getNextStartedActivity();
    }

    /** Starts the main screen; its start-up requests (news dot, course dot) are answered after its first frames, as over a network. */
    private ActivityNavigationBar mainScreen() throws Exception {
        Store store = TestServer.get().store();
        ActivityNavigationBar main;
        synchronized (store) { // the stand-in answers no request meanwhile
            // setup() drives the activity through create, start and resume; idling the looper for
            // a second then lets the first frames and posted work run while the locked Store holds
            // back any answer.
            main = Robolectric.buildActivity(ActivityNavigationBar.class, mainIntent).setup().get();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        // queued calls too: a finishing call leaves the running set before the next queued one enters it
        Dispatcher dispatcher = JtwxApplication.getHttpClient().dispatcher();
        // runUntil returns false if the condition never holds, which fails the test here instead
        // of letting it read an unsettled screen.
        assertTrue(AppTestSupport.runUntil(() -> dispatcher.runningCallsCount() == 0 && dispatcher.queuedCallsCount() == 0));
        // A second idle runs the main-thread callbacks of the responses that just arrived, such as
        // badge updates, before the screen is handed back.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return main;
    }

    private static View tab(ActivityNavigationBar main, int position) {
        // Positions are children of the bottom bar container; these tests use 2 for News.
        return ((ViewGroup) main.findViewById(R.id.bottom_navigation_bar_item_container)).getChildAt(position);
    }

    /** Taps the News tab and waits for the list to hold that many rows. */
    private static ListView newsTab(ActivityNavigationBar main, int rows) throws Exception {
        tab(main, 2).performClick();
        assertTrue(AppTestSupport.runUntil(() -> {
            ListView list = main.findViewById(R.id.list_news);
            // The list view and its adapter are checked for null because the tab's fragment may
            // not have been created yet when polling starts.
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() == rows;
        }));
        // Looked up again after the wait, since the view may not have existed when the tab was
        // clicked.
        return main.findViewById(R.id.list_news);
    }

    /** The server's 320 x 200 picture, maybe scaled to the view, is shown (not the placeholder). */
    private static boolean loaded(ImageView image) {
        Drawable d = image.getDrawable();
        // The width and height are compared crosswise against 320 x 200, so any scale passes. For
        // example, 160 x 100 gives 160*200 - 100*320 = 0. A 161-wide rounding gives 200 and still
        // passes, while a 100 x 100 drawable gives -12000 and fails.
        return d instanceof BitmapDrawable && Math.abs(d.getIntrinsicWidth() * 200 - d.getIntrinsicHeight() * 320) <= 320;
    }

    @Test
    public void readANewsItemAndOpenItsPicture() throws Exception {
        // The first page holds ten items.
        ListView list = newsTab(mainScreen(), 10);
        // newest first: nid 106
        assertEquals("防范车辆自燃与疲劳驾驶", ((TextView) list.getChildAt(0).findViewById(R.id.information_content)).getText().toString());
        // The row shows one line of text, and the opened screen is then checked for that item's
        // title, source, date and body.
        list.performItemClick(list.getChildAt(0), 0, 0);

        // The tap only records the started intent, so the news screen is built from it here.
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, next()).setup().get();
        assertEquals("夏季高温行车安全提示", ((TextView) news.findViewById(R.id.news_title)).getText().toString());
        assertEquals("安全科", ((TextView) news.findViewById(R.id.news_source)).getText().toString());
        assertEquals("2025-06-03 11:00:00", ((TextView) news.findViewById(R.id.news_releaseDate)).getText().toString());
        TextView content = news.findViewById(R.id.info_content);
        assertTrue(content.getText().toString().contains("防范车辆自燃与疲劳驾驶。"));
        // the cover and the picture in the body arrive
        assertTrue(AppTestSupport.runUntil(() -> loaded(news.findViewById(R.id.new_image))));
        // The body text is a Spanned, and index 0 needs at least one ImageSpan, otherwise it
        // throws. The span is fetched once and polled, so the picture must arrive through this
        // same span's drawable.
        Spanned body = (Spanned) content.getText();
        ImageSpan picture = body.getSpans(0, body.length(), ImageSpan.class)[0];
        assertTrue(AppTestSupport.runUntil(() -> picture.getDrawable().getBounds().width() > 0));

        // tapping the picture opens the viewer, which shows it under the news title; a tap closes it
        body.getSpans(0, body.length(), ClickableSpan.class)[0].onClick(content);
        // The ClickableSpan's onClick starts the viewer, and its intent is the next one started.
        Intent viewer = next();
        assertEquals(PhotoActivity.class.getName(), viewer.getComponent().getClassName());
        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, viewer).setup().get();
        assertEquals("夏季高温行车安全提示", ((TextView) photo.findViewById(R.id.photo_title)).getText().toString());
        assertTrue(AppTestSupport.runUntil(() -> loaded(photo.findViewById(R.id.photo_image))));
        photo.findViewById(R.id.photo_image).performClick();
        // Tapping the picture finishes the viewer, which isFinishing reports without the activity
        // being destroyed.
        assertTrue(photo.isFinishing());

        // "back" opens a new main screen, whose News tab lists the first page again, once
        news.findViewById(R.id.to_news_left).performClick();
        // The "back" control starts a new main screen, not just finishing this one.
        Intent back = next();
        assertEquals(ActivityNavigationBar.class.getName(), back.getComponent().getClassName());
        // From here mainScreen() builds from the back intent.
        mainIntent = back;
        // Waiting for exactly ten rows checks the first page is listed a single time, not added on
        // top of an earlier list.
        newsTab(mainScreen(), 10);
    }

    @Test
    public void loadMoreAddsTheNextPageUntilThereIsNoMoreAndRefreshStartsAgain() throws Exception {
        ActivityNavigationBar main = mainScreen();
        ListView list = newsTab(main, 10);
        SmartRefreshLayout refresh = main.findViewById(R.id.refreshLayout);
        // The load-more request appends the next page, which here holds one item, so the count
        // goes from 10 to 11.
        refresh.autoLoadMore();
        assertTrue(AppTestSupport.runUntil(() -> list.getAdapter().getCount() == 11));
        // Scrolls the last row into view; the list only has child views for visible rows.
        list.setSelection(10);
        assertTrue(AppTestSupport.runUntil(() -> list.getLastVisiblePosition() == 10));
        // the oldest news is last
        View last = list.getChildAt(10 - list.getFirstVisiblePosition());
        assertEquals("雨雪冰冻天气行车注意事项", ((TextView) last.findViewById(R.id.information_content)).getText().toString());

        // page 2 is empty: the footer says so and the list stays
        assertTrue(AppTestSupport.runUntil(() -> refresh.getState() == RefreshState.None));
        refresh.autoLoadMore();
        // The footer's title view is looked up by the id of its text view, and the test polls that
        // text for the no_more_data string.
        TextView footer = refresh.getRefreshFooter().getView().findViewById(R.id.srl_classics_title);
        assertTrue(AppTestSupport.runUntil(() -> main.getString(R.string.no_more_data).equals(footer.getText().toString())));
        assertEquals(11, list.getAdapter().getCount());

        assertTrue(AppTestSupport.runUntil(() -> refresh.getState() == RefreshState.None));
        // A refresh reloads the first page and replaces the list, so 11 rows drop back to 10.
        refresh.autoRefresh();
        assertTrue(AppTestSupport.runUntil(() -> list.getAdapter().getCount() == 10));
    }

    @Test
    public void anEmptyListShowsNoNews() throws Exception {
        Store store = TestServer.get().store();
        List<Store.News> all;
        synchronized (store) {
            // The items are copied under the Store's lock before clearing, so the finally block
            // can put them back.
            all = new ArrayList<>(store.news);
            store.news.clear();
        }
        try {
            ActivityNavigationBar main = mainScreen();
            // The tab is tapped directly rather than through newsTab, because this test waits for
            // the empty-state view instead of a row count.
            tab(main, 2).performClick();
            // notification_none is null-checked because the fragment's views may not exist yet
            // while polling starts.
            assertTrue(AppTestSupport.runUntil(() -> main.findViewById(R.id.notification_none) != null
                    && main.findViewById(R.id.notification_none).getVisibility() == View.VISIBLE));
            assertEquals(View.GONE, main.findViewById(R.id.refreshLayout).getVisibility());
            assertEquals(0, ((ListView) main.findViewById(R.id.list_news)).getAdapter().getCount());
        } finally {
            synchronized (store) {
                // Restores the news items for the other tests sharing this Store.
                store.news.addAll(all);
            }
        }
    }

    @Test
    public void theRedDotShowsNewsSinceTheLastVisitUntilTheNewsTabIsVisited() throws Exception {
        DBOpenHelper db = new DBOpenHelper(JtwxApplication.getInstance());
        // The idcard of the first user row in the local database keys the access record.
        String idCard = db.getUserData().get(0).getIdcard();
        // last visit before the two June news
        db.refreshNewsModuleAccessRecord(idCard, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-05-15 00:00:00"));
        ActivityNavigationBar main = mainScreen();
        View dot = tab(main, 2).findViewById(R.id.fixed_bottom_navigation_badge);
        assertEquals(View.VISIBLE, dot.getVisibility());

        // Rounded down to a whole second so the check holds even if the recorded time loses its
        // milliseconds; for example, 1700000000789 becomes 1700000000000.
        long before = System.currentTimeMillis() / 1000 * 1000;
        // Tapping the News tab writes the access time for this idcard.
        tab(main, 2).performClick();
        assertTrue(db.queryNewsModuleAccessTimeByIdcard(idCard).getTime() >= before);

        // the next start asks from the time of that visit: no dot
        ActivityNavigationBar again = mainScreen();
        View dot2 = tab(again, 2).findViewById(R.id.fixed_bottom_navigation_badge);
        // The new screen's start-up query uses the time just recorded, so the badge must end up
        // GONE.
        assertTrue(AppTestSupport.runUntil(() -> dot2.getVisibility() == View.GONE));
    }
}
