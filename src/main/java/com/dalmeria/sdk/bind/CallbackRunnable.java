package com.dalmeria.sdk.bind;

/** Runs a task posted to the main thread (MediaTakeover's icon load). */
public final class CallbackRunnable implements Runnable {

    public final Runnable task;

    public CallbackRunnable(Runnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.run();
    }
}
