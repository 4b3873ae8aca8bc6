/*
 * Sends a ReportEvent through a ReportUploader whose NativeLoadCallback relays success or failure
 * to the caller's AdRenderCallback. Before the upload starts, the owning ad's reporter is
 * registered as an extra upload listener. The context, client config and timeout are fixed at
 * construction and reused for each load.
 */
package com.dalmeria.sdk.loader;

import android.content.Context;

import com.dalmeria.sdk.proto.ReportEvent;
import com.dalmeria.sdk.util.ListUtils;
import com.dalmeria.sdk.cutout.ClientConfig;
import com.dalmeria.sdk.ad.AdRenderCallback;
import com.dalmeria.sdk.ad.AdSlotListener;
import com.dalmeria.sdk.ad2.VideoAdRequest;
import com.dalmeria.sdk.report.ReportUploader;
import com.dalmeria.sdk.proto2.GeneratedMessage;
import com.dalmeria.sdk.eventstore.ReportRecord;

import java.util.Arrays;
import java.util.List;

/**
 * Base loader that uploads a {@link ReportEvent}, attaches the ad's slot
 * listener and reports the result to an {@link AdRenderCallback}.
 */
public abstract class NativeLoader {
    public final Context context;
    public final ClientConfig session;
    public final long timeoutMillis;

    public NativeLoader(Context context,
                        ClientConfig session,
                        long timeoutMillis) {
        this.context = context;
        this.session = session;
        this.timeoutMillis = timeoutMillis;
    }

    /** Send the request and hook the listener to its lifecycle. */
    public final void load(GeneratedMessage request,
                           Object config,
                           AdRenderCallback listener) {
        // Unchecked casts: request must be a ReportEvent and config a ReportRecord, otherwise
        // ClassCastException is thrown before anything is sent.
        final ReportEvent catchedRequest = (ReportEvent) request;
        final ReportRecord catchedConfig = (ReportRecord) config;
        ReportUploader uploader = new ReportUploader(context, catchedRequest,
                timeoutMillis, session, new NativeLoadCallback(listener, catchedRequest, catchedConfig));

        // Casts this loader to VideoAdRequest, so only such subclasses can call load; a null
        // reporter is skipped below.
        List<AdSlotListener> adSlotListeners = Arrays.asList(new AdSlotListener[]{((VideoAdRequest) this).owner.reporter});
        if (!ListUtils.isEmpty(adSlotListeners)) {
            for (AdSlotListener l : adSlotListeners) {
                if (l != null) {
                    uploader.addListener(l);
                }
            }
        }

        // Registration happens before start, so the reporter is in place when the upload begins.
        uploader.start();
    }
}
