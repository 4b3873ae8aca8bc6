/*
 * Sets up the SDK's loading context for a placement and checks each ad request before it may
 * proceed. The constructor builds the client config, HTTP executor, resource cache, event
 * reporter, request queue and retry scheduler. It registers several of these in process-wide
 * holders, posts AppMetrica setup to the main thread and queues a database open on a fresh worker.
 * load() first restarts the config retry scheduler when the stored result is stale and no attempt
 * is running. It then rejects requests with an empty placement id, a failed config load or an
 * inactive app, reporting each rejection and posting the error to the callback on the main thread.
 * It returns false only when every check passes.
 */
package com.dalmeria.sdk.ad2;

import android.content.Context;
import android.text.TextUtils;

import com.dalmeria.sdk.AdLoadCallback;
import com.dalmeria.sdk.download.ResourceLoader;
import com.dalmeria.sdk.cutout.ClientConfig;
import com.dalmeria.sdk.cutout.CutoutHolderJ;
import com.dalmeria.sdk.cache.DbHolder;
import com.dalmeria.sdk.cache.DbInitTask;
import com.dalmeria.sdk.cache.LatchTask;
import com.dalmeria.sdk.cache.QueuedTask;
import com.dalmeria.sdk.cache.DbTaskQueue;
import com.dalmeria.sdk.cache.ReportEntry;
import com.dalmeria.sdk.cache.LatchAwaiter;
import com.dalmeria.sdk.http.HttpExecutor;
import com.dalmeria.sdk.load.LoadErrorTask;
import com.dalmeria.sdk.load.LoadTracker;
import com.dalmeria.sdk.transport.ExecutorHolder;
import com.dalmeria.sdk.proto.Header;
import com.dalmeria.sdk.proto.LoadStatus;
import com.dalmeria.sdk.proto.EventBatch;
import com.dalmeria.sdk.proto.ResultMessage;
import com.dalmeria.sdk.eventstore.EventColumns;
import com.dalmeria.sdk.eventstore.EventReporter;
import com.dalmeria.sdk.runtime.AdGlobals;
import com.dalmeria.sdk.runtime.GlobalCallbacks;
import com.dalmeria.sdk.thread.MainThreadHolder;
import com.dalmeria.sdk.util.StatusMapper;
import com.dalmeria.sdk.tracking.TrackSender;
import com.dalmeria.sdk.report2.RequestQueue;

public final class AdLoader {

    public final Context context;
    public final long startTime; //开始时间【从外部初始化】
    public final ClientConfig config;
    public final ResourceLoader cache;
    public final EventReporter reporter; //事件管理器
    /**
     * Receives one sendAdRequest outcome per load() call.
     */
    public final RequestQueue resultTracker;
    public final TrackSender dispatcher;
    public final AdRetryScheduler scheduler;

    /**
     * Construction overwrites the process-wide ExecutorHolder.executor, AdGlobals.cutoutHolder,
     * GlobalCallbacks.loaderHolder and DbHolder.queue, so the newest loader wins.
     */
    public AdLoader(Context context, String placementId, long startTime) {
        this.context = context;
        this.config = new ClientConfig(context, placementId);
        this.startTime = startTime;

        ExecutorHolder.executor = new HttpExecutor(context, this.config);
        AdGlobals.cutoutHolder = this.config.globalState;

        this.cache = new ResourceLoader(context, this.config.cacheSettings, this.config.cacheStorage);

        CutoutHolderJ reportConfig = this.config.reportConfig;
        // VideoAdRequest and BannerAdRequest receive this while the constructor is still running,
        // so at that moment fields assigned later, such as dispatcher and scheduler, are still
        // null.
        VideoAdRequest videoRequest = new VideoAdRequest(this, context, this.config, startTime);
        this.reporter = new EventReporter(reportConfig, videoRequest);

        BannerAdRequest bannerRequest = new BannerAdRequest(this, context, this.config, startTime);
        this.resultTracker = new RequestQueue(this.config.requestSettings, this.reporter, bannerRequest);

        this.dispatcher = new TrackSender(context, this.reporter);
        this.dispatcher.send(this.resultTracker);
        this.dispatcher.send(this.reporter);

        GlobalCallbacks.loaderHolder = new LoaderHolder(this);
        // The reporter fills the ReportManager slot, and the varargs listeners are resultTracker
        // and reporter, so the scheduler passes both to every ConfigRequest it starts.
        this.scheduler = new AdRetryScheduler(context, startTime, this.config, this.reporter, this.resultTracker, this.reporter);
        {
            Runnable runnable = new MetricaInitTask(this, context);

            MainThreadHolder.init();
            MainThreadHolder.handler.post(runnable);
        }

        {
            LoaderRefHolder lock = new LoaderRefHolder(this);

            ReportEntry[] entities = new ReportEntry[1];
            entities[0] = new EventColumns();
            DbTaskQueue previousWorker = DbHolder.queue;
            DbTaskQueue worker = new DbTaskQueue();
            DbHolder.queue = worker;
            DbInitTask openRequest = new DbInitTask(context, entities, lock);
            LatchTask task = new LatchTask(openRequest);
            LatchAwaiter token = task.awaiter;
            // The token is listed in worker.tasks under the worker's lock before the QueuedTask is
            // submitted, so the token is already registered by the time the task can run.
            synchronized (worker.lock) {
                worker.tasks.add(token);
            }
            worker.executor.execute(new QueuedTask(worker, task, token));
        }
    }

    /**
     * Returns true when the request was turned down; the error has then been reported and, if a
     * callback exists, posted to it. Returns false with no callback when the app status check
     * passes.
     */
    public final boolean load(LoadTracker tracker, String placementId, AdLoadCallback callback) {
        AdRetryScheduler retry = this.scheduler;

        long lastDelivery;
        long reportDelay;
        {
            ResultMessage message = retry.config.getResult();
            lastDelivery = message.timestamp;
            {
                // Fallback refresh interval of one hour (3,600,000 ms), used when the stored
                // result has no detail or the detail has no metadata.
                long delay = 1 * 3600000L;

                Header header = null;
                EventBatch delivery;
                // A present but null field is replaced by the default instance, so in that case
                // the delay takes the default instance's refreshInterval instead of the one-hour
                // fallback.
                if(message.hasDetail()) {
                    delivery = message.detail;
                    if(delivery == null) {
                        delivery = EventBatch.DEFAULT_INSTANCE;
                    }
                } else {
                    delivery = null;
                }
                if(delivery != null && delivery.hasMetadata()) {
                    header = delivery.metadata;
                    if(header == null) {
                        header = Header.DEFAULT_INSTANCE;
                    }
                }

                if(header != null) {
                    delay = header.refreshInterval;
                }

                reportDelay = delay;
            }
        }

        long now = System.currentTimeMillis();
        // Math.abs makes a stored timestamp in the future count as stale too; e.g. with a
        // 3,600,000 ms interval, a result stored 4,000,000 ms ago triggers a restart. The
        // startTime check skips the restart while an attempt is in flight, because run() sets
        // startTime and every outcome clears it to 0.
        if(((Math.abs(now - lastDelivery) > reportDelay))) {
            if((retry.startTime <= 0)) {
                {

                    // Counters are reset so the restarted cycle gets its full retry allowance
                    // again.
                    retry.failureCount = 0;
                    retry.attemptCount = 0;

                    MainThreadHolder.init();
                    // Any pending delayed retry is removed first, so the scheduler is not queued
                    // twice.
                    MainThreadHolder.handler.removeCallbacks(retry);
                    MainThreadHolder.init();
                    MainThreadHolder.handler.post(retry);
                }
            }
        }

        // Retries AppMetrica setup on each load; it returns at once once activation has succeeded.
        AppMetricaInitializer.initAppMetrica(this.context, this.config);

        if (TextUtils.isEmpty(placementId)) {

            // sendAdRequest gets false with 2 here, false with the mapped status code for a failed
            // config load, false with 1 for an inactive app, and true with 0 when the request
            // passes.
            this.resultTracker.sendAdRequest(tracker, false, 2);

            AdErrorInfo error = AdErrorInfo.INVALID_PLACEMENT_ID;
            this.reporter.reportAdRequest(tracker, error);

            if (callback != null) {

                LoadErrorTask task = new LoadErrorTask(callback, error);
                // The error callback runs later on the main thread, after load() has already
                // returned true.
                MainThreadHolder.handler.post(task);
            }

            return true;
        }

        // Any load status other than SUCCESS is mapped to an error code, and the stored result's
        // message becomes the error text.
        if(this.config.getLoadStatus() != LoadStatus.SUCCESS) {
            int code = StatusMapper.toErrorCode(this.config.getLoadStatus());

            this.resultTracker.sendAdRequest(tracker, false, code);

            AdErrorInfo error = new AdErrorInfo(code, this.config.getResult().getMessage());
            this.reporter.reportAdRequest(tracker, error);

            if (callback != null) {

                LoadErrorTask task = new LoadErrorTask(callback, error);
                MainThreadHolder.handler.post(task);
            }

            return true;
        }
        // The app's status is the stored config's field 3.
        int status = this.config.getConfig().sequence;

        // Only status 1 lets the request through; every other value, including 0, ends in
        // APP_INACTIVE.
        if (status == 1) {

            this.resultTracker.sendAdRequest(tracker, true, 0);

            return false;
        }

        this.resultTracker.sendAdRequest(tracker, false, 1);

        AdErrorInfo error = AdErrorInfo.APP_INACTIVE;
        this.reporter.reportAdRequest(tracker, error);

        if (callback != null) {

            LoadErrorTask task = new LoadErrorTask(callback, error);
            MainThreadHolder.handler.post(task);
        }

        return true;
    }
}
