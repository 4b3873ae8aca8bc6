/*
 * Sends a mediation report for one ad placement. Besides the shared header, profile, app info and
 * body parts, it adds the app key, the ad format's code, the placement name, a retry count of zero
 * and, when given, the mediation platform name, version and adapter version. It runs on
 * SdkExecutors.getDefault() and reads replies as AdResponse.
 */
package com.dalmeria.sdk.report;

import android.content.Context;

import com.dalmeria.sdk.MediationInfo;
import com.dalmeria.sdk.cutout.ClientConfig;
import com.dalmeria.sdk.executor.SdkExecutors;
import com.dalmeria.sdk.proto2.ReportBase;
import com.dalmeria.sdk.proto2.c_2;
import com.dalmeria.sdk.proto.AdType2;
import com.dalmeria.sdk.proto.AdRequest2;
import com.dalmeria.sdk.proto.PayloadBuilder2;
import com.dalmeria.sdk.proto.BodyBuilder;
import com.dalmeria.sdk.proto.HeaderBuilder;
import com.dalmeria.sdk.proto.ResourceInfo;
import com.dalmeria.sdk.proto.TrackInfoBuilder;
import com.dalmeria.sdk.proto.AdResponse;
import com.dalmeria.sdk.proto.Device2;
import com.dalmeria.sdk.proto.Profile2;
import com.dalmeria.sdk.proto.RecordMessage;
import com.dalmeria.sdk.proto.SixTextMessage;
import com.dalmeria.sdk.proto2.BaseResponse;
import com.dalmeria.sdk.proto.ProfileBuilder2;
import com.dalmeria.sdk.proto.SixTextMessageBuilder;
import com.dalmeria.sdk.util.ReportConstants;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;

public final class MntRequest extends BaseRequest {

    /**
     * Set at construction and read only in buildRequest while sendReport runs; adFormat must not
     * be null, because adFormat.a() is called on it.
     */
    public final AdType2 adFormat;
    public final String appKey;
    public final String placement;
    public final MediationInfo mediationInfo;

    /**
     * mediationInfo may be null, in which case no resource part is added; null appKey and
     * placement are sent as empty strings.
     */
    public MntRequest(Context context, String appKey, AdType2 adFormat, String placement, MediationInfo mediationInfo, ClientConfig clientConfig, long eventTimestamp, UploadListener uploadListener) {
        super(context, clientConfig, eventTimestamp, uploadListener);
        this.appKey = appKey;
        this.adFormat = adFormat;
        this.placement = placement;
        this.mediationInfo = mediationInfo;
    }

    @Override
    public final c_2 buildRequest(HeaderBuilder headerBuilder, ProfileBuilder2 profileBuilder, SixTextMessageBuilder sixTextMessageBuilder, BodyBuilder bodyBuilder) {
        AdRequest2 defaultInstance = AdRequest2.DEFAULT_INSTANCE;
        PayloadBuilder2 newBuilder = new PayloadBuilder2();
        newBuilder.session = (Device2) headerBuilder.c();
        newBuilder.o();
        newBuilder.location = (Profile2) profileBuilder.c();
        newBuilder.o();
        newBuilder.attributes = (SixTextMessage) sixTextMessageBuilder.c();
        newBuilder.o();
        newBuilder.options = (RecordMessage) bodyBuilder.c();
        newBuilder.o();
        int platformVersion = ReportConstants.PLATFORM_VERSION;
        newBuilder.label = appKey == null ? "" : appKey;
        newBuilder.o();
        // The priority field carries the value of adFormat.a(), not a ranking computed here.
        newBuilder.priority = adFormat.a();
        newBuilder.o();
        newBuilder.name = placement == null ? "" : placement;
        newBuilder.o();
        newBuilder.retries = 0;
        newBuilder.o();
        // Null platform, version or adapter version strings become empty strings; if the built
        // ResourceInfo fails d(), the exception from a_2.c is thrown.
        if (mediationInfo != null) {
            TrackInfoBuilder builder = ResourceInfo.DEFAULT_INSTANCE.toBuilder();
            String mediationName = mediationInfo.platform;
            builder.name = mediationName == null ? "" : mediationName;
            builder.o();
            String mediationVersion = mediationInfo.version;
            builder.source = mediationVersion == null ? "" : mediationVersion;
            builder.o();
            String adapterVersion = mediationInfo.adapterVersion;
            builder.target = adapterVersion == null ? "" : adapterVersion;
            builder.o();
            ResourceInfo build = builder.build();
            if (!build.d()) {
                throw com.dalmeria.sdk.proto2.a_2.c(build);
            }
            newBuilder.resource = build;
            newBuilder.o();
        }
        // The whole request is checked with d() after buildPartial, so a failed check throws out
        // of sendReport before anything is sent.
        AdRequest2 defaultInstance1 = newBuilder.buildPartial();
        if (!defaultInstance1.d()) {
            throw com.dalmeria.sdk.proto2.a_2.c(defaultInstance1);
        }
        return defaultInstance1;
    }

    @Override
    public final ExecutorService getExecutor() {
        // Uses the shared default executor, unlike ConfigRequest, which keeps its own pool.
        return SdkExecutors.getDefault();
    }

    @Override
    public final BaseRequest getSelf() {
        return this;
    }

    @Override
    public final String getUrl() {
        String host = "mnt.report.example";
        return ReportConstants.serverUrl("https://" + host + "/api/v1/mnt");
    }

    @Override
    public final BaseResponse parseResponse(final InputStream response) throws IOException {
        return (AdResponse) ReportBase.parseFrom(AdResponse.PARSER, response);
    }
}
