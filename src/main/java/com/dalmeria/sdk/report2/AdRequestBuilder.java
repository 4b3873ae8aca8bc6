/*
 * Static helpers that fill a PayloadBuilder for reports. buildBaseRequest copies load-level fields
 * from a LoadTracker, plus mediation details when there are any. buildFullRequest adds ad content
 * and container size on top, and buildRequestFromView collects those three inputs from an ad host.
 * Null strings are stored as empty strings, and each field write is followed by onChanged on the
 * builder. Callers receive the builder unbuilt, so they can set more fields, such as
 * RequestQueue's requestType and attempt, before calling build.
 */
package com.dalmeria.sdk.report2;

import android.view.View;

import com.dalmeria.sdk.MediationInfo;
import com.dalmeria.sdk.ad.AdHost;
import com.dalmeria.sdk.ad.BaseAd;
import com.dalmeria.sdk.load.LoadTracker;
import com.dalmeria.sdk.model.BaseSize;
import com.dalmeria.sdk.proto.AdContentInfo;
import com.dalmeria.sdk.proto.Payload;
import com.dalmeria.sdk.proto.PayloadBuilder;
import com.dalmeria.sdk.proto.ResourceInfo;
import com.dalmeria.sdk.proto.TrackInfoBuilder;
import com.dalmeria.sdk.proto2.DefaultTextProvider;
import com.dalmeria.sdk.proto2.GeneratedBuilder;

/**
 * 负责把 AdView 上的属性、BaseAd 上的属性转成 pb 结构
 */
public abstract class AdRequestBuilder {

    /**
     * @return 用 host 中携带的加载信息、adData 和容器尺寸填充的 builder。
     */
    public static PayloadBuilder buildRequestFromView(AdHost host) {
        // host must be a BaseAd; any other AdHost fails here with a ClassCastException.
        BaseAd request = (BaseAd) host;
        LoadTracker config = request.config;
        AdContentInfo adData = request.adData;
        View container = request.container;
        // Without a container, BaseSize.DEFAULT is used; a container that has not been laid out
        // yet reports 0 by 0.
        BaseSize containerSize = container == null ? BaseSize.DEFAULT : new BaseSize(container.getWidth(), request.container.getHeight());
        return buildFullRequest(config, adData, containerSize);
    }

    public static PayloadBuilder buildBaseRequest(LoadTracker loadInfo) {
        PayloadBuilder request = Payload.DEFAULT_INSTANCE.toBuilder();
        String requestId = loadInfo.requestId;
        request.requestId = requestId == null ? "" : requestId;
        request.onChanged();
        String slotId = loadInfo.slotId;
        request.slotId = slotId == null ? "" : slotId;
        request.onChanged();
        request.adType = loadInfo.request.a();
        request.onChanged();
        // RequestQueue.sendAdRequest also uses this same "start" step as the event record's
        // timeNanos.
        request.startTime = loadInfo.getStepTime("start");
        request.onChanged();

        MediationInfo mediationInfo = loadInfo.mediationInfo;
        if (mediationInfo != null) {
            // Platform, version and adapterVersion go into name, source and target, with a null
            // replaced by an empty string.
            TrackInfoBuilder mediationBuilder = ResourceInfo.DEFAULT_INSTANCE.toBuilder();
            String mediationName = mediationInfo.platform;
            mediationBuilder.name = mediationName == null ? "" : mediationName;
            mediationBuilder.onChanged();
            String mediationVersion = mediationInfo.version;
            mediationBuilder.source = mediationVersion == null ? "" : mediationVersion;
            mediationBuilder.onChanged();
            String adapterVersion = mediationInfo.adapterVersion;
            mediationBuilder.target = adapterVersion == null ? "" : adapterVersion;
            mediationBuilder.onChanged();
            ResourceInfo mediation = mediationBuilder.build();
            // An uninitialized ResourceInfo throws here instead of being attached, so no payload
            // is returned with a broken mediation entry.
            if (!mediation.isInitialized()) {
                throw GeneratedBuilder.newUninitializedException(mediation);
            }
            request.mediation = mediation;
            request.onChanged();
            return request;
        }
        return request;
    }

    public static PayloadBuilder buildFullRequest(LoadTracker loadInfo, AdContentInfo adData, BaseSize containerSize) {
        PayloadBuilder requestBuilder = buildBaseRequest(loadInfo);
        // When adData is null, only the base fields and the size are filled, and the content
        // fields keep the builder's values.
        if (adData != null) {
            String creativeId = adData.creativeId;
            requestBuilder.creativeId = creativeId == null ? "" : creativeId;
            requestBuilder.onChanged();
            // 文本字段未缓存为字符串时先转换并回写
            String title = adData.title;
            // Here the value is only fetched when the cached field holds a text provider, and the
            // result is written back to adData so later calls reuse it.
            if ((Object) title instanceof DefaultTextProvider) {
                title = ((DefaultTextProvider) (Object) title).getText();
                adData.title = title;
            }
            requestBuilder.title = title == null ? "" : title;
            requestBuilder.onChanged();
            String description = adData.description;
            if ((Object) description instanceof DefaultTextProvider) {
                description = ((DefaultTextProvider) (Object) description).getText();
                adData.description = description;
            }
            requestBuilder.description = description == null ? "" : description;
            requestBuilder.onChanged();
            String iconUrl = adData.iconUrl;
            if ((Object) iconUrl instanceof DefaultTextProvider) {
                iconUrl = ((DefaultTextProvider) (Object) iconUrl).getText();
                adData.iconUrl = iconUrl;
            }
            requestBuilder.iconUrl = iconUrl == null ? "" : iconUrl;
            requestBuilder.onChanged();
            // callToAction and advertiser are copied as plain strings, without the text-provider
            // step used for title, description, iconUrl and landingUrl.
            String ctaText = adData.callToAction;
            requestBuilder.ctaText = ctaText == null ? "" : ctaText;
            requestBuilder.onChanged();
            String advertiser = adData.advertiser;
            requestBuilder.advertiser = advertiser == null ? "" : advertiser;
            requestBuilder.onChanged();
            // rating, mediaType, platform, duration and clickCount are copied as they are, without
            // null or range handling.
            requestBuilder.rating = adData.rating;
            requestBuilder.onChanged();
            requestBuilder.mediaType = adData.mediaType;
            requestBuilder.onChanged();
            requestBuilder.platform = adData.platform;
            requestBuilder.onChanged();
            requestBuilder.duration = adData.duration;
            requestBuilder.onChanged();
            String landingUrl = adData.landingUrl;
            if ((Object) landingUrl instanceof DefaultTextProvider) {
                landingUrl = ((DefaultTextProvider) (Object) landingUrl).getText();
                adData.landingUrl = landingUrl;
            }
            requestBuilder.landingUrl = landingUrl == null ? "" : landingUrl;
            requestBuilder.onChanged();
            requestBuilder.clickCount = adData.clickCount;
            requestBuilder.onChanged();
        }
        // A null size leaves width and height unset; buildRequestFromView never passes null
        // because it falls back to BaseSize.DEFAULT.
        if (containerSize != null) {
            requestBuilder.width = containerSize.width;
            requestBuilder.onChanged();
            requestBuilder.height = containerSize.height;
            requestBuilder.onChanged();
        }
        return requestBuilder;
    }

}
