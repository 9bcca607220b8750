/*
 * Wraps android.util.Log with one fixed tag; d, i, w and e log only while the DEBUG constant is
 * true, which it is here.
 */
package com.allanix.jtwx.utils;

import android.util.Log;

public class LogUtil {
	
	public static final String TAG="PullRefreshTest";
	public static final boolean DEBUG=true;
	
	public static void d(String msg) {
		if (DEBUG) {
			Log.d(TAG, msg);
		}
	}
	
	public static void i(String msg) {
		if (DEBUG) {
			Log.i(TAG, msg);
		}
	}
	
	public static void w(String msg) {
		if (DEBUG) {
			Log.w(TAG, msg);
		}
	}
	
	public static void e(String msg) {
		if (DEBUG) {
			Log.e(TAG, msg);
		}
	}
	public static void log_i(String msg){
		int strLength = msg.length();
		int start = 0;
		int limit = 1986;
		// log_i ignores DEBUG and splits long text into 1986-character pieces: a 4000-character
		// message logs 1986, 1986, then 28 characters.
		while (strLength > limit) {
			String logStr = msg.substring(start, limit);
			Log.i(TAG, logStr);
			msg = msg.substring(limit);
			strLength = msg.length();
		}
		Log.i(TAG, msg);
	}


}
