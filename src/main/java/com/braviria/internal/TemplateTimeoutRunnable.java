/*
 * Runnable that reports a TemplateTimeoutException for a BannerActivity unless the banner was
 * already watched or closed by the time it runs.
 */
package com.braviria.internal;

import com.braviria.internal.logger.Logger;

public final class TemplateTimeoutRunnable implements Runnable {
    public final BannerActivity activity;
    public final long timeoutMs;

    public TemplateTimeoutRunnable(BannerActivity bannerActivity, long timeoutMs) {
        this.activity = bannerActivity;
        this.timeoutMs = timeoutMs;
    }

    @Override
    public final void run() {
        BannerActivity bannerActivity = this.activity;
        // JsEventCollector sets watched on a WatchedEvent, so a template that reported being
        // watched, or an activity already closed, suppresses the timeout.
        if (!bannerActivity.watched.get() && !bannerActivity.closed.get()) {
            TemplateTimeoutException templateTimeoutException = new TemplateTimeoutException(this.timeoutMs);
            // The same exception object is logged and then reported to the activity.
            Logger.Tag.ADS.report(templateTimeoutException, new TimeoutCallback(templateTimeoutException));
            BannerActivity.reportError(bannerActivity, templateTimeoutException);
        }
    }
}
