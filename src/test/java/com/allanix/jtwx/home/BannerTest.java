/*
 * Checks the image banners on the home tab and on the payment result screen. For each banner the
 * test waits until the pager's adapter has the expected number of pages, checks that the ad
 * pictures and rows were saved on the device, and then taps each page. Each tap turns the page
 * without animation, waits for layout, sends a down-and-up touch at the centre and waits for the
 * activity that gets started. News targets are opened to read their title, and the insurance
 * target is checked by class name. One test empties the server's ad list and puts it back
 * afterwards.
 */
package com.allanix.jtwx.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.allanix.jtwx.AppTestSupport;
import com.allanix.jtwx.JtwxApplication;
import com.allanix.jtwx.R;
import com.allanix.jtwx.TestServer;
import com.allanix.jtwx.bean.Advertisement;
import com.allanix.jtwx.data.enumeration.AdvertisementCategory;
import com.allanix.jtwx.insurance.PingAnIntroductionActivity;
import com.allanix.jtwx.menuFragment.ActivityNavigationBar;
import com.allanix.jtwx.notifications.NewsActivity;
import com.allanix.jtwx.ui.future.LoginTest;
import com.allanix.jtwx.ui.future.PaymentResultActivity;
import com.allanix.jtwx.utils.DBOpenHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

/** The banners of the home page and of the payment result, and what their pictures open. */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {
    @Before
    public void server() {
        // The server is started before each test so the app reads its address.
        TestServer.get();
    }

    /** Taps the middle of the view, as a finger does. */
    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        // Both events share the down time t, and the up comes 50 ms later at the same point, so
        // the pager sees a short tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Shows the banner's page and taps it; the screen it opens. */
    private static Intent tapPage(ViewPager banner, int page) throws Exception {
        // No smooth scroll, so the page changes at once. Waiting for a width above zero ensures
        // the centre used by tap() lies inside the view.
        banner.setCurrentItem(page, false);
        assertTrue(AppTestSupport.runUntil(() -> banner.getCurrentItem() == page && banner.getWidth() > 0));
        tap(banner);
        // A one-element array lets the lambda hand out the intent it found. runUntil keeps polling
        // until an activity start shows up.
        Intent[] next = new Intent[1];
        assertTrue(AppTestSupport.runUntil(() -> (next[0] = Shadows.shadowOf(JtwxApplication.getInstance()).getNextStartedActivity()) != null));
        return next[0];
    }

    private static String newsTitle(Intent intent) {
        assertEquals(NewsActivity.class.getName(), intent.getComponent().getClassName());
        // The news screen is built from the tapped intent, so its title shows which news item the
        // banner page links to.
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
        return ((TextView) news.findViewById(R.id.news_title)).getText().toString();
    }

    private static ViewPager banner(View screen, int id, int pages) throws Exception {
        // The pager and its adapter are filled after the ads arrive, so this polls until the page
        // count matches, for example 3 on the home tab.
        assertTrue(AppTestSupport.runUntil(() -> {
            ViewPager pager = screen.findViewById(id);
            return pager != null && pager.getAdapter() != null && pager.getAdapter().getCount() == pages;
        }));
        return screen.findViewById(id);
    }

    private static void assertSavedAd(long id, String category) {
        // Each ad picture is saved as advertisement_<id>.png in the app's files directory and is
        // expected to decode to 750 pixels wide.
        File file = new File(JtwxApplication.getInstance().getFilesDir(), "advertisement_" + id + ".png");
        Bitmap image = BitmapFactory.decodeFile(file.getPath());
        assertEquals(750, image.getWidth());
        boolean stored = false;
        // valueOf throws on an unknown category name, which fails the test.
        for (Advertisement ad : new DBOpenHelper(JtwxApplication.getInstance()).queryAdvertisementByCategory(AdvertisementCategory.valueOf(category))) {
            // With |= the flag stays true once any stored ad has the id.
            stored |= ad.getId() == id;
        }
        assertTrue(stored);
    }

    @Test
    public void homeBannerShowsTheServersAdsAndOpensTheirNewsOrTheInsurance() throws Exception {
        ActivityNavigationBar main = Robolectric.buildActivity(ActivityNavigationBar.class, LoginTest.logIn()).setup().get();
        // The home banner has three pages, and ads 1 and 3 are expected among those saved under
        // HOME_TOP.
        ViewPager banner = banner(main.getWindow().getDecorView(), R.id.myviewPager, 3);
        assertSavedAd(1, "HOME_TOP");
        assertSavedAd(3, "HOME_TOP");

        assertEquals("冬季道路运输安全提示", newsTitle(tapPage(banner, 0)));
        assertEquals(PingAnIntroductionActivity.class.getName(), tapPage(banner, 1).getComponent().getClassName());
        assertEquals("驾驶员安全学习平台使用说明", newsTitle(tapPage(banner, 2)));
    }

    @Test
    public void withoutAdsTheHomeBannerShowsItsOwnPictures() throws Exception {
        Store store = TestServer.get().store();
        List<Store.Ad> all;
        synchronized (store) {
            // The ads are copied and cleared under the store's lock. The server is shared across
            // the JVM, and the finally block puts them back for later tests.
            all = new ArrayList<>(store.ads);
            store.ads.clear();
        }
        try {
            ActivityNavigationBar main = Robolectric.buildActivity(ActivityNavigationBar.class, LoginTest.logIn()).setup().get();
            // With no ads the banner still has three pages, from the app's own pictures.
            ViewPager banner = banner(main.getWindow().getDecorView(), R.id.myviewPager, 3);
            // the third built-in picture links a news item
            assertEquals("货车超限超载治理通告", newsTitle(tapPage(banner, 2)));
        } finally {
            synchronized (store) {
                store.ads.addAll(all);
            }
        }
    }

    @Test
    public void paymentResultBannerShowsThePlaylistAds() throws Exception {
        // Logging in first gives the payment result screen a signed-in user.
        LoginTest.logIn();
        // as the WeChat payment callback opens it
        PaymentResultActivity result = Robolectric.buildActivity(PaymentResultActivity.class,
                new Intent(JtwxApplication.getInstance(), PaymentResultActivity.class)).setup().get();
        // This screen's pager has a different id and two pages.
        ViewPager banner = banner(result.getWindow().getDecorView(), R.id.myViewPager, 2);
        assertSavedAd(4, "ABOVE_PLAYLIST");

        assertEquals("春运安全生产工作部署", newsTitle(tapPage(banner, 0)));
        assertEquals(PingAnIntroductionActivity.class.getName(), tapPage(banner, 1).getComponent().getClassName());
    }
}
