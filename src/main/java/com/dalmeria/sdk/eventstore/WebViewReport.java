/*
 * Sends a webview-open event. It takes the ReportManager from the host, which must be a BaseAd,
 * and builds the bid Payload from the host with AdRequestBuilder. It packs the six remaining
 * arguments into a Record3 and submits the three values with EventType.WEBVIEW_OPEN.
 */
package com.dalmeria.sdk.eventstore;

import com.dalmeria.sdk.ad.AdHost;
import com.dalmeria.sdk.ad.BaseAd;
import com.dalmeria.sdk.report2.AdRequestBuilder;
import com.dalmeria.sdk.proto.EventType;
import com.dalmeria.sdk.proto.Payload;
import com.dalmeria.sdk.proto.Record3;
import com.dalmeria.sdk.proto2.GeneratedBuilder;

/**
 * @Description: webview事件上报
 */
public abstract class WebViewReport {

    public static void reportWebViewOpen(AdHost host,
                                         int kind,
                                         int level,
                                         int rank,
                                         int score,
                                         int weight,
                                         String title) {
        // The cast throws ClassCastException for any host that is not a BaseAd.
        ReportManager manager = ((BaseAd) host).reportManager;
        final Payload bid = AdRequestBuilder.buildRequestFromView(host).build();
        Record3 webviewInfo = Record3
                .newBuilder()
                .setKind(kind)
                .setLevel(level)
                .setRank(rank)
                .setScore(score)
                .setWeight(weight)
                .setTitle(title == null ? "" : title)
                .buildPartial();
        // buildPartial skips the required-field check, so the check is made here and throws before
        // anything is submitted.
        if (!webviewInfo.isInitialized()) {
            throw GeneratedBuilder.newUninitializedMessageException(webviewInfo);
        }
        manager.submitReport(bid, EventType.WEBVIEW_OPEN, webviewInfo);
    }
}
