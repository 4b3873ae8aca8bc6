/*
 * Runs a DbInitTask and then counts down a one-shot latch. The LatchAwaiter made here therefore
 * returns only after database setup has returned.
 */
package com.dalmeria.sdk.cache;

import java.util.concurrent.CountDownLatch;

public final class LatchTask implements Runnable {

    public final CountDownLatch latch;
    public final LatchAwaiter awaiter;
    public final DbInitTask task;

    public LatchTask(DbInitTask task) {
        this.latch = new CountDownLatch(1);
        this.awaiter = new LatchAwaiter(this);
        this.task = task;
    }

    @Override
    public final void run() {
        task.run();
        latch.countDown();
    }

}
