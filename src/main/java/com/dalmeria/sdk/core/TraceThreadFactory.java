package com.dalmeria.sdk.core;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Makes the SDK's worker threads, named after their pool: "db-1", "ev_trk-2" and so on. */
public final class TraceThreadFactory implements ThreadFactory {

    public final String name;

    public final AtomicInteger count = new AtomicInteger();

    public TraceThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }

}
