/*
 * Checks that SpecialActionIntroActivity, built directly from an explicit intent after
 * AppTestSupport.launch(), starts unfinished and finishes once its back arrow is tapped.
 */
package com.allanix.jtwx.ui.future;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.allanix.jtwx.AppTestSupport;
import com.allanix.jtwx.JtwxApplication;
import com.allanix.jtwx.R;
import com.allanix.jtwx.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The special-action introduction (ui.future.SpecialActionIntroActivity), started by an intent. */
@RunWith(RobolectricTestRunner.class)
public class SpecialActionIntroActivityTest {

    @Before
    public void server() {
        TestServer.get();
    }

    @Test
    public void introOpensAndItsBackArrowCloses() throws Exception {
        AppTestSupport.launch();
        // The intro is built on its own with Robolectric rather than reached through the screens,
        // so only its own back arrow is tested.
        SpecialActionIntroActivity intro = Robolectric.buildActivity(SpecialActionIntroActivity.class,
                new Intent(JtwxApplication.getInstance(), SpecialActionIntroActivity.class)).setup().get();
        assertFalse(intro.isFinishing());
        intro.findViewById(R.id.backImageView).performClick();
        assertTrue(intro.isFinishing());
    }
}
