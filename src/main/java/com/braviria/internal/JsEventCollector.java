/*
 * Flow collector that routes events from the banner's JavaScript to either the BannerView or the
 * BannerActivity. Toggle values go back to JS. Some events dispatch advertising state or report
 * errors. A watched event sets the activity's watched flag, and a size event resizes the activity.
 */
package com.braviria.internal;

import com.braviria.internal.logger.Logger;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class JsEventCollector implements FlowCollector {
    public final BannerView bannerView;
    public final BannerActivity activity;

    public JsEventCollector(BannerView bannerView, BannerActivity bannerActivity) {
        this.bannerView = bannerView;
        this.activity = bannerActivity;
    }

    public static final String unknownEventMessage(Event event) {
        return "ApttimismBannerView Unknown JS event: " + event;
    }

    /**
     * The first instanceof match wins. Unmatched events are only logged and cause no state change.
     */
    public final Unit handle(Event event) {
        if (event instanceof ToggleEvent) {
            // Passes false as the second argument; StringFlowCollector sends with true.
            this.bannerView.sendToJs(((ToggleEvent) event).value, false);
        } else {
            if (event instanceof JsScriptSource) {
                AdvertisingDispatcher.dispatch(this.activity.getAdvertising$braviria_sdk_release(), this.activity.container, 1);
            } else if (event instanceof SourceError) {
                BannerActivity.reportError(this.activity, ((SourceError) event).error);
            } else {
                if (event instanceof CompleteEvent) {
                    AdvertisingDispatcher.dispatch(this.activity.getAdvertising$braviria_sdk_release(), this.activity.container, 4);
                } else if (event instanceof FailureEvent) {
                    BannerActivity.reportError(this.activity, ((FailureEvent) event).error);
                } else if (event instanceof WatchedEvent) {
                    // Setting watched stops TemplateTimeoutRunnable from reporting a timeout
                    // later.
                    this.activity.watched.set(true);
                } else if (event instanceof SizeEvent) {
                    SizeEvent sizeEvent = (SizeEvent) event;
                    this.activity.resize(sizeEvent.width, sizeEvent.height);
                } else {
                    // The lambda defers building the message string to the logger.
                    Logger.Tag.ADS.logLazy(() -> unknownEventMessage(event));
                }
            }
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        return handle((Event) value);
    }
}
