/*
 * Classifies the active network. No active network, or one that is not connected, gives NONE.
 * Wi-Fi and mobile map to their own values, and every other type maps to OTHER.
 */
package com.xiaomi.ad.internal.common.b;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network helper.
 */
public class i {

    /**
     * The kinds of network that s gives.
     */
    public enum a {
        NONE, WIFI, MOBILE, OTHER
    }

    /**
     * The kind of the active network, NONE when none is connected.
     */
    public static a s(Context context) {
        // getActiveNetworkInfo requires the app to hold the network-state permission.
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return a.NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return a.WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return a.MOBILE;
            default:
                return a.OTHER;
        }
    }
}
