/*
 * Sends one EventRecord to the event endpoint as a BaseRequest. buildRequest packs the header,
 * profile, text and record builders supplied by the caller, together with the stored event, into a
 * Bundle2. parseResponse decodes the reply as an Entry. buildAppInfo extends the base text builder
 * with the name taken from the event's timestamp payload. Every EventUploader shares one lazily
 * created thread pool kept in AdGlobals.eventExecutor, sized from the host config's session.
 */
package com.dalmeria.sdk.report;

import android.content.Context;

import com.dalmeria.sdk.runtime.AdGlobals;
import com.dalmeria.sdk.core.TrackThreadPool;
import com.dalmeria.sdk.cutout.ClientConfig;
import com.dalmeria.sdk.cutout.CutoutHolderK;
import com.dalmeria.sdk.loader.LoadCallback;
import com.dalmeria.sdk.proto.BodyBuilder;
import com.dalmeria.sdk.proto.Bundle2;
import com.dalmeria.sdk.proto.ContainerBuilder;
import com.dalmeria.sdk.proto.Profile2;
import com.dalmeria.sdk.proto.RecordMessage;
import com.dalmeria.sdk.proto.SixTextMessage;
import com.dalmeria.sdk.proto.Config;
import com.dalmeria.sdk.proto.Entry;
import com.dalmeria.sdk.proto.EventRecord;
import com.dalmeria.sdk.proto.HeaderBuilder;
import com.dalmeria.sdk.proto.EventBatch;
import com.dalmeria.sdk.proto.Payload;
import com.dalmeria.sdk.proto.ProfileBuilder2;
import com.dalmeria.sdk.proto.SixTextMessageBuilder;
import com.dalmeria.sdk.proto2.BaseResponse;
import com.dalmeria.sdk.proto2.DefaultTextProvider;
import com.dalmeria.sdk.proto2.GeneratedBuilder;
import com.dalmeria.sdk.proto2.ReportBase;

import com.dalmeria.sdk.util.ReportConstants;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public final class EventUploader extends BaseRequest {
    /**
     * The record sent as the request's extras field, fixed at construction; it is the only field
     * this class declares.
     */
    public final EventRecord event;

    public EventUploader(Context context, EventRecord event, long adId, ClientConfig config, LoadCallback callback) {
        super(context, config, adId, callback);
        this.event = event;
    }

    /**
     * Assigns each part to a ContainerBuilder, calling onChanged after every assignment. It then
     * constructs Bundle2 from the builder and copies the same five fields onto the message
     * directly.
     */
    @Override public final BaseResponse buildRequest(HeaderBuilder header, ProfileBuilder2 body, SixTextMessageBuilder info, BodyBuilder bundle) {
        ContainerBuilder builder = new ContainerBuilder();
        builder.header = header.build();
        builder.onChanged();
        builder.body = (Profile2) body.c();
        builder.onChanged();
        builder.trailer = (SixTextMessage) info.c();
        builder.onChanged();
        builder.meta = (RecordMessage) bundle.c();
        builder.onChanged();
        builder.extras = event;
        builder.onChanged();
        Bundle2 message = new Bundle2(builder);
        message.info = builder.header;
        message.options = builder.body;
        message.settings = builder.trailer;
        message.limits = builder.meta;
        message.details = builder.extras;
        builder.n();
        // A message that fails isInitialized is never returned; the caller gets the
        // uninitialized-message exception instead.
        if (!message.isInitialized()) {
            throw GeneratedBuilder.newUninitializedException(message);
        }
        return message;
    }

    /**
     * Decodes the whole stream with Entry's parser; any IOException from reading passes straight
     * to the caller.
     */
    @Override public final BaseResponse parseResponse(InputStream input) throws IOException {
        return (Entry) ReportBase.parseFrom(Entry.PARSER, input);
    }

    @Override public final SixTextMessageBuilder buildAppInfo() {
        SixTextMessageBuilder builder = super.buildAppInfo();
        Payload timestamp = event.timestamp;
        // A missing timestamp falls back to the default Payload, so the name lookup below never
        // reads from null.
        if (timestamp == null) {
            timestamp = Payload.DEFAULT_INSTANCE;
        }
        String name = timestamp.name;
        // A null name becomes the empty string and is written back into the payload, so later
        // reads see the same value.
        if (name == null) {
            name = "";
            timestamp.name = name;
        }
        // Throws NullPointerException if name were null; after the fallback above it cannot be.
        name.getClass();
        builder.firstText = name;
        builder.onChanged();
        return builder;
    }

    @Override public final ExecutorService getExecutor() {
        // Holding the lock on AdGlobals.class makes the null check and the creation one step, so
        // concurrent callers end up sharing a single pool.
        synchronized (AdGlobals.class) {
        if (AdGlobals.eventExecutor == null) {
            int threadCount;
            CutoutHolderK holder = AdGlobals.cutoutHolder;
            if (holder != null) {
                EventBatch utils = holder.host.getConfig();
                Config config;
                // The session is read only when hasSession reports it; a session that is present
                // but null falls back to Config's default instance, whose right field then sets
                // the size.
                if (utils.hasSession()) {
                    config = utils.session;
                    if (config == null) {
                        config = Config.DEFAULT_INSTANCE;
                    }
                } else {
                    config = null;
                }
                if (config != null) {
                    threadCount = config.right;
                } else {
                    threadCount = 0;
                }
                // Zero or negative counts, including the no-session case, become 20. For example,
                // right = 8 gives 8 threads, and right = 0 gives 20.
                if (threadCount <= 0) {
                    threadCount = 20;
                }
            } else {
                // With no cutout holder, the config is never read and the count is 20.
                threadCount = 20;
            }
            // Arguments are core size 0, the maximum computed above, 10 seconds and the name
            // "ev_trk".
            AdGlobals.eventExecutor = new TrackThreadPool(0, threadCount,
                    10L, TimeUnit.SECONDS, "ev_trk");
        }
        }
        // This method never replaces a pool once it is set, so later config changes do not resize
        // it.
        return AdGlobals.eventExecutor;
    }

    @Override public final String getUrl() {
        // ReportConstants.serverUrl receives the default event endpoint and decides the final URL.
        return ReportConstants.serverUrl("https://evt.adsdk.example/api/v1/event");
    }

    @Override public final BaseRequest getSelf() {
        return this;
    }
}
