/*
 * Broadcast receiver bound to one NetworkMonitor. Any broadcast it receives makes it call
 * NetworkMonitor.stopMonitoring on that monitor, without reading the context or intent.
 */
package tech.jalvalor.core_sdk.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class NetworkChangeReceiver extends BroadcastReceiver {
    public final NetworkMonitor manager;

    public NetworkChangeReceiver(NetworkMonitor manager) {
        this.manager = manager;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {

        NetworkMonitor.stopMonitoring(manager);
    }
}
