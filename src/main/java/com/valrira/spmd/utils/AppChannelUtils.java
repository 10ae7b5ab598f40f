/*
 * Queries ConnectivityManager for the active network.
 */
package com.valrira.spmd.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AppChannelUtils {

    /**
     * 当前网络类型，没有可用网络时返回 -1
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return -1;
        }
        // Returns a ConnectivityManager type constant such as TYPE_WIFI or TYPE_MOBILE, so callers
        // can test for -1 alone to detect no network.
        return info.getType();
    }
}
