package com.dalmeria.sdk.task;

import com.dalmeria.sdk.ad.AdSlotListener;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A request of the SDK: start() sends it, and once it has finished each listener added before is
 * told (flush).
 */
public abstract class BaseTask {

    public final Set<AdSlotListener> listeners = new CopyOnWriteArraySet<>();

    public final void addListener(AdSlotListener listener) {
        listeners.add(listener);
    }

    public abstract void sendReport();

    public final void start() {
        sendReport();
    }

    /** Called when the answer to the request at url has been handled. */
    public final void finish(String url) {
        for (AdSlotListener listener : listeners) {
            listener.flush();
        }
    }
}
