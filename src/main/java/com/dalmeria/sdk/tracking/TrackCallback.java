/*
 * Response listener for one tracking request, created by TrackSender.send with that attempt's
 * start time. A response reports the elapsed time, drops the tracker from the sender's pending map
 * and calls onTrackSent with its URL. On error, code 900 only drops the tracker; otherwise the
 * cancelled flag, set by a successful status or by a status in the policy's retry codes, decides
 * between reporting without error and dropping, or reporting the error and posting a delayed
 * RetryTask until the retry limit is reached.
 */
package com.dalmeria.sdk.tracking;

import com.dalmeria.sdk.request.HttpRequest2;
import com.dalmeria.sdk.request.HttpRequest3;
import com.dalmeria.sdk.response.HttpResponse;
import com.dalmeria.sdk.thread.MainThreadHolder;
import com.dalmeria.sdk.ad.RetryPolicy;
import com.dalmeria.sdk.transport.NetworkException;
import com.dalmeria.sdk.transport.ResponseListener;

public final class TrackCallback extends ResponseListener {

    public final TrackSender sender;
    public final Tracker track;
    public final long startTime;
    public final RetryPolicy retryPolicy;
    public boolean cancelled;

    public TrackCallback(TrackSender sender, Tracker track, long startTime) {
        this.sender = sender;
        this.track = track;
        this.startTime = startTime;
        this.retryPolicy = track.retryPolicy;
        this.cancelled = false;
    }

    @Override
    public final HttpResponse transformResponse(HttpResponse httpResponse) {
        return httpResponse;
    }

    @Override
    public final void onResponse(HttpRequest3 request, HttpResponse response) {
        this.cancelled = true;
        // Elapsed time for this attempt only, since each send creates a new callback with a fresh
        // start time; the long difference is cast to int.
        int timeCost = (int)(System.currentTimeMillis() - this.startTime);
        this.sender.report(this.track, timeCost, null);
        this.sender.remove(this.track);
        this.sender.onTrackSent(this.track.url);
    }

    @Override
    public final void onProgress(HttpRequest3 request, int statusCode) {
        // The OR latches the flag: once a status from the retry code set is seen, it stays true
        // for this callback.
        this.cancelled |= this.retryPolicy.retryCodes.contains(statusCode);
    }

    @Override
    public final void onError(HttpRequest3 request, NetworkException error) {
        // Code 900 removes the tracker with no report and no retry.
        if (error.code == 900) {
            this.sender.remove(this.track);
            return;
        }
        if (this.cancelled) {
            int timeCost3 = (int)(System.currentTimeMillis() - this.startTime);
            this.sender.report(this.track, timeCost3, null);
            this.sender.remove(this.track);
        } else {
            int timeCost4 = (int)(System.currentTimeMillis() - this.startTime);
            this.sender.report(this.track, timeCost4, error);

            // retryCount counts resends, e.g. with getMaxRetries() returning 2, the first two
            // failures each post a RetryTask after retryPolicy.delay and the third removes the
            // tracker.
            if (this.track.retryCount < this.retryPolicy.getMaxRetries()) {
                this.track.retryCount++;
                RetryTask retryTask = new RetryTask(this.sender, this.track);
                MainThreadHolder.handler.postDelayed(retryTask, this.retryPolicy.delay);
            } else {
                this.sender.remove(this.track);
            }
        }
    }

    @Override
    public final boolean isSuccess(HttpRequest3 request, int statusCode) {
        boolean success = super.isSuccess((HttpRequest2)request, statusCode);
        // Either a successful status or a listed retry code sets the flag, and an earlier true
        // value is kept.
        this.cancelled |= success;
        this.cancelled |= this.retryPolicy.retryCodes.contains(statusCode);
        return success;
    }
}
