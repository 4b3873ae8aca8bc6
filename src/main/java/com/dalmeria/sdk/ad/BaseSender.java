package com.dalmeria.sdk.ad;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A sender of the SDK's HTTP hits. The listeners handed to send(listener) are told (flush) each
 * time a hit has gone out, so the work they held back (pending reports, queued requests) follows
 * it while the network is up.
 */
public abstract class BaseSender {

    public final Set<AdSlotListener> listeners = new CopyOnWriteArraySet<>();

    public final void send(AdSlotListener listener) {
        listeners.add(listener);
    }

    public final void onTrackSent(String url) {
        for (AdSlotListener listener : listeners) {
            listener.flush();
        }
    }
}
