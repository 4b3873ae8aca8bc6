package com.dalmeria.sdk.receiver;

/** Holds the process's one ConnectionReceiver. */
public final class ConnectionReceiverHolder {

    public static final ConnectionReceiver INSTANCE = new ConnectionReceiver();

    private ConnectionReceiverHolder() {
    }

}
