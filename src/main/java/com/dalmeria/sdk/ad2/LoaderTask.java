/*
 * All AdLoader setup runs synchronously inside run(), on whatever thread runs the task. The INIT
 * report's elapsed time therefore spans from the caller's startTime through construction. The
 * report is submitted before the callback receives the loader, and the callback must be non-null.
 */
package com.dalmeria.sdk.ad2;

import android.content.Context;

import android.webkit.ValueCallback;
import com.dalmeria.sdk.proto2.GeneratedBuilder;
import com.dalmeria.sdk.proto.EventType;
import com.dalmeria.sdk.proto.InitRecord;
import com.dalmeria.sdk.proto.InitRecordBuilder;
import com.dalmeria.sdk.eventstore.EventReporter;

/**
 * Builds an AdLoader, reports an INIT event with the elapsed time, then hands the loader to the
 * callback.
 */
public final class LoaderTask implements Runnable {

    public final Context context;

    public final String placementId;

    public final long startTime;

    public final ValueCallback callback;

    public LoaderTask(Context context, String placementId, long startTime, ValueCallback callback) {
        this.context = context;
        this.placementId = placementId;
        this.startTime = startTime;
        this.callback = callback;
    }

    @Override
    public final void run() {
        AdLoader holder = new AdLoader(this.context, this.placementId, this.startTime);

        {
            EventReporter reporter = holder.reporter;
            // Elapsed milliseconds cast to int, e.g. a startTime 250 ms earlier reports 250.
            int timeout = (int) (System.currentTimeMillis() - holder.startTime);

            EventType type = EventType.INIT;
            InitRecordBuilder builder = InitRecord.DEFAULT_INSTANCE.toBuilder();
            builder.elapsed = timeout;
            builder.markDirty();
            builder.success = 1;
            builder.markDirty();
            // Field values are copied from the builder into the record by hand before the
            // required-field check runs.
            InitRecord record = new InitRecord(builder);
            record.success = builder.success;
            record.elapsed = builder.elapsed;
            builder.onBuilt();
            if (!record.isInitialized()) {
                throw GeneratedBuilder.uninitializedError(record);
            }
            reporter.submitReport(null, type, record);
        }

        this.callback.onReceiveValue(holder);
    }

}
