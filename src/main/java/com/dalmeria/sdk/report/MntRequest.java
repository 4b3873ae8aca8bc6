package com.dalmeria.sdk.report;

import android.content.Context;

import com.dalmeria.sdk.MediationInfo;
import com.dalmeria.sdk.ads.MntReportListener;
import com.dalmeria.sdk.cutout.ClientConfig;
import com.dalmeria.sdk.executor.SdkExecutors;
import com.dalmeria.sdk.proto2.P1_2;
import com.dalmeria.sdk.proto2.c_2;
import com.dalmeria.sdk.proto.AdFormat;
import com.dalmeria.sdk.proto.AdRequest2;
import com.dalmeria.sdk.proto.AdRequestBuilder;
import com.dalmeria.sdk.proto.BodyBuilder;
import com.dalmeria.sdk.proto.HeaderBuilder;
import com.dalmeria.sdk.proto.Mediation;
import com.dalmeria.sdk.proto.MediationBuilder;
import com.dalmeria.sdk.proto.MntResponse;
import com.dalmeria.sdk.proto.ProfileBuilder2;
import com.dalmeria.sdk.proto.SixTextMessageBuilder;
import com.dalmeria.sdk.util.ReportConstants;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;

/**
 * Reports one ad placement event, carrying the app key, ad format, placement and optional
 * mediation details.
 */
public final class MntRequest extends BaseRequest {

    public final AdFormat adFormat;
    public final String appKey;
    public final String placement;
    public final MediationInfo mediationInfo;

    public MntRequest(Context context, String appKey, AdFormat adFormat, String placement, MediationInfo mediationInfo, ClientConfig clientConfig, long eventTimestamp, MntReportListener uploadListener) {
        super(context, clientConfig, eventTimestamp, uploadListener);
        this.appKey = appKey;
        this.adFormat = adFormat;
        this.placement = placement;
        this.mediationInfo = mediationInfo;
    }

    @Override
    public final c_2 buildRequest(HeaderBuilder headerBuilder, ProfileBuilder2 profileBuilder, SixTextMessageBuilder sixTextMessageBuilder, BodyBuilder bodyBuilder) {
        AdRequest2 defaultInstance = AdRequest2.DEFAULT_INSTANCE;
        AdRequestBuilder newBuilder = new AdRequestBuilder();
        // Each part is built from the builders that sendReport filled.
        newBuilder.header = headerBuilder.c();
        newBuilder.o();
        newBuilder.profile = profileBuilder.c();
        newBuilder.o();
        newBuilder.appInfo = sixTextMessageBuilder.c();
        newBuilder.o();
        newBuilder.body = bodyBuilder.c();
        newBuilder.o();
        int platformVersion = ReportConstants.PLATFORM_VERSION;
        newBuilder.appKey = appKey == null ? "" : appKey;
        newBuilder.o();
        // adFormat must not be null here, or this call throws NullPointerException.
        newBuilder.adFormat = adFormat.a();
        newBuilder.o();
        newBuilder.placement = placement == null ? "" : placement;
        newBuilder.o();
        // Always sent as 0 by this request.
        newBuilder.retryCount = 0;
        newBuilder.o();
        // The mediation block is attached only when mediationInfo was given. Its null strings
        // become "".
        if (mediationInfo != null) {
            MediationBuilder builder = Mediation.DEFAULT_INSTANCE.f();
            String mediationName = mediationInfo.getMediationName();
            builder.mediationName = mediationName == null ? "" : mediationName;
            builder.o();
            String mediationVersion = mediationInfo.getMediationVersion();
            builder.mediationVersion = mediationVersion == null ? "" : mediationVersion;
            builder.o();
            String adapterVersion = mediationInfo.getAdapterVersion();
            builder.adapterVersion = adapterVersion == null ? "" : adapterVersion;
            builder.o();
            Mediation build = builder.j();
            // When d() is false on the built message, the exception from a_2.c is thrown and
            // nothing is sent.
            if (!build.d()) {
                throw com.dalmeria.sdk.proto2.a_2.c(build);
            }
            newBuilder.mediation = build;
            newBuilder.o();
        }
        AdRequest2 defaultInstance1 = newBuilder.j();
        // The same check applies to the whole request before it is returned for encoding.
        if (!defaultInstance1.d()) {
            throw com.dalmeria.sdk.proto2.a_2.c(defaultInstance1);
        }
        return defaultInstance1;
    }

    @Override
    public final ExecutorService getExecutor() {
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
    public final c_2 parseResponse(final InputStream response) throws IOException {
        // The reply body is read as a MntResponse, and a parse failure surfaces in ReportCallback
        // as onFailure.
        return (MntResponse) P1_2.a(MntResponse.DEFAULT_INSTANCE, response);
    }
}
