/*
 * Stand-in for the push service client's result callback (com.heytap.msp.push), which no public
 * registry serves: the methods that the app's OppoCallBackResultService implements.
 */
package com.heytap.msp.push.callback;

public interface ICallBackResultService {
    void onRegister(int code, String registerId);

    void onUnRegister(int code);

    void onGetPushStatus(int code, int status);

    void onGetNotificationStatus(int code, int status);

    void onSetPushTime(int code, String result);
}
