/*
 * Reports whether the active network is connected. A missing ConnectivityManager, or no active
 * network, counts as offline.
 */
package com.allanix.jtwx.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络检查
 */
public class CheckNetwork {
    // 是否有可用的网络连接
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
