/*
 * Fetches the remote client config and retries failed fetches on the main thread. Each run()
 * stamps startTime, increments attemptCount and starts a ConfigRequest carrying the registered
 * listeners, with itself as upload listener. On success a copy of the response becomes the session
 * result; its timestamp is set to now when it is zero or negative. A CONFIG report records the
 * outcome and the counters reset. On failure, code 800 restamps the stored result and resets as on
 * success, while code 900 only clears startTime. Other codes increment failureCount and repost
 * run() after the configured retryDelay, or one minute by default, while failures stay within
 * maxRetries, which is at least 1. A startTime of 0 means no request is in flight, which
 * AdLoader.load checks before posting a new run.
 */
package com.dalmeria.sdk.ad2;

import android.content.Context;

import com.dalmeria.sdk.cutout.ClientConfig;
import com.dalmeria.sdk.ad.AdSlotListener;
import com.dalmeria.sdk.proto2.BaseResponse;
import com.dalmeria.sdk.proto2.GeneratedBuilder;
import com.dalmeria.sdk.transport.NetworkException;
import com.dalmeria.sdk.proto.EventType;
import com.dalmeria.sdk.proto.Header;
import com.dalmeria.sdk.proto.Record;
import com.dalmeria.sdk.proto.ReportBuilder;
import com.dalmeria.sdk.proto.EventBatch;
import com.dalmeria.sdk.proto.UsageBuilder;
import com.dalmeria.sdk.proto.ResultMessage;
import com.dalmeria.sdk.eventstore.EventReporter;
import com.dalmeria.sdk.eventstore.ReportManager;
import com.dalmeria.sdk.report.BaseRequest;
import com.dalmeria.sdk.report.ConfigRequest;
import com.dalmeria.sdk.report.UploadListener;
import com.dalmeria.sdk.thread.MainThreadHolder;
import com.dalmeria.sdk.session.SessionState;
import com.dalmeria.sdk.status.SdkStatus;

import java.util.WeakHashMap;

/**
 * 该类负责的接口请求失败的错误回传以及接口请求的失败重试机制的实现
 */
public final class AdRetryScheduler implements Runnable, UploadListener {

    /**
     * Listeners are held weakly, so one no longer referenced elsewhere drops out; the value is
     * only a placeholder, and a listener passed twice is stored once.
     */
    public final WeakHashMap<AdSlotListener, Object> listeners = new WeakHashMap<>();

    public final Context context;
    public final long loadStartTime;
    public final ClientConfig config;
    public final ReportManager reporter;

    /**
     * 0 when idle; run() sets it to the current time and each outcome handler resets it.
     */
    public long startTime;

    public int attemptCount;
    public int failureCount;
    /**
     * Starts as the session's availability, becomes true after a success or a code-800 failure,
     * and sendReport reports timedOut as 1 while it is false.
     */
    public boolean reachable;

    /**
     * If the session is unavailable, the first config request runs on the main thread after 5000
     * ms. Otherwise it starts only when AdLoader.load posts it. Null callbacks are skipped.
     */
    public AdRetryScheduler(Context context, long loadStartTime, ClientConfig config, ReportManager reporter, AdSlotListener... callbacks) {
        this.context = context;
        this.loadStartTime = loadStartTime;
        this.config = config;
        this.reporter = reporter;

        this.attemptCount = 0;
        this.failureCount = 0;

        if(!(this.reachable = this.config.getSession().isAvailable())) {
            MainThreadHolder.init();
            MainThreadHolder.handler.postDelayed(this, 5000L);
        }

        for(AdSlotListener l : callbacks) {
            if(l != null) {
                this.listeners.put(l, this);
            }
        }
    }

    /**
     * Elapsed time is now minus startTime, e.g. a request started 1,200 ms ago reports 1200.
     * Callers must report before clearing startTime, as the handlers do, or the value would be the
     * whole epoch time. added becomes the success field, 1 or 0.
     */
    public final void sendReport(int code, String msg, boolean added) {
        int elapseTime = (int) (System.currentTimeMillis() - this.startTime);
        boolean timedout = !this.reachable;
        ReportManager reporter = this.reporter;
        int attempts = this.attemptCount;
        int failures = this.failureCount;

        ReportBuilder builder = Record.DEFAULT_INSTANCE.toBuilder();
        builder.elapsedTime = elapseTime;
        builder.markDirty();
        builder.attemptCount = attempts;
        builder.markDirty();
        builder.timedOut = timedout ? 1 : 0;
        builder.markDirty();
        builder.failureCount = failures;
        builder.markDirty();
        int sdkFlag = SdkStatus.flag;
        builder.message = msg == null ? "" : msg;
        builder.markDirty();
        builder.code = code;
        builder.markDirty();
        builder.success = added ? 1 : 0;
        builder.markDirty();

        EventType type = EventType.CONFIG;
        Record record = builder.buildPartial();
        // Building fails with an exception if the record lacks required fields, so no incomplete
        // record reaches the reporter.
        if(!record.isInitialized()) {
            throw GeneratedBuilder.uninitializedError(record);
        }
        reporter.submitReport(null, type, record);
    }

    @Override
    public final void run() {
        this.startTime = System.currentTimeMillis();
        // attemptCount counts every run, including retries, and is reset only by AdLoader.load.
        this.attemptCount++;


        ConfigRequest request = new ConfigRequest(this.context, this.config, this.loadStartTime, this);
        for(AdSlotListener callback : this.listeners.keySet()) {
            if(callback == null)
                continue;

            request.addListener(callback);
        }
        request.start();
    }

    @Override
    public final void onSuccess(long requestId, BaseRequest base, BaseResponse resp) {
        ConfigRequest request = (ConfigRequest) base;
        ResultMessage content = (ResultMessage) resp;

        {

            ClientConfig config = this.config;

            SessionState holder = config.getSession().toBuilder();
            UsageBuilder builder = content.f();
            // Filling a missing timestamp with now lets load()'s staleness check measure from
            // receipt; e.g. a response timestamp of 0 becomes the current time.
            if(content.timestamp <= 0L) {
                builder.timestamp = System.currentTimeMillis();
                builder.o();
            }
            ResultMessage result = builder.j();
            if(!result.isInitialized()) {
                throw GeneratedBuilder.uninitializedError(result);
            }
            holder.result = result;
            holder.markDirty();

            // The session is rebuilt from a builder and set back, replacing only its stored
            // result.
            config.setSession(holder.build());
        }

        {
            int code = content.code;
            String message = content.getMessage();

            // Reports the server's own code and message with success 1, while startTime still
            // holds the attempt start.
            this.sendReport(code, message, true);
        }

        {

            // Counters are cleared only after the report has read them.
            this.startTime = 0;
            this.failureCount = 0;
            this.reachable = true;
        }
    }

    @Override
    public final void onFailure(long requestId, NetworkException e) {
        switch (e.code) {
            case 800: {
                ResultMessage message;
                {
                    ClientConfig config = this.config;

                    long now = System.currentTimeMillis();
                    // Restamping the previous result with now restarts the refresh interval, so
                    // load() will not treat the config as stale right away. The next block then
                    // sees a positive timestamp and keeps it.
                    UsageBuilder builder = config.getResult().f();
                    builder.timestamp = now;
                    builder.o();
                    message = builder.j();
                    if(!message.isInitialized()) {
                        throw GeneratedBuilder.uninitializedError(message);
                    }
                }

                {
                    ClientConfig config = this.config;

                    SessionState holder = config.getSession().toBuilder();
                    UsageBuilder builder = message.f();
                    if(message.timestamp <= 0L) {
                        builder.timestamp = System.currentTimeMillis();
                        builder.o();
                    }
                    ResultMessage result = builder.j();
                    if(!result.isInitialized()) {
                        throw GeneratedBuilder.uninitializedError(result);
                    }
                    holder.result = result;
                    holder.markDirty();

                    config.setSession(holder.build());
                }

                {
                    int code = e.code;
                    String msg = e.getMessage();

                    this.sendReport(code, msg, false);
                }

                {

                    this.startTime = 0;
                    this.failureCount = 0;
                    this.reachable = true;
                }

                return;
            }

            // Code 900 returns without reporting and without touching the counters. Clearing
            // startTime lets load() start a new attempt.
            case 900: {
                this.startTime = 0;
                return;
            }

            default:
                break;
        }

        {
            // The report is sent before startTime is cleared, so its elapsed time covers the
            // failed attempt.
            int code = e.code;
            String msg = e.getMessage();

            this.sendReport(code, msg, false);
        }

        int failures;
        {

            // Pre-increment makes the first failure count 1.
            failures = ++this.failureCount;
            this.startTime = 0;

        }

        {

            ClientConfig config = this.config;

            int maxAttempt = 0;
            EventBatch delivery = config.getConfig();
            Header metadata;
            if(delivery.hasMetadata()) {
                metadata = delivery.metadata;
                if(metadata == null) {
                    metadata = Header.DEFAULT_INSTANCE;
                }
            } else {
                metadata = null;
            }
            if(metadata != null) {
                maxAttempt = metadata.maxRetries;
            }
            // A missing or non-positive maxRetries allows one retry. With maxRetries 3, failures 1
            // to 3 repost run() and the fourth stops the cycle until load() restarts it.
            if(maxAttempt <= 0) {
                maxAttempt = 1;
            }

            if(failures <= maxAttempt) {

                int interval = 0;
                EventBatch delivery2 = config.getConfig();
                Header metadata2 = null;
                if(delivery2.hasMetadata()) {
                    metadata2 = delivery2.metadata;
                    if(metadata2 == null) {
                        metadata2 = Header.DEFAULT_INSTANCE;
                    }
                }
                if(metadata2 != null) {
                    interval = metadata2.retryDelay;
                }

                // A missing or non-positive retryDelay gives 60,000 ms.
                long delay = interval <= 0 ? (int) (1 * 60000L) : interval;

                MainThreadHolder.init();
                MainThreadHolder.handler.postDelayed(this, delay);
            }
        }

    }

    /**
     * Nothing needs doing when the request starts; startTime is already set by run().
     */
    @Override
    public final void onStart(BaseRequest request) {

    }

}
