/*
 * Stand-in for the phone maker's push service client (com.heytap.msp.push), which no public registry
 * serves. This machine has no such push service: init only records the call, and the device reports
 * that push is not supported.
 */
package com.heytap.msp.push;

import android.content.Context;
import android.util.Log;

public class HeytapPushManager {
    private static boolean initialized;

    public static void init(Context context, boolean debugMode) {
        initialized = true;
        Log.i("HeytapPushManager", "init (stand-in, no push service on this device)");
    }

    public static boolean isSupportPush() {
        return false;
    }
}
