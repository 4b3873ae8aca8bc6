/*
 * Sends an EventRecord through an EventUploader whose LoadCallback relays success or failure to
 * the caller's AdRenderCallback. Before the upload starts, the owning ad's result tracker is
 * registered as an extra upload listener. Subclasses share the context, client config and timeout
 * given at construction.
 */
package com.dalmeria.sdk.loader;

import android.content.Context;

import com.dalmeria.sdk.proto.EventRecord;
import com.dalmeria.sdk.util.ListUtils;
import com.dalmeria.sdk.cutout.ClientConfig;
import com.dalmeria.sdk.ad.AdRenderCallback;
import com.dalmeria.sdk.ad.AdSlotListener;
import com.dalmeria.sdk.ad2.BannerAdRequest;
import com.dalmeria.sdk.proto2.ReportBase;
import com.dalmeria.sdk.report2.PendingRequest;
import com.dalmeria.sdk.report.EventUploader;

import java.util.Arrays;
import java.util.List;

/**
 * Base loader that uploads an {@link EventRecord}, attaches the ad's slot
 * listener and reports the result to an {@link AdRenderCallback}.
 */
public abstract class BaseLoader {

    public final Context context;
    public final ClientConfig session;
    /**
     * Passed unchanged to every EventUploader this loader creates.
     */
    public final long timeoutMillis;

    public BaseLoader(Context context,
                      ClientConfig session,
                      long timeoutMillis) {
        this.context = context;
        this.session = session;
        this.timeoutMillis = timeoutMillis;
    }

    /** Send the request and hook the listener to its lifecycle. */
    public final void load(ReportBase request,
                           Object config,
                           AdRenderCallback listener) {
        // Unchecked casts: request must be an EventRecord and config a PendingRequest, otherwise
        // ClassCastException is thrown before anything is sent.
        final EventRecord catchedRequest = (EventRecord) request;
        final PendingRequest catchedConfig = (PendingRequest) config;
        EventUploader uploader = new EventUploader(context, catchedRequest,
                timeoutMillis, session, new LoadCallback(listener, catchedRequest, catchedConfig));

        // Casts this loader to BannerAdRequest, so only such subclasses can call load; a null
        // tracker is skipped below.
        List<AdSlotListener> adSlotListeners = Arrays.asList(new AdSlotListener[]{((BannerAdRequest) this).owner.resultTracker});
        if (!ListUtils.isEmpty(adSlotListeners)) {
            for (AdSlotListener l : adSlotListeners) {
                if (l != null) {
                    uploader.addListener(l);
                }
            }
        }

        // Registration happens before start, so the tracker is in place when the upload begins.
        uploader.start();
    }
}
