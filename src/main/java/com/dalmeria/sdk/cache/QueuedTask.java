/*
 * Runs the latch task and then the given awaiter on the same thread. It then removes that awaiter
 * from the queue's task list while holding the queue lock.
 */
package com.dalmeria.sdk.cache;

public final class QueuedTask implements Runnable {

    public final DbTaskQueue queue;
    public final LatchTask task;
    public final LatchAwaiter awaiter;

    public QueuedTask(DbTaskQueue queue, LatchTask task, LatchAwaiter awaiter) {
        this.queue = queue;
        this.task = task;
        this.awaiter = awaiter;
    }

    @Override
    public final void run() {
        task.run();
        awaiter.run();
        synchronized (queue.lock) {
            queue.tasks.remove(awaiter);
        }
    }
}
