/*
 * Turns ad lifecycle outcomes into typed report messages and hands each one to the inherited
 * submitReport. Every report method follows the same path: take a fresh builder from a message
 * type's default instance, copy arguments and derived values into its fields with onChanged()
 * after each assignment, and build the Payload that identifies the ad, from the view, from the
 * load tracker, or none at all. It then builds the message, throws if the message is not
 * initialized, and submits it under an EventType. Timing fields are the gaps between two named
 * LoadTracker steps, and createAdResponseEvent supplies those timings to reportAdResponse.
 */
package com.dalmeria.sdk.eventstore;

import android.text.TextUtils;

import com.dalmeria.sdk.AdError;
import com.dalmeria.sdk.ad.AdController;
import com.dalmeria.sdk.ad.AdHost;
import com.dalmeria.sdk.ad.BaseAd;
import com.dalmeria.sdk.ad.ClickVideoTask;
import com.dalmeria.sdk.ad.PricedAd;
import com.dalmeria.sdk.ad.ReadyAd;
import com.dalmeria.sdk.ad2.AdErrorInfo;
import com.dalmeria.sdk.ad2.VideoAdRequest;
import com.dalmeria.sdk.banner.BannerAd;
import com.dalmeria.sdk.cutout.CutoutHolderJ;
import com.dalmeria.sdk.event.BaseEvent;
import com.dalmeria.sdk.load.LoadTracker;
import com.dalmeria.sdk.load.StepRecord;
import com.dalmeria.sdk.proto.AdContentInfo;
import com.dalmeria.sdk.proto.AdResponseEvent;
import com.dalmeria.sdk.proto.AppStoreEvent;
import com.dalmeria.sdk.proto.AuctionEvent;
import com.dalmeria.sdk.proto.ConfigMessageBuilder;
import com.dalmeria.sdk.proto.DetailBuilder;
import com.dalmeria.sdk.proto.DeviceInfo;
import com.dalmeria.sdk.proto.DeviceInfoBuilder;
import com.dalmeria.sdk.proto.EventType;
import com.dalmeria.sdk.proto.HeaderBuilder2;
import com.dalmeria.sdk.proto.Identity;
import com.dalmeria.sdk.proto.ImpressionEvent;
import com.dalmeria.sdk.proto.Item2;
import com.dalmeria.sdk.proto.ItemBuilder;
import com.dalmeria.sdk.proto.Payload;
import com.dalmeria.sdk.proto.StringRecord;
import com.dalmeria.sdk.proto.Initializer;
import com.dalmeria.sdk.proto.RecordMessageBuilder;
import com.dalmeria.sdk.proto.Settings2;
import com.dalmeria.sdk.proto.SettingsBuilder2;
import com.dalmeria.sdk.proto.SummaryBuilder;
import com.dalmeria.sdk.proto2.GeneratedBuilder;
import com.dalmeria.sdk.report2.AdRequestBuilder;
import com.dalmeria.sdk.model.BaseSize;
import com.dalmeria.sdk.nativead.AdData2;
import com.dalmeria.sdk.task.LoadAdTask;

/**
 * Holds no state of its own; filtering, storage, upload and retry of the messages built here all
 * happen in ReportManager.
 */
public final class EventReporter extends ReportManager {
    public EventReporter(CutoutHolderJ adContext, VideoAdRequest dispatcher) {
        super(adContext, dispatcher);
    }

    /**
     * Returns an unbuilt builder so reportAdResponse can add error fields before building. The
     * five durations come from pairs of tracker steps and are narrowed to int by a cast. For a
     * ClickVideoTask view it also records fill state: flags is 0 with no adData, 1 when percent is
     * at least 100, and 2 otherwise. For example, adData present with percent 40 gives flags 2,
     * index 40 and mode 1.
     */
    public static ConfigMessageBuilder createAdResponseEvent(LoadTracker tracker, AdHost view) {
        ConfigMessageBuilder event = AdResponseEvent.DEFAULT_INSTANCE.newBuilderForType();
        event.size = (int) tracker.elapsedBetween("start", "net_req_end");
        event.onChanged();
        event.width = (int) tracker.elapsedBetween("start", "net_req_start");
        event.onChanged();
        event.height = (int) tracker.elapsedBetween("net_req_start", "net_req_end");
        event.onChanged();
        event.offset = (int) tracker.elapsedBetween("start", "ad_filled");
        event.onChanged();
        event.limit = (int) tracker.elapsedBetween("net_req_end", "ad_filled");
        event.onChanged();
        if (view instanceof ClickVideoTask) {
            // A ClickVideoTask view is used as an AdData2. A ClickVideoTask that is not an
            // AdData2 fails here with ClassCastException.
            AdData2 v = (AdData2) (ClickVideoTask) view;
            event.flags = v.controller.holder.adData == null ? 0 : (v.percent >= 100 ? 1 : 2);
            event.onChanged();
            event.index = v.percent;
            event.onChanged();
            event.mode = v.controller.holder.adData != null ? 1 : 0;
            event.onChanged();
            event.status = v.status;
            event.onChanged();
            LoadAdTask loadTask = v.getLoadTask();
            // Without a load task, label keeps the builder's default value.
            if (loadTask != null) {
                String label = loadTask.label;
                if (label == null) label = "";
                event.label = label;
                event.onChanged();
            }
        }
        return event;
    }

    /**
     * Reports an auction outcome. Arguments land in fields whose names differ from theirs, for
     * example ecpm in ratio, userId in code, adPrice in scale and costPrice in priority, so match
     * by position when changing the order. Each of the three strings becomes "" when null.
     */
    public final void reportAuction(AdHost view, int code, double ecpm, String realPrice, String userId, double adPrice, int totalCount, int presetIndex, int totalBidders, int costPrice, String winnerInfo) {
        DetailBuilder event = AuctionEvent.defaultInstance.newBuilderForType();
        event.kind = code;
        event.onChanged();
        event.ratio = ecpm;
        event.onChanged();
        String price = realPrice;
        if (price == null) price = "";
        event.name = price;
        event.onChanged();
        if (userId == null) userId = "";
        event.code = userId;
        event.onChanged();
        event.scale = adPrice;
        event.onChanged();
        event.count = totalCount;
        event.onChanged();
        event.index = presetIndex;
        event.onChanged();
        event.total = totalBidders;
        event.onChanged();
        event.priority = costPrice;
        event.onChanged();
        String info = winnerInfo;
        if (info == null) info = "";
        event.summary = info;
        event.onChanged();
        Payload payload = AdRequestBuilder.buildRequestFromView(view).build();
        AuctionEvent auction = event.buildPartial();
        // buildPartial does not check required fields, so the check is done here and a message
        // missing one throws instead of being submitted; every report method in this class repeats
        // this step.
        if (!auction.isInitialized()) {
            throw GeneratedBuilder.newUninitializedMessageException(auction);
        }
        // Submitting does not mean sending: submitReport may still drop the report if its code is
        // not enabled in the host config.
        submitReport(payload, EventType.AUCTION, auction);
    }

    /**
     * Reports an app-store event. Every int argument is copied as given, templateId goes into host
     * with null turned into "", and pid goes into path.
     */
    public final void reportAppStore(AdHost view, int adCount, int videoMode, int errorCode, String templateId, int totalCost, int batchSize, int realDemand, int progress, int surplus, String pid, int packageIndex) {
        DeviceInfoBuilder config = AppStoreEvent.DEFAULT_INSTANCE.newBuilderForType();
        config.mode = adCount;
        config.onChanged();
        config.flags = videoMode;
        config.onChanged();
        config.level = errorCode;
        config.onChanged();
        String reason = templateId;
        if (reason == null) reason = "";
        config.host = reason;
        config.onChanged();
        config.width = totalCost;
        config.onChanged();
        config.height = batchSize;
        config.onChanged();
        config.depth = realDemand;
        config.onChanged();
        config.offset = progress;
        config.onChanged();
        config.limit = surplus;
        config.onChanged();
        config.retries = packageIndex;
        config.onChanged();

        // A null or empty pid leaves path at the builder's default instead of storing "".
        if (!TextUtils.isEmpty(pid)) {
            pid.getClass();
            config.path = pid;
            config.onChanged();
        }

        Payload payload = AdRequestBuilder.buildRequestFromView(view).build();
        AppStoreEvent event = config.buildPartial();
        if (!event.isInitialized()) {
            throw GeneratedBuilder.newUninitializedMessageException(event);
        }
        submitReport(payload, EventType.APPSTORE, event);
    }

    /**
     * Reports a banner load summary: the requested and succeeded counts, hasError stored as 1 or
     * 0, and an error code and message, with a null message stored as "".
     */
    public final void reportBannerLoad(AdHost view, int count, int succeededCount, boolean hasError, int code, String message) {
        Payload payload = AdRequestBuilder.buildRequestFromView(view).build();
        Initializer event = (Initializer) DeviceInfo.DEFAULT_INSTANCE.newBuilderForType();
        event.width_ = count;
        event.onChanged();
        event.height_ = succeededCount;
        event.onChanged();
        event.depth_ = hasError ? 1 : 0;
        event.onChanged();
        event.flags_ = code;
        event.onChanged();
        String label = message;
        if (label == null) label = "";
        event.name_ = label;
        event.onChanged();
        DeviceInfo builtEvent = event.j();
        if (!builtEvent.isInitialized()) {
            throw GeneratedBuilder.newUninitializedMessageException(builtEvent);
        }
        submitReport(payload, EventType.BANNER_LOAD, builtEvent);
    }

    /**
     * Reports an SDK callback under the event type the caller chooses. A non-null error marks the
     * record "failed" and adds its code and resolved message. A null error marks it "success" and
     * leaves score and address at their defaults.
     */
    public final void reportCallback(AdHost adView, String sdkId, String requestId, int priorityScore, int errorCount, AdErrorInfo error, EventType eventType) {
        SummaryBuilder cb = StringRecord.defaultInstance.newBuilderForType();
        String name = sdkId;
        if (name == null) name = "";
        cb.name = name;
        cb.onChanged();
        String email = requestId;
        if (email == null) email = "";
        cb.email = email;
        cb.onChanged();
        cb.age = priorityScore;
        cb.onChanged();
        cb.level = errorCount;
        cb.onChanged();
        if (error != null) {
            cb.score = error.code;
            cb.onChanged();
            String errorMsg = AdErrorInfo.resolveMessage(error);
            cb.address = errorMsg != null ? errorMsg : "";
            cb.onChanged();
            cb.phone = "failed";
            cb.onChanged();
        } else {
            cb.phone = "success";
            cb.onChanged();
        }

        Payload payload = AdRequestBuilder.buildRequestFromView(adView).build();
        StringRecord callbackEvent = cb.snapshot();
        if (!callbackEvent.isInitialized()) {
            throw GeneratedBuilder.newUninitializedMessageException(callbackEvent);
        }
        submitReport(payload, eventType, callbackEvent);
    }

    /**
     * Reports whether an ad was shown. level is 1 when view.config contains the ad_rendered step
     * and 0 otherwise. code is 1 for success and 0 for failure, and on failure count and label
     * carry the error code and message.
     */
    public final void reportShow(BaseAd view, AdError error) {
        HeaderBuilder2 show = Identity.defaultInstance.newBuilderForType();
        show.level = view.config.hasStep("ad_rendered") ? 1 : 0;
        show.onChanged();
        if (error != null) {
            show.code = 0;
            show.onChanged();
            show.count = error.getCode();
            show.onChanged();
            String reason = AdErrorInfo.resolveMessage(error);
            if (reason == null) reason = "";
            show.label = reason;
            show.onChanged();
        } else {
            show.code = 1;
            show.onChanged();
        }
        if (view instanceof PricedAd) {
            // A PricedAd view is cast to AdData2, so a PricedAd of another type throws
            // ClassCastException. detail is "" when there is no controller, no metadata, or a null
            // name.
            AdController controller = ((AdData2) (PricedAd) view).controller;
            String dspName = (controller != null && controller.holder.metadata != null) ? controller.holder.metadata.name : "";
            if (dspName == null) dspName = "";
            show.detail = dspName;
            show.onChanged();
        }
        Payload payload = AdRequestBuilder.buildRequestFromView(view).build();
        Identity showEvent = show.buildPartial();
        if (!showEvent.isInitialized()) {
            throw GeneratedBuilder.newUninitializedMessageException(showEvent);
        }
        submitReport(payload, EventType.SHOW_EVENT, showEvent);
    }

    /**
     * Reports an impression under the caller's event type. ratio is stored as given, and two
     * delays end at ad_impression: count is measured from ad_filled and code from ad_rendered.
     * Both are narrowed to int.
     */
    public final void reportImpression(LoadTracker tracker, AdHost view, float ratio, EventType event) {
        BaseSize adSize = view.getAdSize();
        RecordMessageBuilder config = ImpressionEvent.DEFAULT_INSTANCE.newBuilderForType();
        config.ratio = ratio;
        config.onChanged();
        config.count = (int) tracker.elapsedBetween("ad_filled", "ad_impression");
        config.onChanged();
        config.code = (int) tracker.elapsedBetween("ad_rendered", "ad_impression");
        config.onChanged();
        // name holds the size as width, "x", height; a 320 by 50 ad gives "320x50".
        String dimensions = adSize.width + "x" + adSize.height;
        if (dimensions == null) dimensions = "";
        config.name = dimensions;
        config.onChanged();
        if (view instanceof ClickVideoTask) {
            ClickVideoTask cv = (ClickVideoTask) view;
            AdData2 task = (AdData2) cv;
            config.index = task.percent;
            config.onChanged();
            // As in createAdResponseEvent, the description is set only when a load task exists.
            LoadAdTask loadTask = task.getLoadTask();
            if (loadTask != null) {
                String tag = loadTask.label;
                if (tag == null) tag = "";
                config.description = tag;
                config.onChanged();
            }
            config.size = ((AdData2) cv).size;
            config.onChanged();
        }
        // A ReadyAd view is cast to BannerAd, so a ReadyAd of another type throws here. capacity
        // is 0 when the holder has no event.
        if (view instanceof ReadyAd) {
            BaseEvent holderEvent = ((BannerAd) view).holder.event;
            config.capacity = holderEvent != null ? holderEvent.label.size.count : 0;
            config.onChanged();
        }
        Payload payload = AdRequestBuilder.buildRequestFromView(view).build();
        ImpressionEvent event2 = config.buildUnchecked();
        if (!event2.isInitialized()) {
            throw GeneratedBuilder.newUninitializedMessageException(event2);
        }
        submitReport(payload, event, event2);
    }

    /**
     * Reports a failed ad response. error must be non-null, because its code is read
     * unconditionally. type is fixed at 0 on top of the timings from createAdResponseEvent. Unlike
     * the view-based reports, the payload comes from the tracker and content.
     */
    public final void reportAdResponse(LoadTracker tracker, AdHost view, AdContentInfo content, AdError error) {
        int flag = -1;
        ConfigMessageBuilder event = createAdResponseEvent(tracker, view);
        event.type = 0;
        event.onChanged();
        event.count = error.getCode();
        event.onChanged();
        String message = AdErrorInfo.resolveMessage(error);
        if (message == null) message = "";
        event.name = message;
        event.onChanged();

        // On a load timeout, record the step that was reached just before the timeout
        if (error.getCode() == 20011) {
            StepRecord lastStep = null;
            // The lock on tracker.steps is held for both the scan and the get, so the index found
            // still points at the same step when it is read.
            synchronized (tracker.steps) {
                int index = -1;
                // Scanning from the end finds the latest load_timeout and keeps the step just
                // before it. For example, steps start, net_req_start, md_load_start, load_timeout
                // yield md_load_start and level 6. If load_timeout is the first step, index stays
                // -1 and no level is set.
                for (int i = tracker.steps.size() - 1; i >= 0; i--) {
                    if (TextUtils.equals(((StepRecord) tracker.steps.get(i)).key, "load_timeout")) {
                        index = i - 1;
                        break;
                    }
                }
                if (index >= 0) lastStep = (StepRecord) tracker.steps.get(index);
            }

            if (lastStep != null) {
                String key = lastStep.key;
                // Only four step keys give a level: net_req_start 1, net_req_end 2, va_parse_start
                // 4, md_load_start 6. Any other key leaves flag at -1 and level unset.
                switch (key) {
                    case "net_req_start":
                        flag = 0;
                        break;
                    case "md_load_start":
                        flag = 1;
                        break;
                    case "va_parse_start":
                        flag = 2;
                        break;
                    case "net_req_end":
                        flag = 3;
                        break;
                    default:
                        break;
                }

                switch (flag) {
                    case 0:
                        event.level = 1;
                        event.onChanged();
                        break;
                    case 1:
                        event.level = 6;
                        event.onChanged();
                        break;
                    case 2:
                        event.level = 4;
                        event.onChanged();
                        break;
                    case 3:
                        event.level = 2;
                        event.onChanged();
                        break;
                    default:
                        break;
                }
            }
        }

        Payload payload = AdRequestBuilder.buildFullRequest(tracker, content, null).build();
        AdResponseEvent event2 = event.buildPartial();
        if (!event2.isInitialized()) {
            throw GeneratedBuilder.newUninitializedMessageException(event2);
        }
        submitReport(payload, EventType.AD_RESPONSE_CALLBACK, event2);
    }

    /**
     * Reports a failed ad request, taking the payload from the tracker alone; error must be
     * non-null because its code is read directly.
     */
    public final void reportAdRequest(LoadTracker tracker, AdErrorInfo error) {
        Payload payload = AdRequestBuilder.buildBaseRequest(tracker).build();
        SettingsBuilder2 config = Settings2.defaultInstance.newBuilderForType();
        config.mode = 0;
        config.onChanged();
        config.timeout = error.code;
        config.onChanged();
        String message = AdErrorInfo.resolveMessage(error);
        if (message == null) message = "";
        config.label = message;
        config.onChanged();
        StepRecord step = tracker.findStep("start");
        // retries holds milliseconds from the start step until now, not a count. A start step
        // 2,500 ms ago gives 2500, and a tracker without a start step gives 0.
        config.retries = (int) (step != null ? System.currentTimeMillis() - step.timestamp : 0L);
        config.onChanged();
        // limit covers the wait before the network request and flags the request itself, both from
        // tracker steps.
        config.limit = (int) tracker.elapsedBetween("start", "net_req_start");
        config.onChanged();
        config.flags = (int) tracker.elapsedBetween("net_req_start", "net_req_end");
        config.onChanged();
        Settings2 event = config.buildPartialSettings();
        if (!event.isInitialized()) {
            throw GeneratedBuilder.newUninitializedMessageException(event);
        }
        submitReport(payload, EventType.AD_REQUEST, event);
    }

    /**
     * Reports a generic event with no ad payload, passing null to submitReport. success is stored
     * as 1 or 0 in code, while the code argument goes to height and elapsedMillis to depth.
     */
    public final void reportEvent(boolean success, int code, String label, int retryCount, int elapsedMillis) {
        ItemBuilder event = (ItemBuilder) Item2.DEFAULT_INSTANCE.newBuilderForType();
        event.depth = elapsedMillis;
        event.onChanged();
        if (label == null) label = "";
        event.label = label;
        event.onChanged();
        event.height = code;
        event.onChanged();
        event.weight = retryCount;
        event.onChanged();
        event.code = success ? 1 : 0;
        event.onChanged();

        Item2 builtEvent = event.j();
        if (!builtEvent.isInitialized()) {
            throw GeneratedBuilder.newUninitializedMessageException(builtEvent);
        }
        submitReport(null, EventType.EVENT, builtEvent);
    }
}
