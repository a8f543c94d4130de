/*
 * Reports whether the device has a connected active network. It returns false when either the
 * connectivity service or the active network info is absent.
 */
package com.example.hat.bts.Common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkDetector {

    /**
     * True when the active network is connected.
     */
    public static boolean detect(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
