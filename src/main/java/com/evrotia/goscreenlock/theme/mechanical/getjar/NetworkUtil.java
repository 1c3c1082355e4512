/*
 * Thin helpers over ConnectivityManager and the system proxy settings; each call queries the
 * active network afresh, and nothing is cached between calls.
 */
package com.evrotia.goscreenlock.theme.mechanical.getjar;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtil {
    public static final int TYPE_WIFI = ConnectivityManager.TYPE_WIFI;

    private static NetworkInfo getActiveNetwork(Context context) {
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // A null info means there is no active network; a network that is present but not
        // connected also counts as unavailable.
        return info != null && info.isConnected();
    }

    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // Returns -1 when no network is active, otherwise the network's type, which callers can
        // compare with TYPE_WIFI.
        return info == null ? -1 : info.getType();
    }

    public static String getProxyHost(Context context) {
        return android.net.Proxy.getDefaultHost();
    }

    public static int getProxyPort(Context context) {
        return android.net.Proxy.getDefaultPort();
    }
}
