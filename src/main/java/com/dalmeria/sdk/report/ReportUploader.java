/*
 * Sends one ReportEvent to the report endpoint through the same BaseRequest hooks as the event
 * uploader. buildRequest packs the caller's header, profile, text and record builders and the
 * stored event into an Envelope. parseResponse decodes the reply as a ResultMessage2. All
 * ReportUploader instances share one pool kept in AdGlobals.reportExecutor, sized from the session
 * config's top field, with a default of 20.
 */
package com.dalmeria.sdk.report;

import android.content.Context;

import com.dalmeria.sdk.runtime.AdGlobals;
import com.dalmeria.sdk.core.TrackThreadPool;
import com.dalmeria.sdk.cutout.ClientConfig;
import com.dalmeria.sdk.cutout.CutoutHolderK;
import com.dalmeria.sdk.loader.NativeLoadCallback;
import com.dalmeria.sdk.proto.BodyBuilder;
import com.dalmeria.sdk.proto.Config;
import com.dalmeria.sdk.proto.Envelope;
import com.dalmeria.sdk.proto.ExtendedSettingsBuilder;
import com.dalmeria.sdk.proto.Profile2;
import com.dalmeria.sdk.proto.RecordMessage;
import com.dalmeria.sdk.proto.SixTextMessage;
import com.dalmeria.sdk.proto.HeaderBuilder;
import com.dalmeria.sdk.proto.EventBatch;
import com.dalmeria.sdk.proto.ProfileBuilder2;
import com.dalmeria.sdk.proto.ReportEvent;
import com.dalmeria.sdk.proto.ResultMessage2;
import com.dalmeria.sdk.proto.SixTextMessageBuilder;
import com.dalmeria.sdk.proto2.BaseResponse;
import com.dalmeria.sdk.proto2.GeneratedBuilder;
import com.dalmeria.sdk.proto2.ReportBase;

import com.dalmeria.sdk.util.ReportConstants;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public final class ReportUploader extends BaseRequest {
    /**
     * Sent as the envelope's extra field; it is the only field this class declares.
     */
    public final ReportEvent event;

    public ReportUploader(Context context, ReportEvent event, long adId, ClientConfig config, NativeLoadCallback callback) {
        super(context, config, adId, callback);
        this.event = event;
    }

    @Override public final BaseResponse buildRequest(HeaderBuilder header, ProfileBuilder2 body, SixTextMessageBuilder info, BodyBuilder bundle) {
        ExtendedSettingsBuilder builder = new ExtendedSettingsBuilder();
        builder.header = header.build();
        builder.onChanged();
        builder.body = (Profile2) body.c();
        builder.onChanged();
        builder.footer = (SixTextMessage) info.c();
        builder.onChanged();
        builder.metadata = (RecordMessage) bundle.c();
        builder.onChanged();
        builder.extras = event;
        builder.onChanged();
        // Field names do not line up: builder.body goes to envelope.trailer, and builder.metadata
        // goes to envelope.body.
        Envelope envelope = new Envelope(builder);
        envelope.header = builder.header;
        envelope.trailer = builder.body;
        envelope.footer = builder.footer;
        envelope.body = builder.metadata;
        envelope.extra = builder.extras;
        builder.n();
        // An envelope that fails isInitialized is never returned; the uninitialized-message
        // exception is thrown instead.
        if (!envelope.isInitialized()) {
            throw GeneratedBuilder.newUninitializedException(envelope);
        }
        return envelope;
    }

    /**
     * Decodes the whole stream with ResultMessage2's parser; read errors propagate as IOException.
     */
    @Override public final BaseResponse parseResponse(InputStream input) throws IOException {
        return (ResultMessage2) ReportBase.parseFrom(ResultMessage2.PARSER, input);
    }

    @Override public final ExecutorService getExecutor() {
        if (AdGlobals.reportExecutor == null) {
            int threadCount;
            CutoutHolderK holder = AdGlobals.cutoutHolder;
            if (holder != null) {
                EventBatch utils = holder.host.getConfig();
                Config config;
                // A session that is present but null falls back to Config's default instance; with
                // no session the count starts at 0.
                if (utils.hasSession()) {
                    config = utils.session;
                    if (config == null) {
                        config = Config.DEFAULT_INSTANCE;
                    }
                } else {
                    config = null;
                }
                if (config != null) {
                    threadCount = config.top;
                } else {
                    threadCount = 0;
                }
                // Non-positive counts become 20. For example, top = 4 gives 4, and top = 0 or no
                // session gives 20.
                if (threadCount <= 0) {
                    threadCount = 20;
                }
            } else {
                // Without a cutout holder, no config is read and the count is 20.
                threadCount = 20;
            }
            // Same pool arguments as the event pool but named "cfg_report", so report uploads run
            // on their own pool.
            AdGlobals.reportExecutor = new TrackThreadPool(0, threadCount,
                    10L, TimeUnit.SECONDS, "cfg_report");
        }
        return AdGlobals.reportExecutor;
    }

    @Override public final String getUrl() {
        // ReportConstants.serverUrl receives the default report endpoint and decides the final
        // URL.
        return ReportConstants.serverUrl("https://rpt.adsdk.example/api/v1/report");
    }

    @Override public final BaseRequest getSelf() {
        return this;
    }
}
