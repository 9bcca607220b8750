/*
 * Taps pay on the payment test screen and checks both the server side and the SDK side. The
 * server's testPayments keys are snapshotted before the tap, and afterwards exactly one new key
 * must exist with the value 1. With no app to receive the request, success shows up as the SDK's
 * "sendReq failed" log line, and the screen must not finish.
 */
package com.allanix.jtwx.ui;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.shadows.ShadowLog;

import java.util.HashSet;
import java.util.Set;

import stubserver.Store;

/** The WeChat payment test screen (ui.TestActivity), started by an intent. */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
    private Store store;

    @Before
    public void server() {
        store = TestServer.get().store();
    }

    private static boolean weChatRefused() {
        // Scans only the SDK's tag; any message starting with "sendReq failed" counts.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10")) {
            if (item.msg.startsWith("sendReq failed")) return true;
        }
        return false;
    }

    @Test
    public void payHandsTheServersPrepayToWeChatAndNothingIsPaid() throws Exception {
        AppTestSupport.launch();
        TestActivity test = Robolectric.buildActivity(TestActivity.class, new Intent(JtwxApplication.getInstance(), TestActivity.class)).setup().get();
        Set<String> before = new HashSet<>(store.testPayments.keySet());
        // Clears old logs so an earlier test's failure line cannot satisfy the wait.
        ShadowLog.clear();
        test.findViewById(R.id.pay).performClick();
        // the server opened a one-fen test payment and signed its prepay; the SDK got it and found no WeChat app
        assertTrue(AppTestSupport.runUntil(TestActivityTest::weChatRefused));
        Set<String> opened = new HashSet<>(store.testPayments.keySet());
        // Removing the old keys leaves only the payments this tap opened.
        opened.removeAll(before);
        assertEquals(1, opened.size());
        assertEquals(Integer.valueOf(1), store.testPayments.get(opened.iterator().next()));
        assertFalse(test.isFinishing());
    }
}
