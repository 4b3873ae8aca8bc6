/*
 * Mutable record of one event send. It holds the record to resend, plus the placement id and
 * creation time that RequestQueue checks before resending, and the retryCount and lastSentAt that
 * it updates on each resend.
 */
package com.dalmeria.sdk.report2;

import com.dalmeria.sdk.proto.EventRecord;

/**
 * 待发送或发送中的请求，封装重试次数和时间戳。
 */
public final class PendingRequest {
    public final String placementId;
    public final EventRecord request;
    public final long createdAt;
    public int retryCount;
    public long lastSentAt;

    public PendingRequest(String placementId, EventRecord request, long createdAt) {
        this.placementId = placementId;
        this.request = request;
        this.createdAt = createdAt;
        this.lastSentAt = System.currentTimeMillis();
    }
}
