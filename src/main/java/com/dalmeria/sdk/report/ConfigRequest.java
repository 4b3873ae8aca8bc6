/*
 * Sends the config report. It packs the four parts built by BaseRequest into an AdContext and runs
 * on a shared thread pool that is created once and sized from remote settings. It posts to the
 * config endpoint and reads the reply as a ResultMessage.
 */
package com.dalmeria.sdk.report;

import android.content.Context;

import com.dalmeria.sdk.cutout.ClientConfig;
import com.dalmeria.sdk.cutout.SettingsManager;
import com.dalmeria.sdk.core.TrackThreadPool;
import com.dalmeria.sdk.runtime.AdGlobals;
import com.dalmeria.sdk.proto2.BaseResponse;
import com.dalmeria.sdk.proto2.ReportBase;
import com.dalmeria.sdk.proto2.c_2;
import com.dalmeria.sdk.proto.AdContext;
import com.dalmeria.sdk.proto.BodyBuilder;
import com.dalmeria.sdk.proto.Device2;
import com.dalmeria.sdk.proto.Profile2;
import com.dalmeria.sdk.proto.RecordMessage;
import com.dalmeria.sdk.proto.SixTextMessage;
import com.dalmeria.sdk.proto.ResultMessage;
import com.dalmeria.sdk.proto.HeaderBuilder;
import com.dalmeria.sdk.proto.ProfileBuilder2;
import com.dalmeria.sdk.proto.RemoteSettings;
import com.dalmeria.sdk.proto.ReportSettings;
import com.dalmeria.sdk.proto.SettingsBuilder;
import com.dalmeria.sdk.proto.SixTextMessageBuilder;

import com.dalmeria.sdk.util.ReportConstants;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public final class ConfigRequest extends BaseRequest {
    public ConfigRequest(Context context, ClientConfig clientConfig, long eventTimestamp, UploadListener listener) {
        super(context, clientConfig, eventTimestamp, listener);
    }

    /**
     * Each built part is set on the SettingsBuilder and also copied onto the AdContext's device,
     * app, network and location fields. If d() returns false, the exception from a_2.c is thrown
     * and propagates out of sendReport before anything is sent.
     */
    @Override
    public final c_2 buildRequest(HeaderBuilder headerBuilder, ProfileBuilder2 profileBuilder, SixTextMessageBuilder sixTextMessageBuilder, BodyBuilder bodyBuilder) {
        AdContext defaultInstance = AdContext.DEFAULT_INSTANCE;
        SettingsBuilder newBuilder = new SettingsBuilder();
        newBuilder.header = (Device2) headerBuilder.c();
        newBuilder.o();
        newBuilder.body = (Profile2) profileBuilder.c();
        newBuilder.o();
        newBuilder.footer = (SixTextMessage) sixTextMessageBuilder.c();
        newBuilder.o();
        newBuilder.metadata = (RecordMessage) bodyBuilder.c();
        newBuilder.o();
        AdContext adContext = new AdContext(newBuilder);
        adContext.device = newBuilder.header;
        adContext.app = newBuilder.body;
        adContext.network = newBuilder.footer;
        adContext.location = newBuilder.metadata;
        newBuilder.n();
        if (!adContext.d()) {
            throw com.dalmeria.sdk.proto2.a_2.c(adContext);
        }

        return adContext;
    }

    @Override
    public final ExecutorService getExecutor() {
        // The pool is created only while AdGlobals.configExecutor is null, so a thread count that
        // changes in later settings does not resize an existing pool.
        if (AdGlobals.configExecutor == null) {
            SettingsManager proxy = AdGlobals.cutoutHolder == null ? null : AdGlobals.cutoutHolder.host.settingsManager;
            int thread;
            if (proxy == null) {
                // With no holder or settings manager available, the pool gets 20 threads.
                thread = 20;
            } else {
                RemoteSettings config = proxy.repository.getSettings();
                ReportSettings spec = null;
                if (config.hasReportSettings()) {
                    spec = config.reportSettings;
                    if (spec == null) {
                        spec = ReportSettings.DEFAULT_INSTANCE;
                    }
                }
                int step = spec != null ? spec.threadCount : 0;
                // A positive threadCount is used as is, for example 8 gives 8, while 0, a negative
                // value or missing report settings give 20.
                thread = step <= 0 ? 20 : step;
            }
            AdGlobals.configExecutor = new TrackThreadPool(0, thread, 10L, TimeUnit.SECONDS, "cfg_report");
        }
        return AdGlobals.configExecutor;
    }

    @Override
    public final BaseRequest getSelf() {
        return this;
    }

    @Override
    public final String getUrl() {
        String host = "cfg.report.example";
        // The fixed endpoint passes through ReportConstants.serverUrl; sendReport adds the appid
        // parameter afterwards.
        return ReportConstants.serverUrl("https://" + host + "/api/v1/config");
    }

    @Override
    public final BaseResponse parseResponse(final InputStream response) throws IOException {
        // The reply body is read as a ResultMessage (the config result).
        return (ResultMessage) ReportBase.parseFrom(ResultMessage.parser, response);
    }
}
