/*
 * Opens About us from the Me tab for the seed user and checks the app name and version text it
 * shows.
 */
package com.allanix.jtwx.me;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.allanix.jtwx.AppTestSupport;
import com.allanix.jtwx.R;
import com.allanix.jtwx.TestServer;
import com.allanix.jtwx.ui.future.LoginTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** About us from Me: the app's name and version. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    @Before
    public void server() {
        // The server is started before the screen is opened.
        TestServer.get();
    }

    @Test
    public void aboutUsShowsTheAppAndItsVersion() throws Exception {
        // tapMeRow logs in, taps the About us row on Me and returns the intent started, which is
        // then opened.
        AboutUsActivity about = AppTestSupport.open(AppTestSupport.tapMeRow(LoginTest.ID_CARD, LoginTest.PASSWORD, R.id.mc_about_us));
        assertEquals(about.getString(R.string.app_name), ((TextView) about.findViewById(R.id.about_us_app_name)).getText().toString());
        assertEquals("版本：5.1.1", ((TextView) about.findViewById(R.id.about_us_version)).getText().toString());
    }
}
