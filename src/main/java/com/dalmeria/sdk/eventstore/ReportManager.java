/*
 * Filters, stores and uploads reports and reacts to upload results. submitReport checks the
 * report's code and computes an expiry, then posts a ReportSaver that stores and dispatches the
 * record. Dispatcher results return through onLoaded and onFailed, which post a
 * ReportResponseHandler or a ReportFailureTask. pendingReports holds records saved this session
 * and inFlightReports those reloaded by PendingReportLoader. Every change these files make to the
 * two maps happens inside a runnable posted to MainThreadHolder.handler.
 */
package com.dalmeria.sdk.eventstore;

import com.dalmeria.sdk.ad.AdRenderCallback;
import com.dalmeria.sdk.ad.AdSlotListener;
import com.dalmeria.sdk.ad2.VideoAdRequest;
import com.dalmeria.sdk.cutout.CutoutHolderJ;
import com.dalmeria.sdk.transport.NetworkException;
import com.dalmeria.sdk.proto.EventBatch;
import com.dalmeria.sdk.proto.EventType;
import com.dalmeria.sdk.proto.PackedIntMessage;
import com.dalmeria.sdk.proto.Payload;
import com.dalmeria.sdk.proto.ResultMessage2;
import com.dalmeria.sdk.proto2.BaseResponse;
import com.dalmeria.sdk.proto2.GeneratedMessage;
import com.dalmeria.sdk.proto2.ReportBase;
import com.dalmeria.sdk.proto2.IntArrayList;
import com.dalmeria.sdk.thread.MainThreadHolder;
import com.dalmeria.sdk.util.StatusMapper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;

public abstract class ReportManager implements AdSlotListener, AdRenderCallback {
    public final CutoutHolderJ adContext;
    public final VideoAdRequest dispatcher;
    public final HashMap<Long, ReportRecord> pendingReports = new HashMap<>();
    public final HashMap<Long, ReportRecord> inFlightReports = new HashMap<>();
    /**
     * Time passed to ReportDb.queryExpired; it starts at construction and only PendingReportLoader
     * moves it forward.
     */
    public long lastLoadTime;

    public ReportManager(CutoutHolderJ adContext, VideoAdRequest dispatcher) {
        this.adContext = adContext;
        this.dispatcher = dispatcher;
        this.lastLoadTime = System.currentTimeMillis();
    }

    @Override
    public final void flush() {
        // Stored reports are loaded later on the handler, not during this call.
        PendingReportLoader loader = new PendingReportLoader(this);
        MainThreadHolder.init();
        MainThreadHolder.handler.post(loader);
    }

    /**
     * Keeps a report only if its mapped code is enabled in the host config, then schedules storing
     * and sending. For example, with device values [100, 205], a report mapping to 205 is kept and
     * one mapping to 300 is dropped without any record.
     */
    public final void submitReport(Payload bid, EventType reportType, GeneratedMessage payload) {
        int reportId = StatusMapper.toCode(reportType);
        CutoutHolderJ adContext = this.adContext;

        EventBatch config = adContext.host.getConfig();
        PackedIntMessage packedMessage;
        if (config.hasDevice()) {
            packedMessage = config.device;
            if (packedMessage == null) packedMessage = PackedIntMessage.DEFAULT_INSTANCE;
        } else {
            packedMessage = null;
        }

        // Without a configured list of enabled codes only code 100 is reported
        IntArrayList deviceList;
        boolean isEnabled;
        if (packedMessage != null && (deviceList = packedMessage.values) != null) {
            isEnabled = deviceList.contains(reportId);
        } else {
            isEnabled = reportId == 100;
        }

        if (!isEnabled) {
            String eventLabel = Objects.toString(reportType);
            return;
        }

        long timestamp = System.currentTimeMillis();

        PackedIntMessage device = null;
        if (this.adContext.host.getConfig().hasDevice()) {
            device = this.adContext.host.getConfig().device;

            if (device == null) {
                device = PackedIntMessage.DEFAULT_INSTANCE;
            }
        }

        // The expiry offset in milliseconds comes from device.code; a zero, negative or absent
        // value falls back to one hour. A report made at time T with no device therefore expires
        // at T + 3,600,000.
        int expiration = device != null ? device.code : 0;
        if (expiration <= 0) {
            expiration = (int) (1 * 60 * 60 * 1000L);
        }
        long expTime = expiration + timestamp;
        ReportSaver saver = new ReportSaver(this, reportType, bid, payload, timestamp, expTime);

        MainThreadHolder.init();
        MainThreadHolder.handler.post(saver);
    }

    /**
     * Drops only the in-memory entry; callers that also want the stored row gone call
     * ReportDb.deleteByIds first.
     */
    public final void removeReport(ReportRecord report) {
        if (report.valid) {
            inFlightReports.remove(report.rowId);
        } else {
            pendingReports.remove(report.rowId);
        }
    }

    // Expired reports and failures with code 900 are deleted instead of retried
    public final void retryReport(ReportRecord report, NetworkException response) {
        if (report.expTime < System.currentTimeMillis()) {
            long rowId = report.rowId;
            HashSet<Long> ids = new HashSet<>();
            ids.add(rowId);
            ReportDb.deleteByIds(ids);
            removeReport(report);
            return;
        }

        int errorCode = response != null ? response.code : 0;
        if (errorCode == 900) {
            long rowId = report.rowId;
            HashSet<Long> ids = new HashSet<>();
            ids.add(rowId);
            ReportDb.deleteByIds(ids);
            removeReport(report);
            return;
        }

        // Any other failure counts an attempt and resends while attempts stays within maxRetry.
        // Past the limit the record leaves memory, but its row stays in report_tb. With maxRetry 1
        // and attempts starting at 0, exactly one resend happens.
        report.attempts++;
        if (report.attempts <= report.maxRetry) {
            this.dispatcher.load(report.toMessage(), report, this);
        } else {
            removeReport(report);
        }
    }

    @Override
    public final void onLoaded(BaseResponse event, BaseResponse response, Object obj) {
        ResultMessage2 responseData = (ResultMessage2) response;
        ReportRecord report = (ReportRecord) obj;
        ReportResponseHandler handler = new ReportResponseHandler(this, responseData, report);
        MainThreadHolder.init();
        MainThreadHolder.handler.post(handler);
    }

    @Override
    public final void onFailed(BaseResponse request, Object tag, NetworkException error) {
        ReportFailureTask task = new ReportFailureTask(this, (ReportRecord) tag, error);
        MainThreadHolder.init();
        MainThreadHolder.handler.post(task);
    }
}
