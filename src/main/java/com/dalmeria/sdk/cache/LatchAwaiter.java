/*
 * Blocks the running thread until the owning LatchTask's latch is counted down. An interrupt ends
 * the wait early and sets the thread's interrupt flag again.
 */
package com.dalmeria.sdk.cache;

public final class LatchAwaiter implements Runnable {

    public final LatchTask task;

    public LatchAwaiter(LatchTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        try {
            task.latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

}
