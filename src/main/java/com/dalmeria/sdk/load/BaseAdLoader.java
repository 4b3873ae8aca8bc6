/*
 * Drives one ad load from request to callback. startLoad sends an MntRequest with this loader as
 * its upload listener and, when the timeout is positive, posts a LoadTimeoutTask on the
 * main-thread handler. The network callbacks onStart, onSuccess and onFailure record steps in the
 * shared LoadTracker and finish through notifyLoaded, notifyLoadFailed or notifyError. Each of
 * those cancels the pending timeout task, reports the outcome and forwards it through the
 * MainThreadLoadCallback. The "load_timeout" step acts as a shared flag: once LoadTimeoutTask
 * records it, every later callback and notify method returns without reporting. Subclasses supply
 * buildError to validate ad content and getAd for the timeout report.
 */
package com.dalmeria.sdk.load;

import android.content.Context;

import com.dalmeria.sdk.AdError;
import com.dalmeria.sdk.ad.AdHost;
import com.dalmeria.sdk.ad.BaseAd;
import com.dalmeria.sdk.ad2.AdErrorInfo;
import com.dalmeria.sdk.cutout.ClientConfig;
import com.dalmeria.sdk.download.ResourceLoader;
import com.dalmeria.sdk.report2.AdRequestBuilder;
import com.dalmeria.sdk.report2.RequestQueue;
import com.dalmeria.sdk.eventstore.EventReporter;
import com.dalmeria.sdk.proto.AdContentInfo;
import com.dalmeria.sdk.proto.Settings2;
import com.dalmeria.sdk.proto.SettingsBuilder2;
import com.dalmeria.sdk.proto.AdResponse;
import com.dalmeria.sdk.proto.AdResponseEvent;
import com.dalmeria.sdk.proto.ConfigMessageBuilder;
import com.dalmeria.sdk.proto.EventAction;
import com.dalmeria.sdk.proto.EventBatch;
import com.dalmeria.sdk.proto.EventType;
import com.dalmeria.sdk.proto.Payload;
import com.dalmeria.sdk.proto.Vector2;
import com.dalmeria.sdk.proto2.BaseResponse;
import com.dalmeria.sdk.proto2.GeneratedBuilder;
import com.dalmeria.sdk.report.BaseRequest;
import com.dalmeria.sdk.report.MntRequest;
import com.dalmeria.sdk.report.UploadListener;
import com.dalmeria.sdk.thread.MainThreadHolder;
import com.dalmeria.sdk.tracking.TrackSender;
import com.dalmeria.sdk.transport.NetworkException;
import com.dalmeria.sdk.transport.ResponseCodeException;

public abstract class BaseAdLoader implements UploadListener {

    public final MainThreadLoadCallback callback;
    public final ClientConfig config;
    public final Context context;
    public final TrackSender adRequest;
    public final RequestQueue adManager;
    public final EventReporter reporter;
    public final ResourceLoader netClient;
    public final LoadTracker tracker;
    /**
     * Start time of the load, passed unchanged to the MntRequest built in startLoad.
     */
    public final long requestStart;
    /**
     * Delay in milliseconds for the timeout task; 0 means startLoad posts no timeout task.
     */
    public final int timeout;
    /**
     * The posted timeout task, or null when none was posted, when a notify method has cancelled
     * it, or after it has run.
     */
    public LoadTimeoutTask timeoutTask;

    public BaseAdLoader(Context context,
                 TrackSender adRequest,
                 RequestQueue adManager,
                 EventReporter reporter,
                 ResourceLoader netClient,
                 ClientConfig config,
                 long requestStart,
                 LoadTracker tracker,
                 MainThreadLoadCallback callback) {
        this.context = context;
        this.adRequest = adRequest;
        this.adManager = adManager;
        this.reporter = reporter;
        this.netClient = netClient;
        this.config = config;
        this.requestStart = requestStart;
        this.tracker = tracker;
        this.callback = callback;
        // The timeout comes from the config header's height. With no header, vector2 stays null
        // and the timeout is 0. A header height of 5000 gives 5000 ms, and a zero or negative
        // height gives 0.
        EventBatch source = this.config.getConfig();
        Vector2 vector2 = null;
        if (source.hasHeader()) {
            vector2 = source.header != null ? source.header : Vector2.DEFAULT_INSTANCE;
        }
        int configuredTimeout = vector2 != null ? vector2.height : 0;
        this.timeout = configuredTimeout > 0 ? configuredTimeout : 0;
    }

    @Override
    public final void onSuccess(long elapsedMillis, BaseRequest baseRequest, BaseResponse baseResponse) {
        AdResponse response = (AdResponse) baseResponse;
        // A response that arrives after the timeout is dropped, because the timeout task has
        // already reported and called back.
        if (tracker.hasStep("load_timeout")) {
            return;
        }

        // Only code 1 carries an ad; every other code ends the load with an error.
        switch (response.code) {
            case 1:
                AdContentInfo adData = null;
                if (response.hasExtra()) {
                    adData = response.extra != null ? response.extra : AdContentInfo.DEFAULT_INSTANCE;
                }

                if (!tracker.hasStep("load_timeout")) {
                    // net_req_end is recorded as a success here; addStep ignores a later attempt
                    // to record it, such as notifyError's false.
                    tracker.addStep("net_req_end", true);
                    Payload payload = AdRequestBuilder.buildFullRequest(tracker, adData, null).build();
                    EventType eventType = EventType.AD_REQUEST;
                    SettingsBuilder2 builder = Settings2.defaultInstance.newBuilderForType();
                    builder.mode = 1;
                    builder.onChanged();
                    // retries holds start→net_req_end, limit holds start→net_req_start and flags
                    // holds net_req_start→net_req_end. elapsedBetween yields 0 when a step is
                    // missing, so if onStart never recorded net_req_start, limit and flags are
                    // both 0.
                    builder.retries = (int) tracker.elapsedBetween("start", "net_req_end");
                    builder.onChanged();
                    builder.limit = (int) tracker.elapsedBetween("start", "net_req_start");
                    builder.onChanged();
                    builder.flags = (int) tracker.elapsedBetween("net_req_start", "net_req_end");
                    builder.onChanged();
                    Settings2 event = builder.buildPartialSettings();
                    // A partially built message that fails its initialization check throws instead
                    // of being reported.
                    if (!event.isInitialized()) {
                        throw GeneratedBuilder.uninitialized(event);
                    }
                    reporter.submitReport(payload, eventType, event);
                }

                // adData is null only when hasExtra is false; an extra flagged present but null
                // becomes the default instance.
                if (adData == null) {
                    notifyLoadFailed(null, null, AdErrorInfo.BID_AD_EMPTY);
                    return;
                }

                // The returned ad format must match the ad type the tracker was created with.
                if (adData.adFormat != tracker.request.a()) {
                    notifyLoadFailed(null, adData, AdErrorInfo.AD_TYPE_MISMATCH);
                    return;
                }

                // A null result means no failure is reported here. This method never calls
                // notifyLoaded.
                AdErrorInfo errorInfo = buildError(adData, response.expiresAt);
                if (errorInfo != null) {
                    notifyLoadFailed(null, adData, errorInfo);
                }

                return;
            case 2:
                notifyError(AdErrorInfo.NO_FILL);
                return;
            case 100:
            case 101:
            case 102:
            case 103:
            case 110:
            case 111:
            case 112:
                // For these codes the server's own code and message are passed through in the
                // error.
                notifyError(new AdErrorInfo(response.code, response.getMessage()));
                return;
            case 104:
            case 105:
            case 130:
            case 131:
            case 132:
            case 133:
                // These codes, and every unlisted code below, map to fixed no-fill errors.
                notifyError(AdErrorInfo.NO_FILL_2);
                return;
            default:
                notifyError(AdErrorInfo.NO_FILL_3);
        }
    }

    @Override
    public final void onStart(BaseRequest baseRequest) {
        if (!tracker.hasStep("load_timeout")) {
            // net_req_start anchors the limit and flags timings that onSuccess computes.
            tracker.addStep("net_req_start", true);
        }
    }

    @Override
    public final void onFailure(long j, NetworkException networkException) {
        if (tracker.hasStep("load_timeout")) {
            return;
        }

        int code = networkException.code;
        String message = "No ad fill";
        String detail;
        int resultCode;
        // Codes 701 and 702 are checked before the type test, so a ResponseCodeException carrying
        // 701 still gets 20030. Any other ResponseCodeException gets 20031 whatever its code. Only
        // the remaining exceptions reach the switch, where 900 also replaces the user-facing
        // message.
        if (code == 701 || code == 702) {
            detail = "net timeout, " + networkException.getMessage();
            resultCode = 20030;
        } else if (networkException instanceof ResponseCodeException) {
            detail = "invalid response code, net_code=" + networkException.code + ", net_msg" + networkException.getMessage();
            resultCode = 20031;
        } else {
            switch (code) {
                case 700:
                    detail = "net connectivity error, message=" + networkException.getMessage();
                    resultCode = 20032;
                    break;
                case 800:
                    detail = "response parse error, " + networkException.getMessage();
                    resultCode = 20033;
                    break;
                case 900:
                    detail = networkException.getMessage();
                    resultCode = 20035;
                    message = "Load failed because of coppa restriction";
                    break;
                default:
                    detail = "common net error, net_code" + networkException.code + ", net_msg" + networkException.getMessage();
                    resultCode = 20034;
                    break;
            }
        }

        notifyError(new AdErrorInfo(resultCode, message, detail));
    }

    /**
     * Returns the error that rejects the given ad content, or null when onSuccess should report no
     * failure.
     */
    public abstract AdErrorInfo buildError(AdContentInfo adData, long expiresAt);

    public final void notifyLoaded(AdHost adHost) {
        // The timeout task is cancelled first so it cannot fire after the outcome is known. It is
        // cancelled even when the timeout has already been recorded.
        LoadTimeoutTask timeoutTask = this.timeoutTask;
        if (timeoutTask != null) {
            MainThreadHolder.handler.removeCallbacks(timeoutTask);
            this.timeoutTask = null;
        }

        if (tracker.hasStep("load_timeout")) {
            return;
        }

        // The success record of ad_filled is what later makes LoadTimeoutTask stay silent.
        tracker.addStep("ad_filled", true);
        // The event time is read from the ad's own config step "ad_filled", not from this loader's
        // tracker.
        adManager.enqueueEvent(adHost, EventAction.AD_RESPONSE, ((BaseAd) adHost).config.getStepTime("ad_filled"));
        ConfigMessageBuilder builder = EventReporter.createAdResponseEvent(tracker, adHost);
        builder.status = 1;
        builder.onChanged();
        Payload payload = AdRequestBuilder.buildRequestFromView(adHost).build();
        EventType eventType = EventType.AD_RESPONSE_CALLBACK;
        AdResponseEvent event = builder.buildPartial();
        if (!event.isInitialized()) {
            throw GeneratedBuilder.uninitialized(event);
        }
        reporter.submitReport(payload, eventType, event);
        // The callback posts to the main thread, so the listener runs after this method returns.
        callback.onAdLoaded(adHost);
    }

    public final void notifyLoadFailed(AdHost adHost, AdContentInfo adData, AdError adError) {
        LoadTimeoutTask timeoutTask = this.timeoutTask;
        if (timeoutTask != null) {
            MainThreadHolder.handler.removeCallbacks(timeoutTask);
            this.timeoutTask = null;
        }

        if (tracker.hasStep("load_timeout")) {
            return;
        }

        // A failed ad_filled record also makes LoadTimeoutTask skip its response-stage timeout.
        tracker.addStep("ad_filled", false);
        reporter.reportAdResponse(tracker, adHost, adData, adError);
        callback.onAdLoadError(adError);
    }

    public final void notifyError(AdErrorInfo adErrorInfo) {
        LoadTimeoutTask timeoutTask = this.timeoutTask;
        if (timeoutTask != null) {
            MainThreadHolder.handler.removeCallbacks(timeoutTask);
            this.timeoutTask = null;
        }

        if (tracker.hasStep("load_timeout")) {
            return;
        }

        // This records the network stage as failed, unless onSuccess already recorded net_req_end
        // as a success; duplicates are ignored.
        tracker.addStep("net_req_end", false);
        reporter.reportAdRequest(tracker, adErrorInfo);
        callback.onAdLoadError(adErrorInfo);
    }

    public abstract AdHost getAd();

    public final void startLoad() {
        // Both listeners are added before sendReport so that they see the whole request.
        MntRequest request = new MntRequest(context, tracker.slotId, tracker.request, tracker.requestId, tracker.mediationInfo, config, requestStart, this);
        request.addListener(adManager);
        request.addListener(reporter);
        request.sendReport();
        // The timeout is posted only after the request is sent. A zero timeout leaves the load
        // without one.
        int timeout = this.timeout;
        if (timeout > 0) {
            LoadTimeoutTask task = timeoutTask = new LoadTimeoutTask(this);
            MainThreadHolder.handler.postDelayed(task, timeout);
        }
    }
}
