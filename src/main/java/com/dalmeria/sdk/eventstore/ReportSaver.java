/*
 * Turns one submitted message into a ReportRecord, stores it in report_tb and dispatches it with
 * the manager as the result listener. The message bytes become text through
 * ReportConstants.toText, and the retry limit comes from the host config. The record goes into
 * pendingReports and is sent even when storing fails, so an unsaved report is still tried this
 * session.
 */
package com.dalmeria.sdk.eventstore;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.atomic.AtomicLong;

import com.dalmeria.sdk.cache.DbHolder;
import com.dalmeria.sdk.proto.EventBatch;
import com.dalmeria.sdk.proto.EventType;
import com.dalmeria.sdk.proto.PackedIntMessage;
import com.dalmeria.sdk.proto.Payload;
import com.dalmeria.sdk.proto2.GeneratedMessage;
import com.dalmeria.sdk.util.ReportConstants;

public final class ReportSaver implements Runnable {
    /**
     * Source of keys for records that got no database row. It starts at -1 and is decremented
     * before use, so the keys run -2, -3 and so on and never collide with positive row ids.
     */
    private static final AtomicLong FALLBACK_IDS = new AtomicLong(-1L);

    public final ReportManager manager;
    public final EventType reportType;
    public final Payload target;
    public final GeneratedMessage payload;
    public final long createTime;
    public final long expireTime;

    public ReportSaver(ReportManager manager, EventType reportType, Payload target, GeneratedMessage payload, long createTime, long expireTime) {
        this.manager = manager;
        this.reportType = reportType;
        this.target = target;
        this.payload = payload;
        this.createTime = createTime;
        this.expireTime = expireTime;
    }

    @Override
    public final void run() {
        String payloadText = ReportConstants.toText(this.payload.toByteArray());
        EventBatch config = manager.adContext.host.getConfig();
        PackedIntMessage device;
        if (config.hasDevice()) {
            device = config.device;
            if (device == null) {
                device = PackedIntMessage.DEFAULT_INSTANCE;
            }
        } else {
            device = null;
        }
        // maxRetry is device.total clamped at 0 when the config has a device, and 1 otherwise; a
        // total of -3 gives 0.
        int maxRetry = device != null ? Math.max(0, device.total) : 1;

        ReportRecord record = new ReportRecord(reportType, target, payloadText, maxRetry, createTime, expireTime, false);

        try {
            ContentValues values = record.toContentValues();
            DbHolder.drainQueue();
            SQLiteDatabase db = DbHolder.database;
            long rowId;
            if (db != null) {
                try {
                    // If the database is missing or insert throws, the rowId is 0.
                    // SQLiteDatabase.insert itself returns -1 on error. Unstored reports are then
                    // given a distinct negative key in pendingReports.
                    rowId = db.insert("report_tb", null, values);
                } catch (Throwable ignored) {
                    rowId = 0L;
                }
            } else {
                rowId = 0L;
            }
            if (rowId <= 0L) {
                rowId = FALLBACK_IDS.decrementAndGet();
            }
            record.rowId = rowId;
        } catch (Throwable ignored) {
        }

        // The map key must match the rowId that removeReport later removes, including the negative
        // fallback keys.
        manager.pendingReports.put(record.rowId, record);
        manager.dispatcher.load(record.toMessage(), record, manager);
    }
}
