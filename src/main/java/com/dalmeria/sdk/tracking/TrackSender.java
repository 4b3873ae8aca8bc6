/*
 * Sends tracking URLs over HTTP and reports their outcomes to an EventReporter. enqueue records a
 * tracker in the pending map keyed by URL and sends it only when that URL is not already pending;
 * TrackCallback removes the entry once the request succeeds or is given up, so the URL can be
 * queued again afterwards. send first reports a start status for exposure and bid trackers, then
 * runs the request on a lazily created shared thread pool. report maps each tracker subtype to
 * either a callback event or an auction report.
 */
package com.dalmeria.sdk.tracking;

import android.content.Context;

import com.dalmeria.sdk.request.HttpRequest2;
import com.dalmeria.sdk.runtime.AdGlobals;
import com.dalmeria.sdk.core.TrackThreadPool;
import com.dalmeria.sdk.ad.AdHost;
import com.dalmeria.sdk.ad.BaseAd;
import com.dalmeria.sdk.ad.BaseSender;
import com.dalmeria.sdk.ad2.AdErrorInfo;
import com.dalmeria.sdk.cutout.CutoutHolderK;
import com.dalmeria.sdk.eventstore.EventReporter;
import com.dalmeria.sdk.http.ExecutorRequestTask;
import com.dalmeria.sdk.http.HttpExecutor;
import com.dalmeria.sdk.proto.Config;
import com.dalmeria.sdk.proto.EventBatch;
import com.dalmeria.sdk.proto.EventType;
import com.dalmeria.sdk.proto.ListMessage;
import com.dalmeria.sdk.transport.ExecutorHolder;
import com.dalmeria.sdk.transport.NetworkException;

import java.util.HashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TrackSender extends BaseSender {

    public final Context context;


    /**
     * Maps tracker URL to tracker; every access synchronizes on the map itself.
     */
    public final HashMap pendingTracks = new HashMap();

    public final EventReporter eventStore;

    public TrackSender(Context context, EventReporter reporter) {
        super();
        this.context = context;
        this.eventStore = reporter;
    }

    /**
     * Reports an auction event with kind 1, using the list message's weight or the default
     * instance's weight when none is set; send passes status 1, report passes 2 without an error
     * and 3 with one.
     */
    public final void reportBid(BidTrack bidTrack, int status, int errorCode, String errorMessage) {
        EventReporter eventStore = this.eventStore;
        AdHost sender = bidTrack.sender;
        double dealPrice = bidTrack.price;
        String curr = bidTrack.currency;
        // The host must be a BaseAd, or this cast throws ClassCastException.
        ListMessage listMessage = ((BaseAd) sender).adData.listMessage;
        eventStore.reportAuction(sender, 1, dealPrice, curr, "Acme", (listMessage == null ? ListMessage.DEFAULT_INSTANCE : listMessage).weight, bidTrack.adPos, bidTrack.dealType, status, errorCode, errorMessage);
    }

    /**
     * Same as reportBid but with kind 2 and ad position 0.
     */
    public final void reportExposure(ExposureTrack track, int status, int errorCode, String errorMessage) {
        EventReporter eventStore = this.eventStore;
        AdHost sender = track.sender;
        ListMessage listMessage = ((BaseAd) sender).adData.listMessage;
        eventStore.reportAuction(sender, 2, track.price, track.currency, "Acme", (listMessage == null ? ListMessage.DEFAULT_INSTANCE : listMessage).weight, 0, track.dealType, status, errorCode, errorMessage);
    }

    public final void send(Tracker track) {
        if (track instanceof ExposureTrack) {
            reportExposure((ExposureTrack)track, 1, 0, "");
        } else {
            if (track instanceof BidTrack) {
                reportBid((BidTrack)track, 1, 0, "");
            }
        }
        long startTime = System.currentTimeMillis();
        HttpRequest2 request = new HttpRequest2(this.context, track.url);
        // The pool is built once and stored globally, so the first send fixes its size for all
        // later sends.
        if (AdGlobals.trackExecutor == null) {
            // pool size comes from the session config, falling back to 20
            int threadCount = 20;
            if (AdGlobals.cutoutHolder != null) {
                CutoutHolderK holder = AdGlobals.cutoutHolder;
                EventBatch batch = holder.host.getConfig();
                Config config;
                // Without a session config the default 20 stays; a missing session object falls
                // back to the default instance's left value.
                if (batch.hasSession()) {
                    config = batch.session;
                    if (config == null) {
                        config = Config.DEFAULT_INSTANCE;
                    }
                } else {
                    config = null;
                }

                if (config != null) {
                    threadCount = config.left;
                }
                // A non-positive left value, e.g. 0, falls back to 20.
                if (threadCount <= 0) {
                    threadCount = 20;
                }
            }
            AdGlobals.trackExecutor = new TrackThreadPool(0, threadCount, 10L, TimeUnit.SECONDS, "ev_trk");
        }
        ThreadPoolExecutor executor = AdGlobals.trackExecutor;
        TrackCallback callback = new TrackCallback(this, track, startTime);
        HttpExecutor httpExecutor = ExecutorHolder.executor;

        // The callback passed here drives reporting, pending-map removal and retries once the
        // request finishes.
        ExecutorRequestTask task = new ExecutorRequestTask(httpExecutor, executor, request, callback);

        try {
            executor.execute(task);
        } catch (Throwable error) {
        }
    }

    /**
     * A null exception means success. Imp and click trackers go to reportCallback with their event
     * type; video trackers are typed by tag prefix, and a video tag matching neither prefix pair
     * is not reported.
     */
    public final void report(Tracker track, int time, NetworkException exception) {
        AdErrorInfo errorInfo = null;
        if (exception != null) {
            errorInfo = new AdErrorInfo(exception.code, exception.getMessage());
        }

        if (track instanceof ImpTrack) {
            this.eventStore.reportCallback(track.sender, track.tag, track.url, track.retryCount, time, errorInfo, EventType.IMP_TRACK);
        } else if (track instanceof ClickTrack) {
            this.eventStore.reportCallback(track.sender, track.tag, track.url, track.retryCount, time, errorInfo, EventType.CLICK_TRACK);
        } else {
            if (track instanceof VideoTrack) {
                // String.valueOf turns a null tag into "null", so the prefix checks never throw.
                String tag = String.valueOf(track.tag);
                if (!tag.startsWith("va_show") && !tag.startsWith("va_cpn_imp")) {
                    if (tag.startsWith("va_cli") || tag.startsWith("va_cpn_cli")) {
                        this.eventStore.reportCallback(track.sender, track.tag, track.url, track.retryCount, time, errorInfo, EventType.CLICK_TRACK);
                    }
                } else {
                    this.eventStore.reportCallback(track.sender, track.tag, track.url, track.retryCount, time, errorInfo, EventType.IMP_TRACK);
                }
            } else {
                // Exposure outcomes become auction reports: status 2 with code 0 and an empty
                // message on success, otherwise 3 with the error's code and message.
                if (track instanceof ExposureTrack) {
                    int status = 2;
                    if (errorInfo != null) {
                        status = 3;
                    }
                    int errorCode = 0;
                    if (errorInfo != null) {
                        errorCode = errorInfo.code;
                    }
                    String errorMessage = "";
                    if (errorInfo != null) {
                        errorMessage = errorInfo.message;
                    }
                    this.reportExposure((ExposureTrack)track, status, errorCode, errorMessage);
                } else {
                    // Same status, code and message mapping as for exposures, reported through
                    // reportBid.
                    if (track instanceof BidTrack) {
                        int status = 2;
                        if (errorInfo != null) {
                            status = 3;
                        }

                        int errorCode = 0;
                        if (errorInfo != null) {
                            errorCode = errorInfo.code;
                        }

                        String errorMessage = "";
                        if (errorInfo != null) {
                            errorMessage = errorInfo.message;
                        }

                        this.reportBid((BidTrack)track, status, errorCode, errorMessage);
                    } else {
                        String tag = track.tag;
                    }
                }
            }
        }
    }

    /**
     * Called by TrackCallback when a request ends or is abandoned, freeing the URL for a later
     * enqueue.
     */
    public final void remove(Tracker track) {
        if (track != null) {
            synchronized (this.pendingTracks) {
                this.pendingTracks.remove(track.url);
            }
        }
    }

    public final void enqueue(Tracker track) {
        if (track != null) {
            synchronized (this.pendingTracks) {
                // A URL already pending is ignored, so duplicates never send twice at once; send
                // is called while the lock is still held.
                if (!this.pendingTracks.containsKey(track.url)) {
                    this.pendingTracks.put(track.url, track);
                    this.send(track);
                }
            }
        }
    }


}
