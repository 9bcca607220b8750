/*
 * Receives result callbacks from the HeyTap push SDK and only logs them under the tag "oppo"; it
 * keeps no state and returns nothing to callers. Each callback treats code 0 as success, and the
 * two status callbacks also need status 0.
 */
package com.allanix.jtwx.utils;

import android.util.Log;

import com.heytap.msp.push.callback.ICallBackResultService;

public class OppoCallBackResultService implements ICallBackResultService {
    public OppoCallBackResultService() {
    }

    public void onRegister(int code, String registerId) {
        if (code == 0) {
            Log.i("oppo", "注册成功：registerId:" + registerId);
        } else {
            // On failure the second argument is logged as the message, not as an ID.
            Log.i("oppo", "注册失败：code=" + code + ",msg=" + registerId);
        }

    }

    public void onUnRegister(int code) {
        if (code == 0) {
            Log.i("oppo", "注销成功：code=" + code);
        } else {
            Log.i("oppo", "注销失败：code=" + code);
        }

    }

    public void onGetPushStatus(int code, int status) {
        // Both values must be zero; code 0 with status 1 still logs as an error.
        if (code == 0 && status == 0) {
            Log.i("oppo", "Push状态正常：code=" + code + ",status=" + status);
        } else {
            Log.i("oppo", "Push状态错误：code=" + code + ",status=" + status);
        }

    }

    public void onGetNotificationStatus(int code, int status) {
        if (code == 0 && status == 0) {
            Log.i("oppo", "通知状态正常：code=" + code + ",status=" + status);
        } else {
            Log.i("oppo", "通知状态错误：code=" + code + ",status=" + status);
        }

    }

    public void onSetPushTime(int code, String result) {
        Log.i("oppo", "SetPushTime：code=" + code + ",result:" + result);
    }
}
