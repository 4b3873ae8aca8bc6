/*
 * Runnable that resends one tracker through its sender; TrackCallback posts it with a delay to
 * retry a failed request.
 */
package com.dalmeria.sdk.tracking;

public final class RetryTask implements Runnable {

    public final TrackSender sender;
    public final Tracker track;

    public RetryTask(TrackSender sender, Tracker track) {
        this.sender = sender;
        this.track = track;
    }

    @Override
    public final void run() {
        this.sender.send(this.track);
    }
}
