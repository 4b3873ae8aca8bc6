package com.dalmeria.sdk.core;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A pool of named worker threads for the SDK's network and report work; idle threads end after
 * the keep-alive time. {@link #cpuCount} is the machine's processor count.
 */
public final class TrackThreadPool extends ThreadPoolExecutor {

    public static final int cpuCount = Runtime.getRuntime().availableProcessors();

    public TrackThreadPool(int coreSize, int maxSize, long keepAlive, TimeUnit unit, String name) {
        super(coreSize, Math.max(1, maxSize), keepAlive, unit, new LinkedBlockingQueue<Runnable>(), new TraceThreadFactory(name));
    }

}
