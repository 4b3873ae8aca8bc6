/*
 * Sends report events and retries failed ones. enqueueEvent and sendAdRequest build an
 * EventRecord, wrap it in a PendingRequest and pass it straight to sender.load with this queue as
 * callback. onLoaded and onFailed report each outcome to the EventReporter. A success triggers
 * drainQueue, while a failure goes to enqueueForRetry, which may add the entry to waitingQueue.
 * drainQueue resends at most three entries at a time, and only when nothing is in flight. In this
 * class both lists are read and changed only while holding lock.
 */
package com.dalmeria.sdk.report2;

import com.dalmeria.sdk.ad.AdHost;
import com.dalmeria.sdk.ad.AdRenderCallback;
import com.dalmeria.sdk.ad.AdSlotListener;
import com.dalmeria.sdk.ad.BaseAd;
import com.dalmeria.sdk.ad2.BannerAdRequest;
import com.dalmeria.sdk.cutout.CutoutHolderI;
import com.dalmeria.sdk.eventstore.EventReporter;
import com.dalmeria.sdk.load.LoadTracker;
import com.dalmeria.sdk.proto.Entry;
import com.dalmeria.sdk.proto.EventAction;
import com.dalmeria.sdk.proto.EventRecord;
import com.dalmeria.sdk.proto.EventRecordBuilder;
import com.dalmeria.sdk.proto.ReportResponseCode;
import com.dalmeria.sdk.proto.Payload;
import com.dalmeria.sdk.proto.PayloadBuilder;
import com.dalmeria.sdk.proto.EventBatch;
import com.dalmeria.sdk.proto.PackedIntMessage;
import com.dalmeria.sdk.proto2.BaseResponse;
import com.dalmeria.sdk.proto2.GeneratedBuilder;
import com.dalmeria.sdk.proto2.ReportBase;
import com.dalmeria.sdk.transport.NetworkException;
import com.dalmeria.sdk.util.ListUtils;

import java.util.ArrayList;

/**
 * 事件上报队列：只有在没有发送中的请求时才出队，最多 3 个并发、FIFO 出队。
 * 失败后按配置的最大重试次数和有效期（毫秒）决定是否重新入队。
 */
public final class RequestQueue implements AdSlotListener, AdRenderCallback {

    /**
     * Holds PendingRequest entries, appended at the end and taken from index 0, so retries go out
     * in the order they failed.
     */
    public final ArrayList waitingQueue = new ArrayList();
    /**
     * Holds only entries resent by drainQueue; first sends never enter it, so removing them in the
     * callbacks changes nothing.
     */
    public final ArrayList inFlight = new ArrayList();
    public final byte[] lock = new byte[0];
    public final CutoutHolderI configProvider;
    public final EventReporter reporter;
    public final BannerAdRequest sender;

    public RequestQueue(CutoutHolderI config, EventReporter reporter, BannerAdRequest sender) {
        this.configProvider = config;
        this.reporter = reporter;
        this.sender = sender;
    }

    // ==================== Public Enqueue ====================

    @Override
    public void flush() {
        // A failed send only queues its entry, so flush and a later successful ack are what resend
        // queued retries.
        drainQueue();
    }

    /**
     * 生命周期事件复用同一调度链路，避免再造一套队列执行器。
     */
    public void enqueueEvent(AdHost host, EventAction event, long timeNanos) {
        // The host's requestId becomes placementId, and drainQueue drops a queued entry whose
        // placementId is null.
        LoadTracker loadInfo = ((BaseAd) host).config;
        Payload request = AdRequestBuilder.buildRequestFromView(host).build();

        EventRecordBuilder recordBuilder = EventRecord.DEFAULT_INSTANCE.toBuilder();
        recordBuilder.action = event.getNumber();
        recordBuilder.onChanged();
        // The record's timestamp field holds the built Payload, while timeNanos holds the caller's
        // time value.
        recordBuilder.timestamp = request;
        recordBuilder.onChanged();
        recordBuilder.timeNanos = timeNanos;
        recordBuilder.onChanged();
        EventRecord eventRecord = new EventRecord(recordBuilder);
        // The builder's fields are assigned to the record before onBuilt, and an uninitialized
        // record throws instead of being sent.
        eventRecord.action = recordBuilder.action;
        eventRecord.timestamp = recordBuilder.timestamp;
        eventRecord.timeNanos = recordBuilder.timeNanos;
        recordBuilder.onBuilt();
        if (!eventRecord.isInitialized()) {
            throw GeneratedBuilder.newUninitializedException(eventRecord);
        }
        event.toString();
        PendingRequest req = new PendingRequest(loadInfo.requestId, eventRecord, System.currentTimeMillis());
        // The first send bypasses waitingQueue and inFlight, so retryCount is still 0 when its
        // result arrives.
        sender.load(eventRecord, req, this);
    }

    /**
     * 检查 retry 和 max-age 约束。超限时静默丢弃。
     */
    public void enqueueForRetry(PendingRequest pending) {
        // Having event config with a null field means PackedIntMessage.DEFAULT_INSTANCE is used. Having
        // no event config at all means the fallbacks below apply.
        EventBatch config = configProvider.host.getConfig();
        PackedIntMessage eventConfig;
        if (config.hasDevice()) {
            eventConfig = config.device;
            if (eventConfig == null) {
                eventConfig = PackedIntMessage.DEFAULT_INSTANCE;
            }
        } else {
            eventConfig = null;
        }
        // With no event config, one retry is allowed. For example, a total of 3 allows three
        // resends, and the entry is dropped once retryCount reaches 3.
        int maxRetries = eventConfig != null ? Math.max(0, eventConfig.total) : 1;
        // With no device config and a failed first send, retryCount 0 is below 1, so the entry is
        // queued. drainQueue raises the count to 1 when it resends, and a second failure then
        // drops the entry.
        if (pending.retryCount >= maxRetries) {
            return;
        }

        long age = Math.abs(System.currentTimeMillis() - pending.createdAt);
        EventBatch ageConfig = configProvider.host.getConfig();
        PackedIntMessage ageEventConfig = null;
        if (ageConfig.hasDevice()) {
            ageEventConfig = ageConfig.device;
            if (ageEventConfig == null) {
                ageEventConfig = PackedIntMessage.DEFAULT_INSTANCE;
            }
        }
        // A code of 0 or less uses the one-hour default: an entry 30 minutes old is queued, while
        // one 61 minutes old is dropped.
        int maxAge = ageEventConfig != null ? ageEventConfig.code : 0;
        // 未配置有效期时默认 1 小时
        if (age > (maxAge <= 0 ? 3600000 : maxAge)) {
            return;
        }
        synchronized (lock) {
            // Queuing does not send anything; the entry waits for the next drainQueue call.
            waitingQueue.add(pending);
        }
    }

    /**
     * 初始广告请求入队，走主请求流程。
     */
    public void sendAdRequest(LoadTracker loadInfo, boolean isPreload, int attempt) {
        PayloadBuilder requestBuilder = AdRequestBuilder.buildBaseRequest(loadInfo);
        // requestType 1 marks a preload and 2 a normal load; attempt is passed through unchanged.
        requestBuilder.requestType = isPreload ? 1 : 2;
        requestBuilder.onChanged();
        requestBuilder.attempt = attempt;
        requestBuilder.onChanged();
        Payload payloads = requestBuilder.build();

        EventRecordBuilder recordBuilder = EventRecord.DEFAULT_INSTANCE.toBuilder();
        EventAction action = EventAction.AD_REQUEST;
        recordBuilder.action = action.getNumber();
        recordBuilder.onChanged();
        recordBuilder.timestamp = payloads;
        recordBuilder.onChanged();
        recordBuilder.timeNanos = loadInfo.getStepTime("start");
        recordBuilder.onChanged();
        EventRecord eventRecord = new EventRecord(recordBuilder);
        eventRecord.action = recordBuilder.action;
        eventRecord.timestamp = recordBuilder.timestamp;
        eventRecord.timeNanos = recordBuilder.timeNanos;
        recordBuilder.onBuilt();
        if (!eventRecord.isInitialized()) {
            throw GeneratedBuilder.newUninitializedException(eventRecord);
        }
        action.toString();
        PendingRequest req = new PendingRequest(loadInfo.requestId, eventRecord, System.currentTimeMillis());
        sender.load(eventRecord, req, this);
    }

    @Override
    public void onLoaded(BaseResponse events, BaseResponse ackBody, Object payloadObj) {
        Entry ack = (Entry) ackBody;
        PendingRequest req = (PendingRequest) payloadObj;
        synchronized (lock) {
            // The slot is freed before drainQueue runs, because drainQueue returns early while
            // inFlight still holds anything.
            inFlight.remove(req);
        }
        int code = ack.number;
        ReportResponseCode ackCode;
        // Only number 1 counts as success. Number 0, number 2 and any unknown number take the
        // failure path; for example, 7 becomes UNRECOGNIZED and is queued for retry.
        switch (code) {
            case 0:
                ackCode = ReportResponseCode.REPORT_RESPONSE_CODE_UN;
                break;
            case 1:
                ackCode = ReportResponseCode.SUCCESS;
                break;
            case 2:
                ackCode = ReportResponseCode.ERROR;
                break;
            default:
                ackCode = null;
                break;
        }
        if (ackCode == null) ackCode = ReportResponseCode.UNRECOGNIZED;
        boolean success = ackCode == ReportResponseCode.SUCCESS;
        if (success) {
            // The elapsed time is counted from construction for a first send and from the latest
            // resend otherwise, and is cast to int milliseconds.
            reporter.reportEvent(true, code, ack.getLabel(), req.retryCount, (int) (System.currentTimeMillis() - req.lastSentAt));
            drainQueue();
        } else {
            reporter.reportEvent(false, code, ack.getLabel(), req.retryCount, (int) (System.currentTimeMillis() - req.lastSentAt));
            // A failure does not call drainQueue, so the retry waits for flush or another success.
            enqueueForRetry(req);
        }
    }

    @Override
    public void onFailed(BaseResponse events, Object payloadObj, NetworkException e) {
        PendingRequest req = (PendingRequest) payloadObj;
        synchronized (lock) {
            inFlight.remove(req);
        }
        // Code 900 leaves inFlight and returns. The request is not reported and not retried.
        if (e.code == 900) return;
        // The exception's code and message stand in for the ack number and label in this report.
        reporter.reportEvent(false, e.code, e.getMessage(), req.retryCount, (int) (System.currentTimeMillis() - req.lastSentAt));
        enqueueForRetry(req);
    }

    // ==================== Queue Processing ====================

    /**
     * 没有发送中的请求时，从等待队列中取出请求，直到填满并发窗口。
     * 每次出队前重新检查 max_age。
     */
    public void drainQueue() {
        synchronized (lock) {
            // One entry still in flight blocks the whole drain, so a new batch starts only after
            // the previous one has fully returned.
            if (!ListUtils.isEmpty(inFlight)) {
                return;
            }
            while (inFlight.size() < 3 && !waitingQueue.isEmpty()) {
                int maxAge = 0;
                PendingRequest next = (PendingRequest) waitingQueue.remove(0);
                // Null entries and entries with a null placementId are discarded without a report,
                // and the loop moves on.
                if (next == null || next.placementId == null) {
                    continue;
                }

                // 发送前重新检查有效期
                long age = Math.abs(System.currentTimeMillis() - next.createdAt);
                // The config is read again for each entry, so a change during the drain applies to
                // the entries that are left.
                EventBatch config = configProvider.host.getConfig();
                PackedIntMessage eventConfig;
                if (config.hasDevice()) {
                    eventConfig = config.device;
                    if (eventConfig == null) {
                        eventConfig = PackedIntMessage.DEFAULT_INSTANCE;
                    }
                } else {
                    eventConfig = null;
                }
                if (eventConfig != null) {
                    maxAge = eventConfig.code;
                }
                if (maxAge <= 0) {
                    maxAge = 3600000;
                }
                // An entry that passed the age check when it was queued is still dropped silently
                // once it is too old.
                if (age > maxAge) {
                    continue;
                }
                inFlight.add(next);
                // The count rises before the send, so enqueueForRetry compares the resends already
                // made against the limit.
                next.retryCount += 1;
                next.lastSentAt = System.currentTimeMillis();
                sender.load(next.request, next, this);
            }
        }
    }
}
