/*
 * Posted by the CutoutAvoider constructor to run scheduleLayout later on the main thread.
 */
package com.dalmeria.sdk.ad;

public final class LayoutRunnable implements Runnable {
    public final CutoutAvoider owner;

    public LayoutRunnable(CutoutAvoider owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.scheduleLayout();
    }
}
