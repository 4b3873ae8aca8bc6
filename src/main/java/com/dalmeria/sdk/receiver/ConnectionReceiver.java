package com.dalmeria.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The one receiver that DalmeriaSDK.init registers for connectivity, power, screen and
 * configuration changes; it keeps the current network type in {@link #state}.
 */
public final class ConnectionReceiver extends BroadcastReceiver {

    /** The active network's type (ConnectivityManager.TYPE_*), -1 when there is none. */
    public static volatile int state = -1;

    public volatile boolean registered;

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
            state = network != null && network.isConnected() ? network.getType() : -1;
        }
    }

}
