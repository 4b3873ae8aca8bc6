/*
 * Bundles the pending task list, the lock that drainQueue and QueuedTask hold while touching that
 * list, and a single-thread executor whose thread comes from a TraceThreadFactory tagged "db".
 */
package com.dalmeria.sdk.cache;

import com.dalmeria.sdk.core.TraceThreadFactory;
import com.dalmeria.sdk.core.TrackThreadPool;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DbTaskQueue {

    public final LinkedList<Runnable> tasks = new LinkedList<>();
    public final Object lock = new Object();
    public final ExecutorService executor;

    public DbTaskQueue() {
        int cpuCount = TrackThreadPool.cpuCount;
        executor = Executors.newSingleThreadExecutor(new TraceThreadFactory("db"));
    }

}
